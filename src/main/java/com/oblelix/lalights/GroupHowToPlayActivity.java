/*
 * Static help screen for group mode, closed by its back button.
 */
package com.oblelix.lalights;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class GroupHowToPlayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_how_to_play);

		// Back only finishes this screen and sets no result, so GroupActivity stays open.
		Button btnBack = (Button) findViewById(R.id.button_group_howtoplay_back);
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.group_how_to_play, menu);
		return true;
	}
}
