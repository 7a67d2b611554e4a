/*
 * Lets the player pick guitar or keyboard, then relaunches the matching instrument screen each
 * time one returns. An OK result carries an instrument number that picks the next screen. Any
 * number outside 0 to 3 ends the chain by passing RESULT_OK back to the caller.
 */
package com.oblelix.lalights;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

public class SingleChooseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_choose);
		
		Button btnGuitar = (Button) findViewById(R.id.button_single_choose_guitar);
		btnGuitar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SingleChooseActivity.this, GuitarDistortionActivity.class);
				startActivityForResult(intent, 10);
			}
		});
		
		Button btnKeyboard = (Button) findViewById(R.id.button_single_choose_keyboad);
		btnKeyboard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SingleChooseActivity.this, SingleKeyboardActivity.class);
				// Unlike the guitar button this uses request code 20, though onActivityResult does
				// not read the request code.
				startActivityForResult(intent, 20);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// A missing instrument extra reads as 0, which relaunches the guitar screen with 0;
			// for example, a result carrying 3 opens the keyboard screen with 3.
			if (data.getIntExtra("instrument", 0) == 0) {
				Intent intent = new Intent(this, GuitarDistortionActivity.class);
				intent.putExtra("instrument", 0);
				startActivityForResult(intent, 10);
			}
			else if (data.getIntExtra("instrument", 0) == 1) {
				Intent intent = new Intent(this, GuitarDistortionActivity.class);
				intent.putExtra("instrument", 1);
				startActivityForResult(intent, 10);
			}
			else if (data.getIntExtra("instrument", 0) == 2) {
				Intent intent = new Intent(this, SingleKeyboardActivity.class);
				intent.putExtra("instrument", 2);
				startActivityForResult(intent, 10);
			}
			else if (data.getIntExtra("instrument", 0) == 3) {
				Intent intent = new Intent(this, SingleKeyboardActivity.class);
				intent.putExtra("instrument", 3);
				startActivityForResult(intent, 10);
			}
			else {
				// Returning OK here makes the menu that started this screen finish too.
				setResult(RESULT_OK);
				finish();
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.single_choose, menu);
		return true;
	}

}
