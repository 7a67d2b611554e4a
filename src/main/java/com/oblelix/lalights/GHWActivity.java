/*
 * Shows a single layout for about three seconds and then closes itself.
 */
package com.oblelix.lalights;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

public class GHWActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ghw);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("LALight", "POST RESUME.....");

		// Each onResume starts a fresh thread that sleeps 3000 ms and then calls finish, so
		// resuming again starts another wait. An interrupt only cuts the wait short.
		Thread thread = new Thread() {
			public void run() {
				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				GHWActivity.this.finish();
			}
		};

		thread.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ghw, menu);
		return true;
	}

}
