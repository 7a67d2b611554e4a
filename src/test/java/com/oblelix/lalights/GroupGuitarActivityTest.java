/*
 * Runs GroupGuitarActivity with instrument 0 and with instrument 1. The same fourteen
 * note_group_guitar_ pads play group_guitar_ or group_bass_ samples, and the group_instrument view
 * shows the matching background.
 */
package com.oblelix.lalights;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupGuitarActivityTest {

	@Test
	public void guitarPadsPlayGuitarSamples() {
		GroupGuitarActivity guitar = Host.start(GroupGuitarActivity.class, new Intent().putExtra("instrument", 0));
		Host.assertPadsPlayTheirSamples(guitar, "note_group_guitar_", "group_guitar_", 14);
		// Host.image reads an ImageView's drawable and falls back to any other view's background.
		assertEquals(R.drawable.bg_group_guitar, Host.image(guitar.findViewById(R.id.group_instrument)));
	}

	@Test
	public void bassPadsPlayBassSamplesOverBassBackground() {
		GroupGuitarActivity bass = Host.start(GroupGuitarActivity.class, new Intent().putExtra("instrument", 1));
		Host.assertPadsPlayTheirSamples(bass, "note_group_guitar_", "group_bass_", 14);
		assertEquals(R.drawable.bg_group_bass, Host.image(bass.findViewById(R.id.group_instrument)));
	}
}
