/*
 * Checks that the sound, vibration and wind-digit check boxes start checked, and that clicking
 * each list row turns its box off. It also checks that the game started afterwards copies the off
 * values into Settings. The API URL preference must be absent from the screen.
 */
package com.nordano.tossit.preview.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.widget.ListView;

import com.nordano.tossit.preview.full.Settings;
import com.nordano.tossit.preview.host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void theCheckBoxesSetWhatTheGameReadsOnItsNextStart() throws Exception {
		GameHost.prepare();
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity activity = settings.get();
		// The key order must match the row order of the list, because performItemClick(i) clicks
		// row i.
		String[] keys = { SettingsActivity.PREF_KEY_SOUND, SettingsActivity.PREF_KEY_VIBRATION,
				SettingsActivity.PREF_KEY_WIND_SPEED_DIGITS_ON };
		ListView list = activity.getListView();
		for (int i = 0; i < keys.length; i++) {
			CheckBoxPreference box = (CheckBoxPreference) activity.findPreference(keys[i]);
			assertTrue(box.isChecked());
			shadowOf(list).performItemClick(i);
			assertFalse(box.isChecked());
		}
		// the settings URL is for internal builds only
		assertNull(activity.findPreference(SettingsActivity.PREF_CLAY_API_URL));
		// The settings screen is closed before the game starts, just as a user would leave it.
		settings.pause().stop().destroy();

		// Starting and ending the game is enough, because the three flags are checked right after
		// its setup.
		GameHost.end(GameHost.startGame());
		assertFalse(Settings.soundOn);
		assertFalse(Settings.vibrateOn);
		assertFalse(Settings.windSpeedDigitsOn);
	}
}
