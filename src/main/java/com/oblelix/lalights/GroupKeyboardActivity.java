/*
 * Fourteen-key keyboard pad for group mode, working like the guitar pad with a single sample set.
 * Touch down plays the key's preloaded sample at the current music volume and queues its stream ID
 * in that key's listener. Release or cancel schedules a stop 300 ms later for the oldest queued
 * stream of the same key. Back closes only this screen, and exit mode returns RESULT_OK so
 * GroupActivity closes as well.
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

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class GroupKeyboardActivity extends Activity {

	private SoundPool soundPool;
	/**
	 * Indexed by key, parallel to viewID and rawKeyboardID. streamID keeps the last stream started
	 * for each key.
	 */
	private int[] soundID = new int[14];
	private int[] streamID = new int[14];
	boolean loaded = false;

	private int[] viewID = { R.id.note_groupkeyboard_0,
			R.id.note_groupkeyboard_1, R.id.note_groupkeyboard_2,
			R.id.note_groupkeyboard_3, R.id.note_groupkeyboard_4,
			R.id.note_groupkeyboard_5, R.id.note_groupkeyboard_6,
			R.id.note_groupkeyboard_7, R.id.note_groupkeyboard_8,
			R.id.note_groupkeyboard_9, R.id.note_groupkeyboard_10,
			R.id.note_groupkeyboard_11, R.id.note_groupkeyboard_12,
			R.id.note_groupkeyboard_13 };

	private int[] rawKeyboardID = { R.raw.group_keyboard_0,
			R.raw.group_keyboard_1, R.raw.group_keyboard_2,
			R.raw.group_keyboard_3, R.raw.group_keyboard_4,
			R.raw.group_keyboard_5, R.raw.group_keyboard_6,
			R.raw.group_keyboard_7, R.raw.group_keyboard_8,
			R.raw.group_keyboard_9, R.raw.group_keyboard_10,
			R.raw.group_keyboard_11, R.raw.group_keyboard_12,
			R.raw.group_keyboard_13 };

	private Button[] btnNote = new Button[viewID.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_keyboard);

		Button btnBack = (Button) findViewById(R.id.button_group_keyboard_back);
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		Button btnExitMode = (Button) findViewById(R.id.button_group_keyboard_exitmode);
		btnExitMode.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				setResult(RESULT_OK);
				finish();
			}
		});

		// Set the hardware buttons to control the music
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Load the sounds
		this.soundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);
		// The pool allows up to 50 streams at once. loaded becomes true with the first load
		// callback that arrives.
		this.soundPool
				.setOnLoadCompleteListener(new OnLoadCompleteListener() {
					public void onLoadComplete(SoundPool soundPool,
							int sampleId, int status) {
						loaded = true;
					}
				});
		// Sample i belongs to key i. All fourteen loads are queued here and finish later, which
		// the listener above reports.
		for (int i = 0; i < btnNote.length; i++) {
			soundID[i] = soundPool.load(this, rawKeyboardID[i], 1);
		}

		for (int i = 0; i < btnNote.length; i++) {
			btnNote[i] = (Button) findViewById(viewID[i]);
			final int iNote = i;
			btnNote[i].setOnTouchListener(new OnTouchListener() {
				// Each key's listener holds its own queue, so a release stops only streams that
				// the same key started.
				private int streamID = 0;
				private Vector vStreamID = new Vector();

				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						streamID = playSoundPool(iNote);
						// One entry per press, 0 if nothing has loaded yet, keeps each delayed
						// stop paired with its press in order.
						vStreamID.add(new Integer(streamID));
					} else if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						// Each release gets its own Timer that waits 300 ms, cancels itself so its
						// thread ends, and stops the oldest queued stream. For example, a release
						// at 1000 ms after holding stops the note at 1300.
						final Timer timerStop = new Timer();
						timerStop.schedule(new TimerTask() {
							public void run() {
								timerStop.cancel();
								soundPool.stop(((Integer) vStreamID.remove(0))
										.intValue());
							}
						}, 300);
					}

					// Returning false keeps the button's own touch handling.
					return false;
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.group_keyboard, menu);
		return true;
	}

	private int playSoundPool(int id) {
		// Getting the user sound settings
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = (float) audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = (float) audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Fraction of the stream maximum. For example, 6 of 15 gives 0.4.
		float volume = actualVolume / maxVolume;
		// Is the sound loaded already?
		if (loaded) {
			streamID[id] = soundPool.play(soundID[id], volume, volume, 1, 0,
					1f);
		}
		// Returns the stream just started, or 0 until a sample has loaded.
		return streamID[id];
	}

	@Override
	protected void onDestroy() {
		// Frees all samples and streams of this screen.
		soundPool.release();
		super.onDestroy();
	}
}
