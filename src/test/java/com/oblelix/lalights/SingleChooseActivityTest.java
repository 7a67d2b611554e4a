/*
 * Tests the instrument picker: opening the guitar or keyboard, switching either one to its
 * alternate sound, and how back and exit-mode buttons on an instrument screen pass up to the
 * picker and the single menu. Each step reads the intent an activity started, opens the target
 * screen with it, clicks a button there, and hands the child's outcome back with Host.relay. The
 * checks then look at the instrument image, whether a given raw sound was played through the
 * SoundPool shadow, and the finishing flags.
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
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SingleChooseActivityTest {

	/** Opens an instrument from the picker, presses its switch button, and opens what the picker starts then. */
	private static <T extends Activity> T switched(Class<T> screen, int choose, int switchTo) {
		SingleChooseActivity picker = Host.start(SingleChooseActivity.class, new Intent());
		picker.findViewById(choose).performClick();
		// The started intent is kept so the same object can be passed to relay after the switch
		// button is pressed.
		Intent started = shadowOf(picker).getNextStartedActivity();
		T first = Host.start(screen, started);
		first.findViewById(switchTo).performClick();
		// The second getNextStartedActivity is read only after relay, so the screen returned is
		// the one the picker starts in response to the child's switch result.
		Host.relay(picker, started, first);
		return Host.start(screen, shadowOf(picker).getNextStartedActivity());
	}

	@Test
	public void guitarWahButtonReopensWithWah() throws Exception {
		GuitarDistortionActivity wah = switched(GuitarDistortionActivity.class,
				R.id.button_single_choose_guitar, R.id.button_single_wah);
		assertEquals(R.drawable.bg_single_instrument_wah, Host.image(wah.findViewById(R.id.single_guitar_instrument)));
		// The wah sample is loaded before the tap, and the returned SoundPool shadow is then asked
		// whether that exact resource was played.
		ShadowSoundPool pool = Host.loaded(wah, R.raw.guitar_wah_0);
		Host.tap(wah.findViewById(R.id.button_note_0));
		assertTrue(pool.wasResourcePlayed(R.raw.guitar_wah_0));
	}

	@Test
	public void keyboardSynthesizerButtonReopensWithSynthesizer() throws Exception {
		SingleKeyboardActivity synth = switched(SingleKeyboardActivity.class,
				R.id.button_single_choose_keyboad, R.id.button_single_synthesizer);
		assertEquals(R.drawable.bg_single_instrument_synthesizer, Host.image(synth.findViewById(R.id.single_keyboard_instrument)));
		ShadowSoundPool pool = Host.loaded(synth, R.raw.single_synthesizer_0);
		Host.tap(synth.findViewById(R.id.single_keyboard_0));
		assertTrue(pool.wasResourcePlayed(R.raw.single_synthesizer_0));
	}

	@Test
	public void exitModeEndsFlowAndBackOnlyClosesInstrument() {
		SingleActivity single = Host.start(SingleActivity.class, new Intent());
		single.findViewById(R.id.button_single_mode_play).performClick();
		Intent pickerIntent = shadowOf(single).getNextStartedActivity();
		SingleChooseActivity picker = Host.start(SingleChooseActivity.class, pickerIntent);

		picker.findViewById(R.id.button_single_choose_keyboad).performClick();
		Intent started = shadowOf(picker).getNextStartedActivity();
		SingleKeyboardActivity keyboard = Host.start(SingleKeyboardActivity.class, started);
		keyboard.findViewById(R.id.button_single_keyboard_back).performClick();
		Host.relay(picker, started, keyboard);
		// Back must close only the keyboard: after relay the picker is still running and can open
		// another instrument.
		assertTrue(keyboard.isFinishing());
		assertFalse(picker.isFinishing());

		picker.findViewById(R.id.button_single_choose_guitar).performClick();
		started = shadowOf(picker).getNextStartedActivity();
		GuitarDistortionActivity guitar = Host.start(GuitarDistortionActivity.class, started);
		guitar.findViewById(R.id.button_single_guitar_exitmode).performClick();
		// Exit mode chains upward: relaying the guitar's result finishes the picker, and relaying
		// the picker's result with the intent that started it finishes the single menu too.
		Host.relay(picker, started, guitar);
		assertTrue(picker.isFinishing());
		Host.relay(single, pickerIntent, picker);
		assertTrue(single.isFinishing());
	}
}
