/*
 * Test helpers that supply what a device would: media info for every MediaPlayer, sample-load
 * callbacks, touch events and result delivery between screens. Screens are started through open or
 * start so the media info is in place before onCreate creates its player. Several helpers read
 * private fields by name, soundPool and player, so the screens' field names are part of what the
 * tests depend on.
 */
package com.oblelix.lalights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** The host's part in the tests (track info, sample loads, touches) and what several tests read. */
final class Host {

	/** Starts a screen with the backing track's media info supplied: ten seconds, as a device decodes it. */
	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return open(screen, intent).get();
	}

	/** As start, keeping the controller that later closes the screen. */
	static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		// Must be set before setup, because MediaPlayer.create in onCreate needs media info for
		// its source: a 10000 ms duration and a 0 ms preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		// Names the screen in the intent, since tests pass a bare new Intent().
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** The screen's SoundPool, after the host reports that the given sample has loaded. */
	static ShadowSoundPool loaded(Activity screen, int sample) {
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(screen, "soundPool"));
		// Fires the screen's load listener, after which screens that gate playback on it can play.
		pool.notifyResourceLoaded(sample, true);
		return pool;
	}

	static MediaPlayer track(Activity screen) {
		return ReflectionHelpers.getField(screen, "player");
	}

	static void tap(View pad) {
		// A full press, down then up, with zero times and coordinates.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Taps each pad named pad0, pad1, ... in turn: each plays the sample named sample0, sample1, ... */
	static void assertPadsPlayTheirSamples(Activity screen, String pad, String sample, int count) {
		Resources res = screen.getResources();
		String pkg = screen.getPackageName();
		// Only sample 0 is reported loaded, and the loop still expects every pad to play.
		ShadowSoundPool pool = loaded(screen, res.getIdentifier(sample + 0, "raw", pkg));
		for (int i = 0; i < count; i++) {
			// Cleared each round so that each pad is credited only with the sample it played
			// itself.
			pool.clearPlayed();
			tap(screen.findViewById(res.getIdentifier(pad + i, "id", pkg)));
			assertTrue(pad + i, pool.wasResourcePlayed(res.getIdentifier(sample + i, "raw", pkg)));
		}
	}

	static int image(View view) {
		Drawable drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
		// The resource id the drawable was made from, for comparison with R.drawable values.
		return shadowOf(drawable).getCreatedFromResId();
	}

	static String next(Activity screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	/** Hands a finished screen's result to the screen that started it with the given intent. */
	static void relay(Activity caller, Intent started, Activity done) {
		// Passes the finished screen's code and data to the caller, matched by the intent the
		// caller started.
		shadowOf(caller).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** Waits for the release of the last note, 300 ms after it, then lets the backing track play to its end. */
	static void endTrack() throws InterruptedException {
		// Sleeps in real time because timer notes run on their own thread, not on the main looper.
		Thread.sleep(400);
		// Advances the main looper past the ten-second track so its completion listener runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
	}

	/**
	 * After a recording in which only key was pressed once: the song is the last in My Playlist
	 * with its notes under its id, press and release paired, and the player opened with them.
	 */
	static void assertRecorded(Activity screen, String title, String instrument, int key) throws Exception {
		// The "[]" default makes a missing list fail at index -1 rather than on null.
		JSONArray songs = new JSONArray(screen.getSharedPreferences("prefSongList", Context.MODE_PRIVATE).getString("songList", "[]"));
		JSONObject song = songs.getJSONObject(songs.length() - 1);
		assertTrue(song.getString("title").startsWith(title));
		assertEquals(instrument, song.getString("instrument"));
		JSONArray notes = new JSONArray(screen.getSharedPreferences("prefNoteList", Context.MODE_PRIVATE).getString(song.getString("id"), "[]"));
		// One array per key, fourteen keys; only the pressed key holds a press and release pair.
		assertEquals(14, notes.length());
		for (int i = 0; i < 14; i++) {
			assertEquals(i == key ? 2 : 0, notes.getJSONArray(i).length());
		}
		// The release must not come before the press.
		assertTrue(notes.getJSONArray(key).getLong(0) <= notes.getJSONArray(key).getLong(1));

		Intent player = shadowOf(screen).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(song.getString("title"), player.getStringExtra("title"));
		assertEquals(instrument, player.getStringExtra("instrument"));
		// The player's extra carries the same release time as the stored notes.
		assertEquals(notes.getJSONArray(key).getLong(1), player.getLongArrayExtra("keyNote" + key)[1]);
	}
}
