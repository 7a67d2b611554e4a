/*
 * Taps drum pad 0 before any sample is reported loaded and expects no sound. It then reports a
 * load and checks that each of the seven pads plays its own group_drum_ sample.
 */
package com.oblelix.lalights;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GroupDrumActivityTest {

	@Test
	public void padsPlayTheirSamplesOnlyOnceLoaded() {
		GroupDrumActivity drum = Host.start(GroupDrumActivity.class, new Intent());
		// No load has been reported yet, so this tap must stay silent.
		Host.tap(drum.findViewById(R.id.note_groupdrum_0));
		assertFalse(shadowOf((SoundPool) ReflectionHelpers.getField(drum, "soundPool")).wasResourcePlayed(R.raw.group_drum_0));
		Host.assertPadsPlayTheirSamples(drum, "note_groupdrum_", "group_drum_", 7);
	}
}
