/*
 * Fourteen-note pad shared by the guitar and bass screens, where the "instrument" extra picks the
 * sample set and, for bass, the background. Each touch down plays the note's sample and queues its
 * stream ID for that button. Each release or cancel schedules a stop 300 ms later that takes that
 * button's oldest queued stream, so a note rings briefly after the finger lifts. Back finishes
 * with no result, while exit mode returns RESULT_OK so GroupActivity closes too. The SoundPool
 * lives from onCreate to onDestroy.
 */
package com.oblelix.lalights;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class GroupGuitarActivity extends Activity {

	/**
	 * Kept from getIntent so the "instrument" extra can be read for both the background and the
	 * samples.
	 */
	private Intent intent;

	private SoundPool soundPool;
	/**
	 * Indexed by note, parallel to viewID, rawGuitarID and rawBassID. streamID holds the last
	 * stream started for each note.
	 */
	private int[] soundID = new int[14];
	private int[] streamID = new int[14];
	boolean loaded = false;

	private int[] viewID = { R.id.note_group_guitar_0, R.id.note_group_guitar_1,
			R.id.note_group_guitar_2, R.id.note_group_guitar_3,
			R.id.note_group_guitar_4, R.id.note_group_guitar_5,
			R.id.note_group_guitar_6, R.id.note_group_guitar_7,
			R.id.note_group_guitar_8, R.id.note_group_guitar_9,
			R.id.note_group_guitar_10, R.id.note_group_guitar_11,
			R.id.note_group_guitar_12, R.id.note_group_guitar_13 };

	private int[] rawGuitarID = { R.raw.group_guitar_0, R.raw.group_guitar_1,
			R.raw.group_guitar_2, R.raw.group_guitar_3, R.raw.group_guitar_4,
			R.raw.group_guitar_5, R.raw.group_guitar_6, R.raw.group_guitar_7,
			R.raw.group_guitar_8, R.raw.group_guitar_9, R.raw.group_guitar_10,
			R.raw.group_guitar_11, R.raw.group_guitar_12, R.raw.group_guitar_13 };

	private int[] rawBassID = { R.raw.group_bass_0, R.raw.group_bass_1,
			R.raw.group_bass_2, R.raw.group_bass_3, R.raw.group_bass_4,
			R.raw.group_bass_5, R.raw.group_bass_6, R.raw.group_bass_7,
			R.raw.group_bass_8, R.raw.group_bass_9, R.raw.group_bass_10,
			R.raw.group_bass_11, R.raw.group_bass_12, R.raw.group_bass_13 };

	private Button[] btnNote = new Button[viewID.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_guitar);

		intent = getIntent();

		View mainLayout = findViewById(R.id.group_instrument);
		// Only 1 changes the background. 0, a missing extra or any other value keeps the layout's
		// own background.
		if (intent.getIntExtra("instrument", 0) == 1) {
			mainLayout.setBackgroundResource(R.drawable.bg_group_bass);
		}

		Button btnBack = (Button) findViewById(R.id.button_group_guitar_back);
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		Button btnExitMode = (Button) findViewById(R.id.button_group_guitar_exitmode);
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
		// The pool allows up to 50 streams at once, so notes whose stops are delayed can overlap.
		// loaded becomes true with the first load callback.
		this.soundPool
				.setOnLoadCompleteListener(new OnLoadCompleteListener() {
					public void onLoadComplete(SoundPool soundPool,
							int sampleId, int status) {
						loaded = true;
					}
				});

		int instrument = intent.getIntExtra("instrument", 0);
		for (int i = 0; i < btnNote.length; i++) {
			// Instrument 1 loads bass samples. 0 and any other value load guitar samples, so an
			// unexpected extra still gives a working pad.
			switch (instrument) {
			case 0:
				soundID[i] = soundPool.load(this, rawGuitarID[i], 1);
				break;
			case 1:
				soundID[i] = soundPool.load(this, rawBassID[i], 1);
				break;
			default:
				soundID[i] = soundPool.load(this, rawGuitarID[i], 1);
				break;
			}
		}

		for (int i = 0; i < btnNote.length; i++) {
			btnNote[i] = (Button) findViewById(viewID[i]);
			final int iNote = i;
			btnNote[i].setOnTouchListener(new OnTouchListener() {
				// Each button's listener keeps its own queue, so a release stops only a stream
				// started by the same button. This streamID shadows the activity's array.
				private int streamID = 0;
				private Vector vStreamID = new Vector();

				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						streamID = playSoundPool(iNote);
						// Every press adds one entry, 0 if nothing has loaded yet, so presses and
						// the delayed stops stay paired in order.
						vStreamID.add(new Integer(streamID));
					} else if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						// A new Timer per release waits 300 ms, cancels itself so its thread ends,
						// and stops the oldest queued stream. For example, a press at 0, a release
						// at 100 (stop due at 400), a press at 200 and a release at 300 stop the
						// first stream at 400 and the second at 600.
						final Timer timerStop = new Timer();
						timerStop.schedule(new TimerTask() {
							public void run() {
								timerStop.cancel();
								soundPool.stop(((Integer) vStreamID.remove(0))
										.intValue());
							}
						}, 300);
					}

					// Returning false keeps the button's own touch handling and pressed state.
					return false;
				}
			});
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.group_guitar, menu);
		return true;
	}

	private int playSoundPool(int id) {
		// Getting the user sound settings
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = (float) audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = (float) audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Fraction of the music stream maximum. For example, 6 of 15 gives 0.4 on both channels.
		float volume = actualVolume / maxVolume;
		// Is the sound loaded already?
		if (loaded) {
			// Played once (loop 0) at normal rate, and the ID is stored per note.
			streamID[id] = soundPool.play(soundID[id], volume, volume, 1, 0,
					1f);
		}
		// Returns the new stream ID, or 0 before any sample has loaded.
		return streamID[id];
	}

	@Override
	protected void onDestroy() {
		// Releasing the pool frees every sample and stream of this screen.
		soundPool.release();
		super.onDestroy();
	}
}
