/*
 * Presents the single-mode menu, whose four buttons open the instrument chooser, toggle a
 * background sound, open the playlist screen and open the instructions screen. The chooser is
 * started for a result, and an OK result from it closes this menu as well. The listen button and
 * onDestroy share the player field, and isPlaying decides which action the next listen tap takes.
 */
package com.oblelix.lalights;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

public class SingleActivity extends Activity {
	
	/**
	 * Holds the player made by the most recent listen tap that started playback; it stays null
	 * until the first such tap.
	 */
	private MediaPlayer player;
	private boolean isPlaying = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single);
		
		Button btnPlay = (Button) findViewById(R.id.button_single_mode_play);
		btnPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Go to SingleChooseActivity
				Intent intent = new Intent(SingleActivity.this, SingleChooseActivity.class);
				// Started for a result so that onActivityResult can close this menu when the
				// chooser reports RESULT_OK.
				startActivityForResult(intent, 10);
			}
		});
		
		Button btnListen = (Button) findViewById(R.id.button_single_mode_listen);
		btnListen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap toggles playback: the first tap creates a new player for
				// sound_background and starts it, and the next tap stops and releases that player.
				if (!isPlaying) {
					player = MediaPlayer.create(getApplicationContext(), R.raw.sound_background);
					
					AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					// Matches playback to the music stream's current level; for example, a stream
					// volume of 5 with a maximum of 15 gives about 0.33 on both channels.
					float volume = actualVolume / maxVolume;
					
					player.setVolume(volume, volume);
					player.start();
					isPlaying = true;
				}
				else {
					player.stop();
					player.release();
					isPlaying = false;
				}
			}
		});
		
		Button btnPlaylist = (Button) findViewById(R.id.button_single_mode_myplaylist);
		btnPlaylist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SingleActivity.this, PlayListActivity.class);
				startActivity(intent);
			}
		});
		
		Button btnHowToPlay = (Button) findViewById(R.id.button_single_mode_howtoplay);
		btnHowToPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SingleActivity.this, SingleHowToPlayActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so RESULT_OK with any request code finishes this
		// screen, while other results leave it open.
		if (resultCode == RESULT_OK) {
			finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Music still playing when the menu closes stops with it.
		if (player != null)
			player.release();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.single, menu);
		return true;
	}

}
