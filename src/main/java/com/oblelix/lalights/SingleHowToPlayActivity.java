/*
 * Shows the single-mode instructions layout, and its back button finishes the screen so that the
 * screen that started it shows again.
 */
package com.oblelix.lalights;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

public class SingleHowToPlayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_how_to_play);
		
		Button btnBack = (Button) findViewById(R.id.button_single_howtoplay_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing sets no result, which the framework reports as RESULT_CANCELED to any
				// caller waiting for one.
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.single_how_to_play, menu);
		return true;
	}

}
