/*
 * Checks the group mode menu. Each instrument button starts its screen; guitar and bass share
 * GroupGuitarActivity and differ only in the int instrument extra, 0 or 1. How-to-play opens and
 * its back button finishes it, and exit-mode finishes the menu. The second test opens each
 * instrument screen through the menu, presses its exit-mode or back button and relays the result,
 * expecting only exit-mode to finish the menu as well.
 */
package com.oblelix.lalights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

	@Test
	public void menuOpensInstrumentsAndHowToPlayAndExitCloses() {
		GroupActivity group = Host.start(GroupActivity.class, new Intent());
		group.findViewById(R.id.button_group_guitar).performClick();
		Intent guitar = shadowOf(group).getNextStartedActivity();
		assertEquals(GroupGuitarActivity.class.getName(), guitar.getComponent().getClassName());
		// The -1 default makes a missing extra fail rather than pass as 0.
		assertEquals(0, guitar.getIntExtra("instrument", -1));
		group.findViewById(R.id.button_group_bass).performClick();
		Intent bass = shadowOf(group).getNextStartedActivity();
		assertEquals(GroupGuitarActivity.class.getName(), bass.getComponent().getClassName());
		assertEquals(1, bass.getIntExtra("instrument", -1));
		group.findViewById(R.id.button_group_keyboard).performClick();
		assertEquals(GroupKeyboardActivity.class.getName(), Host.next(group));
		group.findViewById(R.id.button_group_drum).performClick();
		assertEquals(GroupDrumActivity.class.getName(), Host.next(group));
		group.findViewById(R.id.button_group_howtoplay).performClick();
		assertEquals(GroupHowToPlayActivity.class.getName(), Host.next(group));

		// Built on its own, because the menu's start is only recorded, not performed.
		GroupHowToPlayActivity howTo = Host.start(GroupHowToPlayActivity.class, new Intent());
		howTo.findViewById(R.id.button_group_howtoplay_back).performClick();
		assertTrue(howTo.isFinishing());
		group.findViewById(R.id.button_group_exitmode).performClick();
		assertTrue(group.isFinishing());
	}

	/** Opens an instrument screen from a new group menu, leaves it with the given button, and returns the menu. */
	private static GroupActivity leave(int open, Class<? extends Activity> screen, int button) {
		GroupActivity group = Host.start(GroupActivity.class, new Intent());
		group.findViewById(open).performClick();
		// The same started intent builds the screen and later relays its result, so the menu
		// receives the result for the request it made.
		Intent started = shadowOf(group).getNextStartedActivity();
		Activity instrument = Host.start(screen, started);
		instrument.findViewById(button).performClick();
		assertTrue(instrument.isFinishing());
		// The menu's reaction to the instrument's result code decides whether it finishes.
		Host.relay(group, started, instrument);
		return group;
	}

	@Test
	public void exitModeClosesTheMenuAndBackLeavesItOpen() {
		// Bass is left through the guitar screen's buttons, because both run GroupGuitarActivity.
		assertTrue(leave(R.id.button_group_bass, GroupGuitarActivity.class, R.id.button_group_guitar_exitmode).isFinishing());
		assertFalse(leave(R.id.button_group_guitar, GroupGuitarActivity.class, R.id.button_group_guitar_back).isFinishing());
		assertTrue(leave(R.id.button_group_keyboard, GroupKeyboardActivity.class, R.id.button_group_keyboard_exitmode).isFinishing());
		assertFalse(leave(R.id.button_group_keyboard, GroupKeyboardActivity.class, R.id.button_group_keyboard_back).isFinishing());
		assertTrue(leave(R.id.button_group_drum, GroupDrumActivity.class, R.id.button_group_drum_exitmode).isFinishing());
		assertFalse(leave(R.id.button_group_drum, GroupDrumActivity.class, R.id.button_group_drum_back).isFinishing());
	}
}
