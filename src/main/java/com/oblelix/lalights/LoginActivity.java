/*
 * Keeps one user name and password pair in the private prefLogin preferences. Register overwrites
 * that pair with whatever the two fields hold, and Login compares the fields against it. Only an
 * exact match of both non-empty fields writes isLogin, answers the caller with RESULT_OK and
 * closes the screen. Every other outcome shows a toast and leaves the screen open.
 */
package com.oblelix.lalights;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Register and log in against the pair kept in the prefLogin preferences, which DisclaimerActivity
 * reads. A successful login stores isLogin and answers RESULT_OK.
 */
public class LoginActivity extends Activity {

	/**
	 * Opened in onCreate before either listener is attached, so both click handlers can rely on
	 * it.
	 */
	private SharedPreferences prefLogin;
	private String PREF_LOGIN = "prefLogin";
	private EditText editUser;
	private EditText editPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		prefLogin = getSharedPreferences(PREF_LOGIN, MODE_PRIVATE);
		editUser = (EditText) findViewById(R.id.edit_login_user);
		editPassword = (EditText) findViewById(R.id.edit_login_password);

		Button btnRegister = (Button) findViewById(R.id.button_login_register);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Register does no check: empty fields are stored as empty strings, and a second
				// registration replaces the first pair.
				SharedPreferences.Editor editor = prefLogin.edit();
				editor.putString("user", editUser.getText().toString());
				editor.putString("password", editPassword.getText().toString());
				// commit writes synchronously, so a Login clicked right afterwards already reads
				// the new pair.
				editor.commit();
				Toast.makeText(getApplicationContext(), "Registration saved.",
						Toast.LENGTH_SHORT).show();
			}
		});

		Button btnLogin = (Button) findViewById(R.id.button_login_login);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String user = editUser.getText().toString();
				String password = editPassword.getText().toString();
				// This is checked before the comparison, so an empty pair stored by Register can
				// never match.
				if (user.length() == 0 || password.length() == 0) {
					Toast.makeText(getApplicationContext(),
							"Enter user name and password.", Toast.LENGTH_SHORT).show();
				} else if (user.equals(prefLogin.getString("user", null))
						&& password.equals(prefLogin.getString("password", null))) {
					// Both fields matched the stored pair. With nothing registered, getString
					// returns null and equals is false, so a login needs a prior Register.
					SharedPreferences.Editor editor = prefLogin.edit();
					editor.putBoolean("isLogin", true);
					editor.commit();
					// The caller started this screen for a result, and OK is its sign that the
					// login succeeded.
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(getApplicationContext(),
							"Wrong user name or password.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}
}
