/*
 * Main menu screen: it goes full-screen, initialises Scoreloop, chooses one of two layouts by
 * upgrade state, and binds the buttons and options-menu items that open the other screens. The
 * upgrade state is cached in isUpgraded. refreshUpgradedState compares the cache with mZaltaVan,
 * and buildLayout rebuilds the whole content view when the state has changed; this check runs on
 * later resumes and when the session service connects. isCreating separates the first onResume
 * after creation, which schedules an upgrade interstitial for users who are not upgraded, from
 * later ones. Session events reach the UI only between onResume and onPause, forwarded through
 * mHandler.
 */
package com.nordano.tossit.preview.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.common.utils.ErrorReporter;
import com.nordano.tossit.preview.common.utils.ViewUtils;
import com.nordano.tossit.preview.scoreloop.ProfileActivity;
import com.nordano.tossit.preview.scoreloop.ScoreloopManager;
import com.zaltavan.clay.activity.ClayActivity;
import com.zaltavan.clay.utils.Log;

public class MainMenuActivity extends ClayActivity {

    static final String TAG = "MainMenuActivity";

    /**
     * Delay passed to postDelayed before the upgrade interstitial starts.
     */
    private static final int UPGRADE_INTERSTITIAL_DELAY = 100; // milliseconds

    /**
     * Whether the user is upgraded.
     */
    private boolean isUpgraded = false;

    /**
     * True from onCreate until the end of the first onResume; it tells onResume whether to show
     * the interstitial or to check for a change in upgrade state.
     */
    private boolean isCreating = true;

    private SessionListener mSessionListener = new SessionListener();
    /**
     * A handler to receive callbacks from {@link #mSessionListener}.
     */
    private Handler mHandler = new SessionHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * Remove title bar and hide status bar
         */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        isCreating = true;

        ScoreloopManager.init(this, "YOUR_SCORELOOP_GAME_ID", "YOUR_SCORELOOP_GAME_SECRET");

        // The state is refreshed before buildLayout so the right layout is chosen. The change flag
        // is ignored because no layout exists yet.
        refreshUpgradedState();
        buildLayout();

        // set up error handler
        ErrorReporter reporter = ErrorReporter.getInstance();
        reporter.Init(this);
        // Init must come first, because the check that follows relies on the reporter being set up
        // with this context.
        reporter.CheckErrorsAndSendMailIfUserApproves(this);
    }

    /**
     * Checks the current UpgradedState and returns whether the state has
     * changed.
     */
    private boolean refreshUpgradedState() {

        // For example, a cached false with mZaltaVan now reporting true returns true; true with
        // true returns false. Since the field starts false, the first call reports a change only
        // for an upgraded user.
        boolean wasUpgraded = isUpgraded;
        isUpgraded = mZaltaVan.isUpgraded();

        Log.v(TAG, "zaltaVan isUpgraded => " + isUpgraded);

        // return whether there was a change
        return wasUpgraded != isUpgraded;
    }

    private void buildLayout() {

        // The upgraded layout may lack the free-upgrade button, which is why bindMenu binds that
        // button only in the not-upgraded case.
        setContentView(isUpgraded ? R.layout.main_menu_upgraded : R.layout.main_menu_not_upgraded);
        
        // Try Ad Sense
        ViewUtils.setUpAdsense(this);

        // engagement bar
        setEngagementBarLayout(R.id.engagement_bar);

        // menu
        bindMenu();
    }

    @Override
    protected void onResume() {

        // Registered here and removed in onPause, so connect events are handled only while the
        // menu is in the foreground.
        session.addListener(mSessionListener);

        // On a later resume, for example after returning from an upgrade, the layout is rebuilt
        // only when the cached state differs from mZaltaVan.
        if (isCreating == false) {
            // refresh the UI if in the background and upgrade state changed
            boolean hasChangedState = refreshUpgradedState();
            if (hasChangedState) {
                buildLayout();
            }
        } else {
            // show interstitial to upgrade
            Log.v(TAG, "Showing interstitial");

            if (mZaltaVan.isUpgraded() == false) {
                // if not upgraded, slide the upgrade screen up delayed so it
                // backgrounds properly

                final View playButton = findViewById(R.id.menu_play);

                // Passing true shows the skip links in UpgradeActivity. The "upgrade_interstitial"
                // form type is forwarded to registration if the user picks upgrade.
                playButton.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        startActivity(UpgradeActivity.createIntent(MainMenuActivity.this, true, "upgrade_interstitial"));
                        // Build.VERSION.SDK is a string and is parsed here. EclairPlus is touched
                        // only on SDK 5 or later, so its static check does not throw on this path.
                        if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
                            EclairPlus.overridePendingTransition(MainMenuActivity.this);
                        }
                    }
                }, UPGRADE_INTERSTITIAL_DELAY);
            }
        }

        // Cleared after the first resume so the interstitial runs once per creation of the
        // activity.
        isCreating = false;

        super.onResume();
    }

    @Override
    protected void onPause() {

        session.removeListener(mSessionListener);

        super.onPause();
    }

    /**
     * Every button id bound here must exist in whichever layout buildLayout chose; otherwise
     * findViewById returns null and setOnClickListener throws.
     */
    private void bindMenu() {
        ((Button)findViewById(R.id.menu_play)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlay();
            }
        });

        // only bind it if available - otherwise it's null
        if (isUpgraded == false) {
            Button btnUpgradeFree = ((Button)findViewById(R.id.menu_upgrade_free));
            btnUpgradeFree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUpgrade("upgrade_main_menu");
                }
            });
        }

        ((Button)findViewById(R.id.menu_challenge)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChallenges();
            }
        });

        ((Button)findViewById(R.id.menu_high_scores)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHighScores();
            }
        });

        ((Button)findViewById(R.id.menu_settings)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettings();
            }
        });

        ((Button)findViewById(R.id.menu_help)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelp();
            }
        });
    }

    private void showUpgrade(String formTypeName) {
        // false hides the skip links, because the user asked for this screen.
        startActivity(UpgradeActivity.createIntent(this, false, formTypeName));
    }

    private void showPlay() {
        startActivity(PlayGameActivity.createIntent(this));
    }

    private void showHelp() {
        startActivity(new Intent(this, HelpActivity.class));
    }

    private void showChallenges() {
        PlayGameActivity.showChallengeActivity(this);
    }

    private void showProfile() {
        // Show Profile
        Intent intent = new Intent(this, ProfileActivity.class);
        startActivity(intent);
    }

    private void showHighScores() {
        PlayGameActivity.showTopScores(this);
    }

    private void showSettings() {
        PlayGameActivity.showSettings(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true only for the five ids handled here, leaving other items to the system. The
     * profile screen is reached only from this menu, not from a button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean processed = false;
        switch (menuItem.getItemId()) {
            case R.id.menu_challenge:
                showChallenges();
                processed = true;
                break;
            case R.id.menu_high_scores:
                showHighScores();
                processed = true;
                break;
            case R.id.menu_settings:
                showSettings();
                processed = true;
                break;
            case R.id.menu_help:
                showHelp();
                processed = true;
                break;

            case R.id.menu_profile:
                showProfile();
                processed = true;
                break;
        }

        return processed;
    }

    /**
     * Handles session service events.
     */
    class SessionListener extends com.zaltavan.clay.binding.SessionListener {
        @Override
        public void onSessionServiceConnected() {
            // The callbacks are turned into messages so the work runs in mHandler's handleMessage,
            // on the thread that created the activity, where buildLayout may touch views.
            mHandler.sendEmptyMessage(SessionHandler.MSG_SESSION_SERVICE_CONNECTED);
        }

        @Override
        public void onSessionServiceDisconnected() {
            mHandler.sendEmptyMessage(SessionHandler.MSG_SESSION_SERVICE_DISCONNECTED);
        }
    }

    /**
     * Handles session service events.
     */
    class SessionHandler extends Handler {
        static final int MSG_SESSION_SERVICE_CONNECTED = 0;
        static final int MSG_SESSION_SERVICE_DISCONNECTED = 1;

        @Override
        public void handleMessage(Message msg) {
            // Only the connect message is acted on; a disconnect message matches no case and is
            // ignored.
            switch (msg.what) {
                case MSG_SESSION_SERVICE_CONNECTED:
                    if (refreshUpgradedState()) {
                        buildLayout();
                    }
                    break;
            }
        }
    }

    /**
     * Used by LaunchActivity to open the menu once the splash ends.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MainMenuActivity.class);
        return intent;
    }

    /**
     * Hack to encapsulate 2.0+ features to prevent runtime crashes when
     * access to classes that don't exist on older versions of Android OS
     */
    static class EclairPlus {
        static {
            if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
            } else {
                // Ensure this class is never accessed on older SDKs
                throw new RuntimeException(
                        "Should not get to EclairPlus class unless sdk is >= 5!");
            }
        }

        public static void overridePendingTransition(Activity activity) {
            // Applies the slide-up animations in place of the default transition for the
            // interstitial; overridePendingTransition needs SDK 5 or later.
            activity.overridePendingTransition(R.anim.up_in, R.anim.up_out);
        }
    }
}
