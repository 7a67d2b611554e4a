/*
 * Tests the single keyboard screen: a key plays only its own sample, the practice and record
 * buttons start a backing track and swap their image, a finished recording is stored, and leaving
 * right after a key release raises no crash on another thread. Host supplies the started activity,
 * a SoundPool shadow with a sample loaded, key taps, the music player and the end of the track.
 */
package com.oblelix.lalights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SingleKeyboardActivityTest {

	@Test
	public void noteButtonPlaysItsSampleAndPracticeToggles() throws Exception {
		SingleKeyboardActivity keyboard = Host.start(SingleKeyboardActivity.class, new Intent());
		ShadowSoundPool pool = Host.loaded(keyboard, R.raw.single_keyboard_3);
		Host.tap(keyboard.findViewById(R.id.single_keyboard_3));
		assertTrue(pool.wasResourcePlayed(R.raw.single_keyboard_3));
		// The neighbouring key's sample and the synthesizer sample at the same index must stay
		// unplayed, so a plain intent uses the ordinary keyboard sounds for key 3.
		assertFalse(pool.wasResourcePlayed(R.raw.single_keyboard_2));
		assertFalse(pool.wasResourcePlayed(R.raw.single_synthesizer_3));

		View practice = keyboard.findViewById(R.id.button_single_keyboard_practice);
		practice.performClick();
		assertTrue(Host.track(keyboard).isPlaying());
		assertEquals(R.drawable.btn_single_practice_stop, Host.image(practice));
		practice.performClick();
		assertFalse(Host.track(keyboard).isPlaying());
		assertEquals(R.drawable.btn_single_practice_play, Host.image(practice));
	}

	@Test
	public void recordingIsStoredAndOpensInPlayer() throws Exception {
		// With the instrument extra set to 3, the stored recording is expected under the
		// synthesizer names checked below.
		SingleKeyboardActivity keyboard = Host.start(SingleKeyboardActivity.class, new Intent().putExtra("instrument", 3));
		keyboard.findViewById(R.id.button_single_keyboard_rec).performClick();
		assertTrue(Host.track(keyboard).isPlaying());
		Host.tap(keyboard.findViewById(R.id.single_keyboard_5));
		// Ending the backing track that recording started is what leads to the recording being
		// stored, with key 5 expected in it.
		Host.endTrack();
		Host.assertRecorded(keyboard, "Synthesizer ", "synthesizer", 5);
	}

	@Test
	public void leavingRightAfterAKeyIsReleasedDoesNotCrash() throws Exception {
		ActivityController<SingleKeyboardActivity> controller = Host.open(SingleKeyboardActivity.class, new Intent());
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions on other threads would not fail the test by themselves, so a default handler
		// collects them, and finally restores the previous handler whatever happens.
		Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
		try {
			Host.tap(controller.get().findViewById(R.id.single_keyboard_1));
			controller.get().findViewById(R.id.button_single_keyboard_back).performClick();
			controller.pause().stop().destroy();
			// The 400 ms sleep leaves time for delayed work from the key release to run after
			// destroy; anything it throws lands in crashes, which must stay empty.
			Thread.sleep(400);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals(List.of(), crashes);
	}
}
