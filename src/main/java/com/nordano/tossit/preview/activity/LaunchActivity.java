/*
 * Shows a splash screen for one second, then replaces itself with the main menu. In internal
 * builds it first reads the settings URL from the "PlayGameActivity" preferences, falling back to
 * INTERNAL_SETTINGS_URL, and hands it to mZaltaVan. The delayed Runnable is posted in onCreate and
 * removed in onPause, so leaving the splash early cancels the move to the menu.
 */
package com.nordano.tossit.preview.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.common.utils.Constants;
import com.zaltavan.clay.activity.ClayActivity;
import com.zaltavan.clay.utils.Log;

public class LaunchActivity extends ClayActivity implements Constants {

	private static final int INTERSTITIAL_DELAY = 1000; // milliseconds

	/**
	 * Handles moving to the main menu after the intial splash screen.
	 */
	final Handler handler = new Handler();

	final Runnable finishSplash = new Runnable() {
		public void run() {
			// Finishing the splash first keeps it off the back stack, so Back from the main menu
			// does not return here.
			finish();
			startActivity(MainMenuActivity.createIntent(LaunchActivity.this));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash_screen);

		if (INTERNAL_BUILD) {
			// This is the same preference file and key that SettingsActivity edits, so a URL
			// changed there is picked up here on the next launch.
			SharedPreferences prefs = getSharedPreferences(
					"PlayGameActivity", MODE_PRIVATE);
			String settingsUrl = prefs.getString(SettingsActivity.PREF_CLAY_API_URL,
					INTERNAL_SETTINGS_URL);
			Log.v("ClayActivity", "Settings URL from preferences: " + settingsUrl);

			mZaltaVan.setSettingsUrl(settingsUrl, SETTINGS_URL_AUTHORIZATION);
		}

		// go to the main menu
		handler.postDelayed(finishSplash, INTERSTITIAL_DELAY);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// cancel moving on to the main menu
		handler.removeCallbacks(finishSplash);
	}
}
