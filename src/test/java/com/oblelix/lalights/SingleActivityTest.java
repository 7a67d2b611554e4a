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

		View listen = single.findViewById(R.id.button_single_mode_listen);
		listen.performClick();
		assertTrue(Host.track(single).isPlaying());
		listen.performClick();
		assertFalse(Host.track(single).isPlaying());
	}

	@Test
	public void howToPlayBackCloses() {
		SingleHowToPlayActivity howTo = Host.start(SingleHowToPlayActivity.class, new Intent());
		howTo.findViewById(R.id.button_single_howtoplay_back).performClick();
		assertTrue(howTo.isFinishing());
	}
}
