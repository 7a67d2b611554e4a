/*
 * Runs a guitar screen with fourteen note buttons, each playing a sampled note from the wah or the
 * distortion set, chosen by the "instrument" int extra (1 is wah, anything else distortion), over
 * a background track in a MediaPlayer. Practice plays the track alone. Record clears the per-note
 * buffers, restarts the track and logs each press and delayed release as milliseconds since the
 * start. When the track completes during a recording, the buffers are saved to the note-list
 * preferences under the song id and an entry is appended to the song list, then PlayerActivity is
 * started. A polling thread updates the progress bar until onDestroy sets playerStop under the
 * activity lock.
 */
package com.oblelix.lalights;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuitarDistortionActivity extends Activity {
	/**
	 * SoundPool sample ids returned by load, indexed like viewID.
	 */
	private int[] soundID = new int[14];
	private SoundPool soundPool;
	/**
	 * Set by the first load-complete callback; until then playSoundPool plays nothing and returns
	 * 0.
	 */
	boolean loaded = false;
	private MediaPlayer player;
	/**
	 * Read by the progress thread on every pass, so it is volatile; once set, that thread exits
	 * within about a second.
	 */
	volatile boolean playerStop = false;
	boolean recording = false;
	boolean practicing = false;
	private Intent intent;
	private ProgressBar progress;
	private JSONArray jsonArraySongList;
	private JSONObject jsonObjectCurrSong;
	private JSONObject jsonObjectNoteList;
	private String jsonStringSongList;
	private String jsonStringNoteList;
	/**
	 * One Vector of Long per note button, holding offsets from timeRecStart. Presses and delayed
	 * releases are appended in the order they happen. Record recreates every Vector, so each
	 * buffer is only non-null after Record has been pressed once.
	 */
	private Vector[] timeNoteBuff = new Vector[14];
	private long timeRecStart;
	/**
	 * Copied from timeRecStart. It is the key of the saved note arrays and the "id" of the
	 * song-list entry.
	 */
	private long songID;
	private SharedPreferences songList;
	private SharedPreferences noteList;
	private String PREF_SONG_LIST = "prefSongList";
	private String PREF_NOTE_LIST = "prefNoteList";
	private TimerTask[] stopTask = new TimerTask[14];
	private Timer[] stopTimer = new Timer[14];
	private boolean[] isTimerWillFire = new boolean[14];
	private TimerTask timerTask;
	private ImageView btnPractice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guitar_distortion);

		Button btnWah = (Button) findViewById(R.id.button_single_wah);
		btnWah.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				player.stop();
				Intent intent = new Intent();
				intent.putExtra("instrument", 1);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		Button btnDistortion = (Button) findViewById(R.id.button_single_distortion);
		btnDistortion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				player.stop();
				Intent intent = new Intent();
				intent.putExtra("instrument", 0);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		intent = getIntent();
		View mainLayout = findViewById(R.id.single_guitar_instrument);
		// In wah mode the wah button is made unclickable, otherwise the distortion button is, so
		// only the other instrument can be picked.
		if ((intent.getIntExtra("instrument", 0)) == 1) {
			mainLayout.setBackgroundResource(R.drawable.bg_single_instrument_wah);
			btnWah.setClickable(false);
		} else {
			btnDistortion.setClickable(false);
		}

		// Loaded once here; the completion handler appends to this in-memory array and writes the
		// whole array back.
		songList = getSharedPreferences(PREF_SONG_LIST, MODE_PRIVATE);
		jsonStringSongList = songList.getString("songList",
				new JSONArray().toString());
		try {
			jsonArraySongList = new JSONArray(jsonStringSongList);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		noteList = getSharedPreferences(PREF_NOTE_LIST, MODE_PRIVATE);

		progress = (ProgressBar) findViewById(R.id.progressbar);

		player = MediaPlayer.create(getApplicationContext(),
				R.raw.sound_background);

		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = (float) audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = (float) audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Ratio of the current music-stream volume to its maximum, e.g. 7 of 15 gives about 0.47
		// for both channels.
		float volume = actualVolume / maxVolume;

		player.setVolume(volume, volume);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				// Only a finished recording is saved; practice playback ends without saving, and
				// either way practice is over.
				practicing = false;
				// btnPractice is assigned further down in onCreate, before any button can start
				// playback.
				btnPractice.setImageResource(R.drawable.btn_single_practice_play);
				if (recording == true) {
					progress.setProgress(100);
					Toast.makeText(getApplicationContext(),
							"Record music complete.", Toast.LENGTH_SHORT)
							.show();

					recording = false;

					Intent intentPlayer = new Intent(
							GuitarDistortionActivity.this, PlayerActivity.class);

					jsonObjectCurrSong = new JSONObject();
					JSONArray jsonArrayNote = new JSONArray();
					try {
						jsonObjectCurrSong.put(Long.toString(songID),
								new JSONArray());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Each note's offsets go both into a long[] extra "keyNote0" through
					// "keyNote13" and into a nested JSON array, so the saved value is an array of
					// fourteen arrays. For example, a single press of note 3 at 1500 ms gives
					// keyNote3 = [1500] and entry 3 = [1500].
					for (int i = 0; i < timeNoteBuff.length; i++) {
						JSONArray noteArray = new JSONArray();
						long note[] = new long[timeNoteBuff[i].size()];
						for (int j = 0; j < timeNoteBuff[i].size(); j++) {
							note[j] = (Long) timeNoteBuff[i].elementAt(j);
							noteArray.put(note[j]);
						}
						intentPlayer.putExtra("keyNote" + String.valueOf(i),
								note);
						jsonArrayNote.put(noteArray);
					}

					SimpleDateFormat sdf = new SimpleDateFormat(
							"dd-MM-yyyy HH:mm:ss");

					String instrument;
					String title;

					// The stored instrument is a string ("wah" or "distortion"), unlike the int
					// extra this screen receives; the title is that word plus the current local
					// time.
					if ((intent.getIntExtra("instrument", 0)) == 1) {
						instrument = "wah";
						title = "Wah " + sdf.format(new Date());
					} else {
						instrument = "distortion";
						title = "Distortion " + sdf.format(new Date());
					}

					intentPlayer.putExtra("instrument", instrument);
					intentPlayer.putExtra("title", title);

					SharedPreferences.Editor editorNoteList = noteList.edit();
					editorNoteList.putString(Long.toString(songID),
							jsonArrayNote.toString());
					// The notes are committed before the song entry, so a listed song has its
					// notes stored under its id.
					editorNoteList.commit();

					JSONObject jsonObjectSong = new JSONObject();
					try {
						jsonObjectSong.put("id", Long.toString(songID));
						jsonObjectSong.put("title", title);
						jsonObjectSong.put("instrument", instrument);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					jsonArraySongList.put(jsonObjectSong);
					SharedPreferences.Editor editorSongList = songList.edit();
					editorSongList.putString("songList",
							jsonArraySongList.toString());
					editorSongList.commit();

					startActivity(intentPlayer);
				}
			}

		});

		Button btnExitMode = (Button) findViewById(R.id.button_single_guitar_exitmode);
		btnExitMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// -1 tells the caller to leave the instrument mode rather than switch instruments.
				intent.putExtra("instrument", -1);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		Button btnBack = (Button) findViewById(R.id.button_single_guitar_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		Button btnRec = (Button) findViewById(R.id.button_rec);
		btnRec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				for (int i = 0; i < timeNoteBuff.length; i++) {
					timeNoteBuff[i] = new Vector<Long>();
				}

				// A stopped MediaPlayer must be prepared again before it can start, and seeking to
				// 0 makes the recording start with the track.
				if (player.isPlaying()) {
					player.stop();
					try {
						player.prepare();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					player.seekTo(0);
				}

				// Recording and practice are exclusive, so the practice button returns to its play
				// image.
				practicing = false;
				btnPractice
						.setImageResource(R.drawable.btn_single_practice_play);
				player.start();
				timeRecStart = System.currentTimeMillis();
				songID = timeRecStart;
				recording = true;

				Toast.makeText(getApplicationContext(), "Record music started.",
						Toast.LENGTH_SHORT).show();
			}
		});

		btnPractice = (ImageView) findViewById(R.id.button_single_practice);

		btnPractice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				recording = false;
				// Any playing track is stopped and rewound first. The flag then decides whether
				// playback restarts, so a second press simply leaves the track stopped.
				if (player.isPlaying()) {
					player.stop();
					try {
						player.prepare();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					player.seekTo(0);
				}

				if (practicing == false) {
					btnPractice
							.setImageResource(R.drawable.btn_single_practice_stop);
					practicing = true;
					player.start();
				} else {
					btnPractice
							.setImageResource(R.drawable.btn_single_practice_play);
					practicing = false;
				}
			}
		});

		for (int i = 0; i < btnNote.length; i++) {
			btnNote[i] = (Button) findViewById(viewID[i]);

			final int iNote = i;

			btnNote[i].setOnTouchListener(new View.OnTouchListener() {
				private int streamID = 0;
				// Queue of stream ids from this button's presses; each release stops the oldest
				// one, so quick repeated taps are stopped in press order.
				private Vector vStreamID = new Vector<Integer>();

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// A press is logged only while the track is playing in record mode, as an
						// offset from the recording start.
						if (player.isPlaying() && recording == true) {
							timeNoteBuff[iNote].add(new Long(System
									.currentTimeMillis()
									- timeRecStart));
						}

						vStreamID.add(new Integer(playSoundPool(iNote)));
                        Log.d("LALights", "Button Down: " + streamID);
					} else if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						// Stop the oldest playing stream of this note shortly after release
						final Timer timerStop = new Timer();
						// One Timer per release, cancelled inside its own task so its thread ends
						// after the single run; the 300 ms delay lets the note ring briefly.
						timerStop.schedule(new TimerTask() {
							@Override
							public void run() {
								timerStop.cancel();
								// The screen may have been left, and its player released, meanwhile.
								synchronized (GuitarDistortionActivity.this) {
									if (player != null && player.isPlaying() && recording == true) {
										timeNoteBuff[iNote].add(new Long(System
												.currentTimeMillis()
												- timeRecStart));
									}
								}
                                Log.d("LALights", "Button UP: " + streamID);
                                soundPool.stop(((Integer) vStreamID.remove(0))
                                        .intValue());
							}
						}, 300);
					}
					// Returning false lets the button keep its normal touch handling, such as its
					// pressed state.
					return false;
				}
			});
		}

		// Hardware volume keys adjust the music stream that both the track and the notes use.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Load the sounds
		soundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);

		// Up to 50 note streams can sound at once on the music stream.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				loaded = true;
			}
		});

		for (int i = 0; i < viewID.length; i++) {
			if (intent.getIntExtra("instrument", 0) == 1) {
				// Index i selects the same note position in both sample arrays, so the wah and
				// distortion sets map onto the same buttons.
				soundID[i] = soundPool.load(this, rawWahID[i], 1);
			} else {
				soundID[i] = soundPool.load(this, rawDistortionID[i], 1);
			}
		}

		// Polls once a second and shows position as a percentage of duration, e.g. 30000 of 120000
		// ms gives 25. The null check and the lock pair with onDestroy.
		new Thread() {
			public void run() {
				while (!playerStop) {
					synchronized (GuitarDistortionActivity.this) {
						if (player != null && player.isPlaying()) {
							progress.setProgress(player.getCurrentPosition() * 100
									/ player.getDuration());
						}
					}
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	/**
	 * Field initializers run in textual order before onCreate, so viewID exists when btnNote is
	 * sized from it; index i matches across all three arrays.
	 */
	private int[] viewID = { R.id.button_note_0, R.id.button_note_1,
			R.id.button_note_2, R.id.button_note_3, R.id.button_note_4,
			R.id.button_note_5, R.id.button_note_6, R.id.button_note_7,
			R.id.button_note_8, R.id.button_note_9, R.id.button_note_10,
			R.id.button_note_11, R.id.button_note_12, R.id.button_note_13 };
	private int[] rawDistortionID = { R.raw.guitar_distortion_0,
			R.raw.guitar_distortion_1, R.raw.guitar_distortion_2,
			R.raw.guitar_distortion_3, R.raw.guitar_distortion_4,
			R.raw.guitar_distortion_5, R.raw.guitar_distortion_6,
			R.raw.guitar_distortion_7, R.raw.guitar_distortion_8,
			R.raw.guitar_distortion_9, R.raw.guitar_distortion_10,
			R.raw.guitar_distortion_11, R.raw.guitar_distortion_12,
			R.raw.guitar_distortion_13 };
	private int[] rawWahID = { R.raw.guitar_wah_0, R.raw.guitar_wah_1,
			R.raw.guitar_wah_2, R.raw.guitar_wah_3, R.raw.guitar_wah_4,
			R.raw.guitar_wah_5, R.raw.guitar_wah_6, R.raw.guitar_wah_7,
			R.raw.guitar_wah_8, R.raw.guitar_wah_9, R.raw.guitar_wah_10,
			R.raw.guitar_wah_11, R.raw.guitar_wah_12, R.raw.guitar_wah_13 };
	private Button[] btnNote = new Button[viewID.length];

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.guitar_distortion, menu);
		return true;
	}

	private int playSoundPool(int id) {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = (float) audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = (float) audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = actualVolume / maxVolume;
		// Plays at priority 1 with no loop at normal rate, with the volume scaled as in onCreate;
		// the returned stream id is what the touch handler later stops.
		return loaded ? soundPool.play(soundID[id], volume, volume, 1, 0, 1f)
				: 0;
	}

	@Override
	protected void onDestroy() {
		// Set before the player is released so the progress thread stops polling. That thread also
		// checks player for null, and the lock keeps it from using the player while it is released.
		synchronized (this) {
			playerStop = true;
			player.stop();
			player.release();
			player = null;
		}
		// Released after the lock, since the progress thread only uses the player.
		soundPool.release();
		super.onDestroy();
	}
}
