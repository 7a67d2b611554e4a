/*
 * Replays a stored recording: the track from R.raw.sound_background runs in a MediaPlayer, while a
 * java.util.Timer fires each press and release through a SoundPool. Play/pause toggles on whether
 * timerNote exists: playSong creates it and schedules every event, and stopSong cancels it and
 * re-prepares the player. A background thread shares the player with onDestroy under the
 * activity's lock to drive the progress bar. deleteSong edits the prefSongList JSON array and the
 * prefNoteList entry that the recording and playlist screens also use.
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
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Replays a recording over the backing track. Extras "keyNote0".."keyNote13" hold, per key, times
 * in ms from the start of the track: press, release, press, release, ... "instrument" picks the
 * sample set. From My Playlist "index" is the song's list position; without it the song is the
 * list's last entry, as right after a recording.
 */
public class PlayerActivity extends Activity {
	/**
	 * Holds one stream id per key, 0 to 13, filled in onCreate. Its length also bounds the keyNote
	 * extras read in playSong.
	 */
	private int[] soundID = new int[14];
	private SoundPool soundPool;
	/**
	 * Set when the first load of any sample completes. playSoundPool plays nothing until then.
	 */
	boolean loaded = false;
	private MediaPlayer player;
	/**
	 * volatile so the progress thread sees onDestroy's write without taking the lock.
	 */
	volatile boolean playerStop = false;
	private Intent intent;
	private ProgressBar progress;
	private Button btnPlayPause;
	/**
	 * Null means stopped; the play/pause handler uses it as the play state.
	 */
	private Timer timerNote;
	private String PREF_SONG_LIST = "prefSongList";
	private String PREF_NOTE_LIST = "prefNoteList";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);

		intent = getIntent();
		TextView textTitle = (TextView) findViewById(R.id.text_player_title);
		textTitle.setText(intent.getStringExtra("title"));
		progress = (ProgressBar) findViewById(R.id.progressbar_songplayer);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Allows up to 50 simultaneous streams on the music stream, so overlapping notes can sound
		// together.
		soundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				loaded = true;
			}
		});

		// The samples of the recorded instrument, named as in the instrument screens; keyboard is
		// the fallback.
		String instrument = intent.getStringExtra("instrument");
		String sampleName = "single_keyboard_";
		// Example: "wah" gives guitar_wah_0 to guitar_wah_13 and "distortion" gives
		// guitar_distortion_0 to guitar_distortion_13. Null or any other value keeps
		// single_keyboard_.
		if ("synthesizer".equals(instrument)) {
			sampleName = "single_synthesizer_";
		} else if ("wah".equals(instrument) || "distortion".equals(instrument)) {
			sampleName = "guitar_" + instrument + "_";
		}
		for (int i = 0; i < soundID.length; i++) {
			// getIdentifier resolves the raw resource by name at run time, for example
			// guitar_wah_3 for key 3. It returns 0 when no such resource exists.
			soundID[i] = soundPool.load(this, getResources().getIdentifier(
					sampleName + i, "raw", getPackageName()), 1);
		}

		player = MediaPlayer.create(getApplicationContext(), R.raw.sound_background);
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The track takes the current music volume as a fraction, for example 10 of 15 gives about
		// 0.67. The float cast avoids integer division yielding 0.
		float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		player.setVolume(volume, volume);
		// At the end of the track the bar is forced to 100, because the polling thread only
		// updates while the track is playing. stopSong also cancels any notes still pending.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				progress.setProgress(100);
				stopSong();
			}
		});

		btnPlayPause = (Button) findViewById(R.id.btn_playpause);
		btnPlayPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timerNote == null) {
					playSong();
				} else {
					stopSong();
				}
			}
		});

		Button btnSave = (Button) findViewById(R.id.btn_playsong_save);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The recording screens have stored the song already.
				finish();
			}
		});

		Button btnDelete = (Button) findViewById(R.id.btn_playsong_delete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSong();
				finish();
			}
		});

		// Polls once a second until onDestroy sets playerStop, as the instrument screens do.
		new Thread() {
			public void run() {
				while (!playerStop) {
					synchronized (PlayerActivity.this) {
						if (player != null && player.isPlaying()) {
							// The percentage is computed in integers: at 2500 ms of a 10000 ms
							// track, 2500*100/10000 = 25.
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
	 * Starts the track from the beginning and schedules every press and release of the recording.
	 */
	private void playSong() {
		// Rewinds so every play starts at 0, which matches the timer delays measured from the
		// start of the track.
		player.seekTo(0);
		player.start();
		// A new Timer is made for each play because a cancelled Timer cannot schedule again. Its
		// single thread runs the tasks in time order.
		timerNote = new Timer();
		for (int i = 0; i < soundID.length; i++) {
			// Keys with no extra are skipped. Example: {100,400,900,1200} plays at 100, stops at
			// 400, plays at 900 and stops at 1200.
			long[] note = intent.getLongArrayExtra("keyNote" + String.valueOf(i));
			if (note == null) {
				continue;
			}
			final int iNote = i;
			for (int j = 0; j < note.length; j += 2) {
				// Each press has its own one-slot holder, so its release stops exactly the stream
				// that press started. If the release runs first, or nothing has loaded, it passes
				// 0.
				final int[] stream = new int[1];
				timerNote.schedule(new TimerTask() {
					@Override
					public void run() {
						stream[0] = playSoundPool(iNote);
					}
				}, note[j]);
				// With an odd-length array the last press has no scheduled release.
				if (j + 1 < note.length) {
					timerNote.schedule(new TimerTask() {
						@Override
						public void run() {
							soundPool.stop(stream[0]);
						}
					}, note[j + 1]);
				}
			}
		}
		btnPlayPause.setBackgroundResource(R.drawable.btn_playsong_pause);
	}

	/**
	 * Stops the track and the notes still pending, ready to play again from the start.
	 */
	private void stopSong() {
		if (timerNote != null) {
			// cancel discards every task that has not yet run.
			timerNote.cancel();
			timerNote = null;
		}
		// Only a playing track is stopped. After stop, MediaPlayer needs prepare before it can
		// start again, which lets playSong's seekTo and start work on the next click.
		if (player.isPlaying()) {
			player.stop();
			try {
				player.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		btnPlayPause.setBackgroundResource(R.drawable.btn_playsong_play);
	}

	/**
	 * Removes the song's entry from the song list and its notes, stored under its id.
	 */
	private void deleteSong() {
		SharedPreferences songList = getSharedPreferences(PREF_SONG_LIST, MODE_PRIVATE);
		SharedPreferences noteList = getSharedPreferences(PREF_NOTE_LIST, MODE_PRIVATE);
		try {
			JSONArray jsonArraySongList = new JSONArray(songList.getString("songList",
					new JSONArray().toString()));
			// Without an index extra the default is the last position, for example 2 in a list of
			// 3 songs.
			int index = intent.getIntExtra("index", jsonArraySongList.length() - 1);
			// The id is read before the entry is removed because it keys the song's notes in
			// prefNoteList.
			String id = jsonArraySongList.getJSONObject(index).getString("id");
			jsonArraySongList.remove(index);
			songList.edit().putString("songList", jsonArraySongList.toString()).commit();
			// The song list is written first and the notes afterwards, each with its own commit.
			noteList.edit().remove(id).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays key id's sample at the music-stream volume and returns its stream id, or 0 when no
	 * sample has loaded yet.
	 */
	private int playSoundPool(int id) {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The volume is re-read for every note, so a change during playback applies to the notes
		// that follow.
		return loaded ? soundPool.play(soundID[id], volume, volume, 1, 0, 1f) : 0;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.player, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// The progress loop ends within about a second, because the thread's sleep is not
		// interrupted.
		playerStop = true;
		// timerNote is null if the song was never played or was already stopped.
		if (timerNote != null) {
			timerNote.cancel();
		}
		// The lock keeps the progress thread from using the player while it is released.
		synchronized (this) {
			player.stop();
			player.release();
			player = null;
		}
		// Released last, after the timer that calls into it has been cancelled.
		soundPool.release();
		super.onDestroy();
	}
}
