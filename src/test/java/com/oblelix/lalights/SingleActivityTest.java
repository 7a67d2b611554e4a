/*
 * Robolectric tests drive the single-player menu and its how-to-play screen by clicking buttons,
 * then check which screen each click starts, the state of the menu's music player, or whether a
 * screen is finishing. Every activity is built through Host, which also supplies the next started
 * screen's name and the player to inspect.
 */
package com.oblelix.lalights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SingleActivityTest {

	@Test
	public void menuOpensScreensAndListenToggles() {
		SingleActivity single = Host.start(SingleActivity.class, new Intent());
		single.findViewById(R.id.button_single_mode_play).performClick();
		assertEquals(SingleChooseActivity.class.getName(), Host.next(single));
		single.findViewById(R.id.button_single_mode_myplaylist).performClick();
		assertEquals(PlayListActivity.class.getName(), Host.next(single));
		single.findViewById(R.id.button_single_mode_howtoplay).performClick();
		assertEquals(SingleHowToPlayActivity.class.getName(), Host.next(single));

		// Listen works as a toggle on one view: the first click must leave the player playing and
		// the second must stop it.
		View listen = single.findViewById(R.id.button_single_mode_listen);
		listen.performClick();
		assertTrue(Host.track(single).isPlaying());
		listen.performClick();
		assertFalse(Host.track(single).isPlaying());
	}

	@Test
	public void leavingTheMenuStopsTheMusic() {
		ActivityController<SingleActivity> controller = Host.open(SingleActivity.class, new Intent());
		SingleActivity single = controller.get();
		single.findViewById(R.id.button_single_mode_listen).performClick();
		single.onBackPressed();
		// The back press is followed by a full walk through pause, stop and destroy, and the
		// player's shadow must then be in END, so the music has to be released by the end of that
		// lifecycle.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(Host.track(single)).getState());
	}

	@Test
	public void howToPlayBackCloses() {
		SingleHowToPlayActivity howTo = Host.start(SingleHowToPlayActivity.class, new Intent());
		howTo.findViewById(R.id.button_single_howtoplay_back).performClick();
		// isFinishing turns true once finish has been requested, which is the only effect the back
		// button is expected to have here.
		assertTrue(howTo.isFinishing());
	}
}
