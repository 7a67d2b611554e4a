package com.oblelix.lalights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

	private static PlayerActivity open(Intent intent) {
		// The host's part: the backing track's media info, as a device decodes the file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		intent.setClass(RuntimeEnvironment.getApplication(), PlayerActivity.class);
		return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
	}

	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void replaysRecordedKeyWithItsInstrumentUntilPaused() throws Exception {
		PlayerActivity player = open(new Intent().putExtra("title", "Wah 1").putExtra("instrument", "wah")
				.putExtra("keyNote0", new long[] { 50, 150 }).putExtra("keyNote1", new long[] { 2000, 2100 }));
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(player, "soundPool"));
		pool.notifyResourceLoaded(R.raw.guitar_wah_0, true);
		assertEquals("Wah 1", ((TextView) player.findViewById(R.id.text_player_title)).getText().toString());

		View playPause = player.findViewById(R.id.btn_playpause);
		playPause.performClick();
		MediaPlayer track = ReflectionHelpers.getField(player, "player");
		assertTrue(track.isPlaying());
		assertEquals(R.drawable.btn_playsong_pause, background(playPause));
		Thread.sleep(400);
		assertTrue(pool.wasResourcePlayed(R.raw.guitar_wah_0));
		assertFalse(pool.wasResourcePlayed(R.raw.guitar_distortion_0));

		// Pausing stops the track and the notes still pending.
		playPause.performClick();
		assertFalse(track.isPlaying());
		assertEquals(R.drawable.btn_playsong_play, background(playPause));
		Thread.sleep(2000);
		assertFalse(pool.wasResourcePlayed(R.raw.guitar_wah_1));
	}

	@Test
	public void deleteRemovesSongFromBothPreferences() {
		SharedPreferences songs = RuntimeEnvironment.getApplication().getSharedPreferences("prefSongList", 0);
		SharedPreferences notes = RuntimeEnvironment.getApplication().getSharedPreferences("prefNoteList", 0);
		songs.edit().putString("songList", "[{\"id\":\"11\",\"title\":\"A\",\"instrument\":\"keyboard\"},"
				+ "{\"id\":\"22\",\"title\":\"B\",\"instrument\":\"wah\"}]").commit();
		notes.edit().putString("11", "[[1,2]]").putString("22", "[[3,4]]").commit();

		PlayerActivity player = open(new Intent().putExtra("index", 0).putExtra("id", 11L).putExtra("title", "A"));
		player.findViewById(R.id.btn_playsong_delete).performClick();
		assertTrue(player.isFinishing());
		assertEquals("[{\"id\":\"22\",\"title\":\"B\",\"instrument\":\"wah\"}]", songs.getString("songList", null));
		assertFalse(notes.contains("11"));
		assertTrue(notes.contains("22"));
	}
}
