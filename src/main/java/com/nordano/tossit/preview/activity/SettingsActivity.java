/*
 * Preference screen backed by the private "PlayGameActivity" shared preferences, plus the key
 * constants that other classes use to read and write that file. The file name and mode must be set
 * before addPreferencesFromResource so the inflated preferences bind to that file. Internal builds
 * add extra preferences, and a change to the settings URL is passed to ZaltaVan at once, while
 * LaunchActivity reads the stored value at startup.
 */
package com.nordano.tossit.preview.activity;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.common.utils.Constants;
import com.zaltavan.clay.ZaltaVan;

public class SettingsActivity extends PreferenceActivity implements Constants{
    
    // Preferences
    public static final String PREF_KEY_SOUND = "Sound";
    public static final String PREF_KEY_VIBRATION = "Vibration";
    public static final String PREF_KEY_WIND_MAGNITUDE = "WindMagnitude";
    public static final String PREF_KEY_PROFILE_CREATED = "ProfileCreated";
    public static final String PREF_KEY_WIND_SPEED_DIGITS_ON = "WindSpeed";
    public static final String PREF_KEY_RATE_ME_DIALOG_SHOWN = "RateMeDialogShown";
    public static final String PREF_KEY_STREAK = "Streak";
    public static final String PREF_KEY_HIGHESTSTREAK = "HighestStreak";
    public static final String PREF_KEY_STREAK_LEVEL9_RESET = "Level9ResetStreak";
    public static final String PREF_LEVEL9_TIME = "Level9Time";
    public static final String PREF_CLAY_API_URL = "ClaySettingsUrl";
    public static final String PREF_LEVEL3_POSITION = "Level3Position";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // If these lines ran after addPreferencesFromResource, the preferences would bind to the
        // default file instead of the one the game reads.
        getPreferenceManager().setSharedPreferencesName("PlayGameActivity");
        getPreferenceManager().setSharedPreferencesMode(MODE_PRIVATE);
        addPreferencesFromResource(R.xml.preferences);

        if (INTERNAL_BUILD) {
            addPreferencesFromResource(R.xml.preferences_internal);
            findPreference(PREF_CLAY_API_URL)
                    .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
                    {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            // The new value is applied right away rather than on the next launch.
                            // Returning true accepts the change so it is also stored under
                            // PREF_CLAY_API_URL.
                            ZaltaVan.getInstance().setSettingsUrl((String)newValue, SETTINGS_URL_AUTHORIZATION);

                            return true;
                        }

                    });
        }
    }
}
