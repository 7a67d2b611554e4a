/*
 * Checks launch order and routing. On creation the main screen starts the disclaimer and then the
 * splash, and the next-started queue returns the later one first. A canceled disclaimer result
 * finishes the main screen. The two mode buttons start SingleActivity and GroupActivity.
 */
package com.oblelix.lalights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchAsksDisclaimerUnderSplashAndDeclineCloses() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ShadowActivity shadow = shadowOf(main);
		// The splash is started last, on top of the disclaimer.
		assertEquals(GHWActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		Intent disclaimer = shadow.getNextStartedActivity();
		assertEquals(DisclaimerActivity.class.getName(), disclaimer.getComponent().getClassName());

		// A canceled result stands for a declined disclaimer.
		shadow.receiveResult(disclaimer, Activity.RESULT_CANCELED, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void modeButtonsOpenTheirScreens() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ShadowActivity shadow = shadowOf(main);
		// Drops the two intents launched by onCreate, so the next reads return those of the
		// buttons.
		shadow.clearNextStartedActivities();
		main.findViewById(R.id.button_single_mode).performClick();
		assertEquals(SingleActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.button_group_mode).performClick();
		assertEquals(GroupActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
