package com.oblelix.lalights;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupKeyboardActivityTest {

	@Test
	public void keysPlayTheirSamples() {
		GroupKeyboardActivity keyboard = Host.start(GroupKeyboardActivity.class, new Intent());
		Host.assertPadsPlayTheirSamples(keyboard, "note_groupkeyboard_", "group_keyboard_", 14);
	}
}
