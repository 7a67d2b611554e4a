/*
 * Menu for group mode, where each button opens one screen. The guitar and bass buttons share
 * GroupGuitarActivity and are told apart by the "instrument" extra: 0 for guitar, 1 for bass. The
 * instrument screens are started for a result so that when one of them returns RESULT_OK, this
 * menu closes too, and one exit on an instrument screen leaves the whole mode. The how-to-play
 * screen is started without a result.
 */
package com.oblelix.lalights;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class GroupActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);

		Button btnHowToPlay = (Button) findViewById(R.id.button_group_howtoplay);
		btnHowToPlay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(GroupActivity.this,
						GroupHowToPlayActivity.class);
				startActivity(intent);
			}
		});

		Button btnGuitar = (Button) findViewById(R.id.button_group_guitar);
		btnGuitar.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(GroupActivity.this,
						GroupGuitarActivity.class);
				// 0 picks guitar sounds. GroupGuitarActivity also falls back to guitar when the
				// value is missing or unknown.
				intent.putExtra("instrument", 0);
				// Request code 20 is shared by every instrument, because onActivityResult looks
				// only at the result code.
				startActivityForResult(intent, 20);
			}
		});

		Button btnBass = (Button) findViewById(R.id.button_group_bass);
		btnBass.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(GroupActivity.this,
						GroupGuitarActivity.class);
				// 1 switches GroupGuitarActivity to the bass background and the bass samples.
				intent.putExtra("instrument", 1);
				startActivityForResult(intent, 20);
			}
		});

		Button btnKeyboard = (Button) findViewById(R.id.button_group_keyboard);
		btnKeyboard.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(GroupActivity.this,
						GroupKeyboardActivity.class);
				startActivityForResult(intent, 20);
			}
		});

		Button btnDrum = (Button) findViewById(R.id.button_group_drum);
		btnDrum.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(GroupActivity.this,
						GroupDrumActivity.class);
				startActivityForResult(intent, 20);
			}
		});

		Button btnExitMode = (Button) findViewById(R.id.button_group_exitmode);
		btnExitMode.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK comes from an instrument's exit-mode button. Its back button finishes without
		// setting a result, so this menu stays open.
		if (resultCode == RESULT_OK) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.group, menu);
		return true;
	}
}
