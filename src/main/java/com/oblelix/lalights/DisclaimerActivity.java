/*
 * Shows a disclaimer and tells whatever started it whether the user may go on, by finishing with
 * RESULT_OK or RESULT_CANCELED. Agreeing opens LoginActivity for a result, and that result is
 * passed straight back. Disagreeing cancels. If the private preference file already marks the user
 * as logged in, onStart finishes with RESULT_OK before the screen can be used.
 */
package com.oblelix.lalights;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class DisclaimerActivity extends Activity {

	private SharedPreferences prefLogin;
	private String PREF_LOGIN = "prefLogin";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);

		Button btnSetuju = (Button) findViewById(R.id.button_setuju);
		btnSetuju.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(DisclaimerActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, 50);
			}
		});

		Button btnTidakSetuju = (Button) findViewById(R.id.button_tdksetuju);
		btnTidakSetuju.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		// Restore preferences
		prefLogin = getSharedPreferences(PREF_LOGIN, MODE_PRIVATE);
		// Only the "isLogin" flag is read, and a missing key counts as false, so a first run shows
		// the disclaimer.
		if (prefLogin.getBoolean("isLogin", false) == true) {
			setResult(RESULT_OK);
			finish();
		}

		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any result other than RESULT_OK from the launched screen
		// becomes RESULT_CANCELED for the caller.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.disclaimer, menu);
		return true;
	}

}
