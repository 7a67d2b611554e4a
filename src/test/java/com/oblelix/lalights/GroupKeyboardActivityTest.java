/*
 * Checks that the fourteen keyboard keys play group_keyboard_0 to group_keyboard_13. It also
 * checks that leaving with back and then destroying the screen releases its SoundPool.
 */
package com.oblelix.lalights;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.media.AudioPlaybackConfiguration;
import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GroupKeyboardActivityTest {

	@Test
	public void keysPlayTheirSamples() {
		GroupKeyboardActivity keyboard = Host.start(GroupKeyboardActivity.class, new Intent());
		Host.assertPadsPlayTheirSamples(keyboard, "note_groupkeyboard_", "group_keyboard_", 14);
	}

	@Test
	public void leavingReleasesTheSamples() {
		ActivityController<GroupKeyboardActivity> controller = Host.open(GroupKeyboardActivity.class, new Intent());
		controller.get().findViewById(R.id.button_group_keyboard_back).performClick();
		// Back only finishes the screen; the lifecycle is driven by hand so that onDestroy runs.
		controller.pause().stop().destroy();
		SoundPool pool = ReflectionHelpers.getField(controller.get(), "soundPool");
		// The pool's internal state field is read by reflection, because SoundPool has no public
		// check for release.
		assertEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED, (int) ReflectionHelpers.getField(pool, "mState"));
	}
}
