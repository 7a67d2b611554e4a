/*
 * Drum pad for group mode, where each of seven buttons plays one preloaded drum sample when
 * pressed. Samples are loaded into a SoundPool in onCreate. playSoundPool plays one only after the
 * load listener has set loaded, at the current music-stream volume. Back just closes the screen,
 * while exit mode returns RESULT_OK so GroupActivity closes as well. The pool is released in
 * onDestroy.
 */
package com.oblelix.lalights;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;

public class GroupDrumActivity extends Activity {

	private SoundPool soundPool;
	/**
	 * soundID and streamID are indexed like viewID and rawDrumID, so entry i of each belongs to
	 * the same pad. All of them must keep seven entries in matching order, because the loops run
	 * to btnNote.length.
	 */
	private int[] soundID = new int[7];
	private int[] streamID = new int[7];
	boolean loaded = false;

	private int[] viewID = { R.id.note_groupdrum_0, R.id.note_groupdrum_1,
			R.id.note_groupdrum_2, R.id.note_groupdrum_3,
			R.id.note_groupdrum_4, R.id.note_groupdrum_5,
			R.id.note_groupdrum_6 };

	private int[] rawDrumID = { R.raw.group_drum_0, R.raw.group_drum_1,
			R.raw.group_drum_2, R.raw.group_drum_3, R.raw.group_drum_4,
			R.raw.group_drum_5, R.raw.group_drum_6 };

	private Button[] btnNote = new Button[viewID.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_drum);

		Button btnBack = (Button) findViewById(R.id.button_group_drum_back);
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		Button btnExitMode = (Button) findViewById(R.id.button_group_drum_exitmode);
		btnExitMode.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				setResult(RESULT_OK);
				finish();
			}
		});

		// Set the hardware buttons to control the music
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Load the sounds
		this.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		// The pool allows up to 10 streams at once. loaded becomes true with the first load
		// callback that arrives.
		this.soundPool
				.setOnLoadCompleteListener(new OnLoadCompleteListener() {
					public void onLoadComplete(SoundPool soundPool,
							int sampleId, int status) {
						loaded = true;
					}
				});
		for (int i = 0; i < btnNote.length; i++) {
			soundID[i] = soundPool.load(this, rawDrumID[i], 1);
		}

		for (int i = 0; i < btnNote.length; i++) {
			btnNote[i] = (Button) findViewById(viewID[i]);
			final int iNote = i;
			btnNote[i].setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// Sound starts on ACTION_DOWN, so it plays the moment the pad is pressed.
					// Nothing is done on release, so each hit plays its sample once through.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						playSoundPool(iNote);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
					}

					// Returning false leaves the event to the button's own handling, so it still
					// shows its pressed state.
					return false;
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.group_drum, menu);
		return true;
	}

	private void playSoundPool(int id) {
		// Getting the user sound settings
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = (float) audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = (float) audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Volume is a 0 to 1 fraction of the stream maximum. For example, level 6 of 15 gives 0.4
		// on both channels.
		float volume = actualVolume / maxVolume;
		// Is the sound loaded already?
		if (loaded) {
			// Plays at priority 1 with loop 0 (play once) and rate 1f. Until a sample has loaded,
			// the touch makes no sound.
			streamID[id] = soundPool.play(soundID[id], volume, volume, 1, 0,
					1f);
		}
	}

	@Override
	protected void onDestroy() {
		// Releasing frees every sample and stream this screen loaded.
		soundPool.release();
		super.onDestroy();
	}
}
