/*
 * Seeds two songs, with notes stored only for the second. It checks that the playlist shows both
 * by title, and that tapping row 1 opens the player with the title, instrument, index, id and note
 * arrays.
 */
package com.oblelix.lalights;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayListActivityTest {

	@Test
	public void listsSongsByTitleAndOpensTheTappedOne() {
		// The first entry has a non-numeric id and no stored notes, yet the list still counts it.
		RuntimeEnvironment.getApplication().getSharedPreferences("prefSongList", Context.MODE_PRIVATE).edit().putString("songList",
				"[{\"id\":\"x1\",\"title\":\"Broken\",\"instrument\":\"wah\"},"
						+ "{\"id\":\"42\",\"title\":\"Keyboard 1\",\"instrument\":\"keyboard\"}]").commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("prefNoteList", Context.MODE_PRIVATE).edit()
				.putString("42", "[[],[100,400,900,1200]]").commit();

		PlayListActivity playlist = Host.start(PlayListActivity.class, new Intent());
		ListView list = (ListView) playlist.findViewById(R.id.list_playlist);
		assertEquals(2, list.getAdapter().getCount());
		TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.textview_playlist_title);
		assertEquals("Keyboard 1", row.getText().toString());

		shadowOf(list).performItemClick(1);
		Intent player = shadowOf(playlist).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("Keyboard 1", player.getStringExtra("title"));
		assertEquals("keyboard", player.getStringExtra("instrument"));
		assertEquals(1, player.getIntExtra("index", -1));
		// The stored string id "42" arrives as a long extra.
		assertEquals(42L, player.getLongExtra("id", -1));
		assertArrayEquals(new long[] { 100, 400, 900, 1200 }, player.getLongArrayExtra("keyNote1"));
	}
}
