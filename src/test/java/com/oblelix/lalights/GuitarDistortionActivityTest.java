/*
 * Exercises the distortion guitar screen. A tapped note plays only its own distortion sample once
 * that sample is reported loaded, and the practice button toggles the track and its icon. A
 * recording made with instrument 1 is stored as a wah song and opened in the player.
 */
package com.oblelix.lalights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class GuitarDistortionActivityTest {

	@Test
	public void noteButtonPlaysItsSampleAndPracticeToggles() throws Exception {
		GuitarDistortionActivity guitar = Host.start(GuitarDistortionActivity.class, new Intent());
		// Reporting this one sample loaded is enough for the tap to play.
		ShadowSoundPool pool = Host.loaded(guitar, R.raw.guitar_distortion_3);
		Host.tap(guitar.findViewById(R.id.button_note_3));
		assertTrue(pool.wasResourcePlayed(R.raw.guitar_distortion_3));
		assertFalse(pool.wasResourcePlayed(R.raw.guitar_distortion_2));
		assertFalse(pool.wasResourcePlayed(R.raw.guitar_wah_3));

		View practice = guitar.findViewById(R.id.button_single_practice);
		practice.performClick();
		assertTrue(Host.track(guitar).isPlaying());
		assertEquals(R.drawable.btn_single_practice_stop, Host.image(practice));
		practice.performClick();
		assertFalse(Host.track(guitar).isPlaying());
		assertEquals(R.drawable.btn_single_practice_play, Host.image(practice));
	}

	@Test
	public void recordingIsStoredAndOpensInPlayer() throws Exception {
		// Extra instrument 1 selects wah, as the expected title and instrument show.
		GuitarDistortionActivity guitar = Host.start(GuitarDistortionActivity.class, new Intent().putExtra("instrument", 1));
		guitar.findViewById(R.id.button_rec).performClick();
		assertTrue(Host.track(guitar).isPlaying());
		Host.tap(guitar.findViewById(R.id.button_note_5));
		// Lets the track reach its end so the screen stores the recording and starts the player.
		Host.endTrack();
		Host.assertRecorded(guitar, "Wah ", "wah", 5);
	}
}
