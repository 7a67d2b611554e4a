/*
 * Runs PlayerActivity with one note each on keys 0 and 1 using the wah samples. Play starts the
 * track and sounds key 0 at 50 ms. Pausing before 2000 ms keeps key 1 silent. A second test seeds
 * two songs and checks that delete removes only entry 0 and its notes.
 */
package com.oblelix.lalights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

	@Test
	public void replaysRecordedKeyWithItsInstrumentUntilPaused() throws Exception {
		PlayerActivity player = Host.start(PlayerActivity.class, new Intent().putExtra("title", "Wah 1").putExtra("instrument", "wah")
				.putExtra("keyNote0", new long[] { 50, 150 }).putExtra("keyNote1", new long[] { 2000, 2100 }));
		// Reporting any sample loaded sets the screen's loaded flag.
		ShadowSoundPool pool = Host.loaded(player, R.raw.guitar_wah_0);
		assertEquals("Wah 1", ((TextView) player.findViewById(R.id.text_player_title)).getText().toString());

		View playPause = player.findViewById(R.id.btn_playpause);
		playPause.performClick();
		MediaPlayer track = Host.track(player);
		assertTrue(track.isPlaying());
		assertEquals(R.drawable.btn_playsong_pause, Host.image(playPause));
		// Waits in real time because notes fire on the Timer thread; 400 ms passes key 0's press
		// at 50 ms.
		Thread.sleep(400);
		assertTrue(pool.wasResourcePlayed(R.raw.guitar_wah_0));
		assertFalse(pool.wasResourcePlayed(R.raw.guitar_distortion_0));

		// Pausing stops the track and the notes still pending.
		playPause.performClick();
		assertFalse(track.isPlaying());
		assertEquals(R.drawable.btn_playsong_play, Host.image(playPause));
		// Waits past key 1's press at 2000 ms; the cancelled timer must not play it.
		Thread.sleep(2000);
		assertFalse(pool.wasResourcePlayed(R.raw.guitar_wah_1));
	}

	@Test
	public void deleteRemovesSongFromBothPreferences() {
		SharedPreferences songs = RuntimeEnvironment.getApplication().getSharedPreferences("prefSongList", Context.MODE_PRIVATE);
		SharedPreferences notes = RuntimeEnvironment.getApplication().getSharedPreferences("prefNoteList", Context.MODE_PRIVATE);
		songs.edit().putString("songList", "[{\"id\":\"11\",\"title\":\"A\",\"instrument\":\"keyboard\"},"
				+ "{\"id\":\"22\",\"title\":\"B\",\"instrument\":\"wah\"}]").commit();
		notes.edit().putString("11", "[[1,2]]").putString("22", "[[3,4]]").commit();

		// index 0 selects the first entry; without it, delete would take the last one.
		PlayerActivity player = Host.start(PlayerActivity.class, new Intent().putExtra("index", 0).putExtra("id", 11L).putExtra("title", "A"));
		player.findViewById(R.id.btn_playsong_delete).performClick();
		assertTrue(player.isFinishing());
		// The remaining entry is written back in JSONArray's serialized form.
		assertEquals("[{\"id\":\"22\",\"title\":\"B\",\"instrument\":\"wah\"}]", songs.getString("songList", null));
		assertFalse(notes.contains("11"));
		assertTrue(notes.contains("22"));
	}
}
