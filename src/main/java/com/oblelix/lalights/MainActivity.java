/*
 * Launcher screen with two buttons that open the single and group mode screens. As soon as it is
 * created, it gates the app on DisclaimerActivity's answer and puts GHWActivity over it.
 * onActivityResult reacts only to the result code, so whichever screen answers canceled ends the
 * app.
 */
package com.oblelix.lalights;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

/**
 * Start screen. It asks for the disclaimer (and login) first, with the splash shown on top, and
 * closes the app when the disclaimer is declined.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Button btnSingleMode = (Button) findViewById(R.id.button_single_mode);
		btnSingleMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SingleActivity.class);
				startActivity(intent);
			}
		});

		Button btnGroupMode = (Button) findViewById(R.id.button_group_mode);
		btnGroupMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, GroupActivity.class);
				startActivity(intent);
			}
		});

		// Started before GHWActivity so that GHWActivity lands on top. Request code 30 is never
		// checked in onActivityResult.
		Intent intentDisclaimer = new Intent(this, DisclaimerActivity.class);
		startActivityForResult(intentDisclaimer, 30);
		Intent intentSplash = new Intent(this, GHWActivity.class);
		startActivity(intentSplash);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The disclaimer answers RESULT_CANCELED when it is declined: the app closes.
		if (resultCode == RESULT_CANCELED) {
			// The request code is ignored, so any canceled result closes this screen.
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
