/*
 * Robolectric tests of the disclaimer and login path. Agreeing starts LoginActivity for a result,
 * and registering then logging in with the same pair sets isLogin and answers RESULT_OK. The
 * disclaimer passes that OK on, and a disclaimer opened later finishes at once. A second test
 * checks that a wrong password and an empty field each leave the login screen open with their own
 * toast and isLogin unset.
 */
package com.oblelix.lalights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerLoginTest {

	/**
	 * Fills both login fields. Callers click a button afterwards, because the handlers read the
	 * fields at click time.
	 */
	private static void enter(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.edit_login_user)).setText(user);
		((EditText) login.findViewById(R.id.edit_login_password)).setText(password);
	}

	@Test
	public void agreeRegisterAndLoginAnswersOk() {
		DisclaimerActivity disclaimer = Robolectric.setupActivity(DisclaimerActivity.class);
		disclaimer.findViewById(R.id.button_setuju).performClick();
		// The login screen is started for a result, so its intent comes from the for-result queue.
		// That same intent is reused to build the screen and to return its answer.
		Intent intent = shadowOf(disclaimer).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		enter(login, "ann", "secret");
		login.findViewById(R.id.button_login_register).performClick();
		login.findViewById(R.id.button_login_login).performClick();
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(login.getSharedPreferences("prefLogin", Context.MODE_PRIVATE).getBoolean("isLogin", false));

		// The result is delivered by hand, matched by the intent the disclaimer started.
		shadowOf(disclaimer).receiveResult(intent, Activity.RESULT_OK, null);
		assertTrue(disclaimer.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(disclaimer).getResultCode());
		// Once logged in, the disclaimer closes itself with OK.
		DisclaimerActivity again = Robolectric.setupActivity(DisclaimerActivity.class);
		assertTrue(again.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
	}

	@Test
	public void wrongPasswordOrEmptyFieldStays() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		enter(login, "ann", "secret");
		login.findViewById(R.id.button_login_register).performClick();
		// The same user with a different password reaches the mismatch branch.
		enter(login, "ann", "guess");
		login.findViewById(R.id.button_login_login).performClick();
		assertEquals("Wrong user name or password.", ShadowToast.getTextOfLatestToast());
		// An empty password is caught before any comparison, which gives the other message.
		enter(login, "ann", "");
		login.findViewById(R.id.button_login_login).performClick();
		assertEquals("Enter user name and password.", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// Neither failure sets isLogin; the default false is returned while the key is absent.
		assertFalse(login.getSharedPreferences("prefLogin", Context.MODE_PRIVATE).getBoolean("isLogin", false));
	}
}
