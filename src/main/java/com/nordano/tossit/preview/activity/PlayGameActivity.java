/*
 * Hosts the game screen: a full-screen GameSurfaceView with an ad banner and an engagement bar
 * layered over it, plus the options menu, dialogs and navigation to score, challenge, profile,
 * help, settings and upgrade screens. onCreate copies display metrics and stored settings into the
 * static StatUtils and Settings fields, then builds a Handler through which the game view asks
 * this activity to open screens, show dialogs, finish challenges or restart sound. Scores for
 * levels 1 to 9 are loaded from SharedPreferences into the game view on every resume and written
 * back, encrypted where possible, on pause, on the back key and before settings. Challenge runs
 * follow the static Settings.CHALLENGE_MODE and CHALLENGE_ACCEPTED flags: onResume swaps the
 * challenge score into the current level, and finishChallenge restores the earlier score and
 * passes the result to a challenge activity.
 */
package com.nordano.tossit.preview.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordano.games.common.Encryptor;
import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.common.stage.GameStage;
import com.nordano.tossit.preview.common.stage.MenuScreen;
import com.nordano.tossit.preview.common.stage.StageLevel9;
import com.nordano.tossit.preview.common.utils.Constants;
import com.nordano.tossit.preview.common.utils.ErrorReporter;
import com.nordano.tossit.preview.common.utils.SoundManager;
import com.nordano.tossit.preview.common.utils.StatUtils;
import com.nordano.tossit.preview.common.utils.ViewUtils;
import com.nordano.tossit.preview.full.GameSurfaceView;
import com.nordano.tossit.preview.full.Settings;
import com.nordano.tossit.preview.scoreloop.ChallengeAcceptanceActivity;
import com.nordano.tossit.preview.scoreloop.ChallengesActivity;
import com.nordano.tossit.preview.scoreloop.HighScoresActivity;
import com.nordano.tossit.preview.scoreloop.ProfileActivity;
import com.nordano.tossit.preview.scoreloop.ScoreloopManager;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdSenseSpec;
import com.zaltavan.clay.activity.ClayActivity;
import com.zaltavan.clay.activity.RegistrationActivity;
import com.zaltavan.clay.view.EngagementBarLayout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PlayGameActivity extends ClayActivity implements Constants {

	/**
	 * Also names the private SharedPreferences file opened in onCreate, so changing it leaves
	 * every stored score, setting and one-time flag behind in the old file.
	 */
	public static final String TAG = "PlayGameActivity";

	public static final int AD_NETWORK_ADSENSE = 0;
	public static final int AD_NETWORK_ADMOB = AD_NETWORK_ADSENSE + 1;

	public static final boolean ADS_TESTMODE = false;

	/**
	 * Compared in onResume with the highest score of level 1; a value of 18 or more shows the rate
	 * dialog, once per install, because the shown flag is persisted.
	 */
	public static final int RATE_ME_MIN_HIGH_SCORE = 18;
	/**
	 * Intent extra holding the initial menu state; written by createIntent(Context, int) and read
	 * once in onResume.
	 */
	private static final String EXTRA_STATE = "posimotion.tictactoe.extras.GAME_LOCATION";

	public static final String EVENT_ID_ERRORS_DRAW_RECYCLED_SPLASH = "ErrorDrawRecycledSplash";
	public static final String EVENT_ID_ERRORS_DRAW_RECYCLED_BITMAP = "ErrorDrawRecycledBitmap";
	public static final String EVENT_ID_ERRORS_MEDIA_PLAYER_ERROR = "ErrorMediaPlayer";

	public static final String EVENT_ID_LEVEL_STARTED = "StartLevel";

	public static final int GAME_MODE_MIN = 0;
	public static final int GAME_MODE_COUNT = 12;

	/**
	 * Message codes for the Handler from createHandler; every code handled there must stay
	 * distinct from the others.
	 */
	public static final int SHOW_GAME_OVER_DIALOG = 12;
	public static final int RESTART_SOUND_MANAGER = 10;

	public static final String URL_BUY_COINS = "http://community.scoreloop.com/dashboard/prices";

	public static final String SUBMIT_CHALLENGE = "SUBMITCHALLENGE";
	public static final String ADWHIRL_KEY = "ADWHIRL_KEY_PLACEHOLDER";

	public static final String ADSENSE_CHANNEL_ID = "ADSENSE_CHANNEL_ID_PLACEHOLDER";
	public static final String ADSENSE_COMPANY_NAME = "zaltaVan.com";
	public static final String ADSENSE_APP_NAME = "Toss It: Preview";
	public static final AdSenseSpec.AdType ADSENSE_AD_TYPE = AdSenseSpec.AdType.TEXT_IMAGE;
	public static final AdSenseSpec.AdFormat ADSENSE_AD_FORMAT = AdSenseSpec.AdFormat.BANNER;
	public static final AdSenseSpec.ExpandDirection ADSENSE_EXPAND_DIRECTION = AdSenseSpec.ExpandDirection.BOTTOM;

	/**
	 * Dialog ids numbered consecutively from 0, passed to showDialog and matched in
	 * onCreateDialog.
	 */
	public static final int DIALOG_RATE_ME = 0;
	public static final int DIALOG_SUBMITSCORE = DIALOG_RATE_ME + 1;
	public static final int DIALOG_LIMIT = DIALOG_SUBMITSCORE + 1;
	public static final int DIALOG_FINISH_CHALLENGE = DIALOG_LIMIT + 1;
	public static final int DIALOG_GAME_OVER_STAGE9 = DIALOG_FINISH_CHALLENGE + 1;
	public static final int DIALOG_NOT_LICENSED_COPY = DIALOG_GAME_OVER_STAGE9 + 1;

	public static final String INTENT_SUBMIT = "SUBMIT";
	public static final String INTENT_HIGHESTSTREAK = "HIGHESTSTREAK";
	public static final String INTENT_FIRSTTIME = "FIRSTTIME";
	public static final String INTENT_CHALLENGE = "CHALLENGE";
	public static final String INTENT_SUBMIT_FIRSTTIME = "SUBMITFORSTTIME";

	/**
	 * Key under which finishChallenge puts the challenge score in the result context map.
	 */
	public static final String CONTEXT_KEY_RESULT = "TI_GAME_RESULT";

	public static final int MAX_SCORE_VALUE = 1000000;

	public static final int OPEN_LIMIT_DIALOG = 4;
	public static final int OPEN_PROFILE = 3;
	public static final int OPEN_CHALLENGE = 2;

	public static final int CHANGE_AD_NETWORK = 7;
	public static final int OPEN_HIGH_SCORE = 8;
	public static final int OPEN_HELP = 9;
	public static final int BUYFULLVERSION = 1;
	public static final int CHALLENGE_FINISHED = 5;
	public static final int CHALLENGE_ACCEPTED_FINISHED = 6;

	public static final String GAME_ID = "SCORELOOP_GAME_ID_PLACEHOLDER";
	public static final String GAME_SECRET = "SCORELOOP_GAME_SECRET_PLACEHOLDER";

	/**
	 * Holds each level's score and highest score and the current stage; created in onCreate and
	 * used by nearly every method.
	 */
	private GameSurfaceView gameView;

	/**
	 * Private preferences holding sound and wind settings, per-level scores, level 3 position,
	 * level 9 time and the one-time flags.
	 */
	private SharedPreferences mPrefs;

	/**
	 * Created once in onCreate and handed to the game view, the sound manager and the trajectory
	 * handler, so all of their messages arrive in createHandler.
	 */
	private Handler playGameHandler;
	/**
	 * Item ids used both when building the menu and when dispatching selections; the display order
	 * is passed separately in onCreateOptionsMenu.
	 */
	private final int MENU_SETTINGS = 0, MENU_SUBMIT = 1, MENU_TOPSCORES = 2,
			MENU_CHALLENGE = 3, MENU_PROFILE = 4, MENU_HELP = 5,
			MENU_UPGRADE = 6;

	/**
	 * Set to true whenever another screen or dialog is opened, set back to false in onResume and
	 * after the level 9 game-over dialog; onResume reads it before resuming the game thread.
	 */
	private boolean gamePaused = false;
	public boolean challengeMode = false;
	public boolean challengeAccepted = false;
	/**
	 * Ensures the intent's initial menu state is applied only on the first resume of this
	 * instance.
	 */
	private boolean hasInitiated = false;
	/**
	 * True only between onCreate and the first onResume, which lets onResume tell the resume that
	 * follows creation apart from any later one.
	 */
	private boolean mIsCreating = false;
	/**
	 * Prefix of every per-level encryption key; changing it means previously stored strings no
	 * longer decrypt to the saved scores.
	 */
	private final String ENCRYPTION_SEED = "ENCRYPTION_SEED_PLACEHOLDER";

	@Override
	public void onCreate(Bundle icicle) {
		// Raised before anything else so the first onResume after creation sees it.
		mIsCreating = true;
		super.onCreate(icicle);

		// Window features must be requested before setContentView, which runs at the end of this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ScoreloopManager.init(this, GAME_ID, GAME_SECRET);

		final ErrorReporter reporter = ErrorReporter.getInstance();
		reporter.Init(this);
		reporter.CheckErrorsAndSendMailIfUserApproves(this);

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Scales the width so that a 320 px wide screen gives 160; for example, 480 px gives 480 /
		// 320 * 160 = 240, and the same value is used vertically.
		StatUtils.screenDensityX = (metrics.widthPixels / 320f) * 160f;
		StatUtils.screenDensityY = StatUtils.screenDensityX;

		StatUtils.screenWidthPix = metrics.widthPixels;
		StatUtils.screenHeightPix = metrics.heightPixels;

		StatUtils.screenWidthDip = StatUtils.pixelToDip_X(metrics.widthPixels);
		StatUtils.screenHeightDip = StatUtils
				.pixelToDip_Y(metrics.heightPixels);

		// Top-right corner point: x is 320 converted by dipToArdp_X, and y is 0.
		StatUtils.screenTopRight = new PointF(StatUtils
				.dipToArdp_X(320f), 0f);

		mPrefs = getSharedPreferences(TAG, MODE_PRIVATE);
		// Runs before onResume loads scores, so the one-time level 9 reset is already stored when
		// loadScoreFromPrefs reads it.
		resetHighestScoreOnce();
		// Defaults for a fresh install: sound, vibration and wind digits on, wind magnitude 0.1,
		// rate dialog not yet shown.
		Settings.soundOn = mPrefs.getBoolean("Sound", true);
		Settings.vibrateOn = mPrefs.getBoolean("Vibration", true);
		Settings.windSpeedDigitsOn = mPrefs.getBoolean("WindSpeed", true);
		Settings.windMagnitude = mPrefs.getFloat("WindMagnitude", 0.1f);
		Settings.rateMeDialogHasBeenShown = mPrefs.getBoolean(
				"RateMeDialogShown", false);
		// finishChallenge clears this flag again.
		Settings.level9restoredFromPause = true;

		// The handler has to exist first because the game view constructor receives it.
		playGameHandler = createHandler();
		gameView = new GameSurfaceView(this, playGameHandler);
		gameView.setSharedPrefs(mPrefs);

		// FrameLayout draws its children in the order they are added, so the ad view and the
		// engagement bar sit on top of the game surface; the bar spans the full width at the
		// bottom.
		FrameLayout layout = new FrameLayout(this);
		layout.setBackgroundResource(R.drawable.menu_bg_hdpi);
		layout.addView(gameView);

		ViewGroup adView = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.adview, null);
		ViewUtils.setUpAdsense(this, adView);
		layout.addView(adView);

		View enagementBar = EngagementBarLayout.getEngagementBarLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		layout.addView(enagementBar, params);

		setContentView(layout);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.d(TAG, "onRestart called");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart called");
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only the resume that follows onCreate goes on normally; any later resume calls finish(),
		// yet the rest of this method still runs, because finish() does not return early.
		if (mIsCreating) {
			mIsCreating = false;
		} else {
			this.finish();
		}

		// Update title after a fresh upgrade
		if (mZaltaVan.isUpgraded()) {
			setTitle(R.string.app_name_pro);
		}

		gamePaused = false;
		// Paired with onEndSession in onPause.
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY_PLACEHOLDER");

		Log.d(TAG, "onResume called");
		// Any exception from reinitialising the stage is swallowed, so scores are still loaded and
		// the thread is still resumed.
		try {
			gameView.reInitialiseGameStage();
		} catch (Exception e) {
		}

		// Overwrites the in-memory scores with the stored ones on every resume; these match
		// because onPause wrote them.
		loadScoreFromPrefs();

		// Example: a level 1 best of 20 with the flag still false sets the flag and shows the
		// dialog; the flag reaches the preferences on the next saveDataToPrefs.
		if (gameView.getHighestScore(1) >= RATE_ME_MIN_HIGH_SCORE) {
			if (!Settings.rateMeDialogHasBeenShown) {
				Settings.rateMeDialogHasBeenShown = true;
				showDialog(DIALOG_RATE_ME);
			}
		}

		if (!hasInitiated) {
			// With no extra, the levels menu is shown; the settings state also switches the
			// settings panel on.
			int state = getIntent().getIntExtra(EXTRA_STATE, MenuScreen.STATE_LEVELS);
			Log.v(TAG, "Initiating with state: " + state);

			gameView.setMenu(true, state);

			switch (state) {
			case MenuScreen.STATE_SETTINGS:
				gameView.setSettingsOn();
				break;
			}

			hasInitiated = true;
		}

		// Refreshed from the statics each time; if both are set, challengeMode wins.
		challengeMode = Settings.CHALLENGE_MODE;
		challengeAccepted = Settings.CHALLENGE_ACCEPTED;

		if (challengeMode) {
			startChallenge();
		} else if (challengeAccepted) {
			startChallengeAccepted();
		}

		if (!gamePaused) {
			gameView.resumeGameThread();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Order matters: the game thread is paused before saveDataToPrefs reads scores from the
		// view, and the level's bitmaps are recycled last, after the physics thread has stopped.
		gamePaused = true;
		Log.d(TAG, "onPause called");

		gameView.pauseGameThread();
		saveDataToPrefs();
		gameView.stopPhysicsThread();
		FlurryAgent.onEndSession(this);

		recycleCurrentLevel();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop called");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy called");
		// onDestroy stops the game thread, while onPause only pauses it.
		gameView.stopGameThread();

		System.runFinalization();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SUBMIT, 0, "Submit Score").setIcon(
				R.drawable.menu_ic_submit);
		menu.add(0, MENU_TOPSCORES, 1, "Top Scores").setIcon(
				R.drawable.menu_ic_top_scores);
		menu.add(0, MENU_CHALLENGE, 2, "Challenge").setIcon(
				R.drawable.menu_ic_challenges);
		menu.add(0, MENU_HELP, 3, "Help").setIcon(R.drawable.menu_ic_help);
		menu.add(0, MENU_PROFILE, 4, "Profile").setIcon(
				R.drawable.menu_ic_profile);
		menu.add(0, MENU_SETTINGS, 5, "Settings").setIcon(
				R.drawable.menu_ic_settings);

		// The upgrade item is added only while mZaltaVan reports no upgrade.
		if (!mZaltaVan.isUpgraded()) {
			menu.add(0, MENU_UPGRADE, 6, R.string.upgrade_free).setIcon(
					R.drawable.menu_ic_submit);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While a challenge is running, no menu item acts; the finish-challenge dialog is shown
		// instead and false is returned.
		if (!challengeMode && !challengeAccepted) {
			switch (item.getItemId()) {
			case MENU_SETTINGS:
				// Saves first so the settings screen starts from stored values that match the
				// game.
				saveDataToPrefs();
				showSettings(this);
				return true;
			case MENU_SUBMIT:
				submitScore();
				return true;
			case MENU_TOPSCORES:
				// Like the other screen openers, this does nothing until the game view is
				// initialised.
				if (gameView.isGameInitialised()) {
					gamePaused = true;
					showTopScores(this);
				}
				return true;
			case MENU_CHALLENGE:
				openChallenges();
				return true;
			case MENU_PROFILE:
				openProfile();
				return true;
			case MENU_HELP:
				openHelp();
				return true;
			case MENU_UPGRADE:
				openUpgrade();
				return true;
			}
		} else {
			showDialog(DIALOG_FINISH_CHALLENGE);
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result of the registration screen
		if (requestCode == 2) {
			// The result is forwarded to the base activity's mZaltaVan, and then this activity
			// closes.
			mZaltaVan.onActivityResult(requestCode, resultCode, data);
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;

		// Only a back press during play, with the menu hidden, is consumed here; in the menu or
		// with no view yet, the key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && gameView != null
				&& !gameView.isMenuShown()) {
			saveDataToPrefs();
			if (!challengeMode && !challengeAccepted) {
				// Outside a challenge, back saves, flags level 3 as entered for the first time,
				// returns to the levels menu and frees the level's bitmaps.
				Settings.LEVEL3_FIRST_TIME = true;
				gameView.setMenu(true, MenuScreen.STATE_LEVELS);
				recycleCurrentLevel();
			} else {
				showDialog(DIALOG_FINISH_CHALLENGE);
			}

			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// The Activity caches each dialog built here by id until removeDialog is called, so text
		// set at creation stays fixed until then.
		Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		case DIALOG_RATE_ME:
			// The shown flag was set before showDialog, so neither button has to record it.
			builder.setMessage("Did you enjoy playing Toss It (if so, we would appreciate you rating it on the market)?")
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent i = new Intent(Intent.ACTION_VIEW,
											Uri.parse("market://details?id=com.nordano.tossit.preview"));
									startActivity(i);
								}
							})
					.setNegativeButton(android.R.string.cancel, null);
			dialog = builder.create();
			break;
		case DIALOG_LIMIT:
			// Both buttons end this activity; the upgrade button first opens registration, whose
			// result onActivityResult forwards.
			builder.setMessage(R.string.fullversion_notice).setCancelable(false)
			.setPositiveButton(R.string.clay_upgrade_now,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							openRegistration();
							finish();
						}
					})
			.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
			});
			dialog = builder.create();
			break;
		case DIALOG_FINISH_CHALLENGE:
			// The challenge score is baked into the message at creation, which is why Continue and
			// finishChallenge remove the cached dialog, letting the next showDialog rebuild it
			// with the current score.
			String msg = getString(R.string.challenge_finish_dialog) + " "
					+ Integer.toString(Settings.CHALLENGE_SCORE);
			builder.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton("Submit",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finishChallenge();
								}
							})
					.setNegativeButton("Continue",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									try {
										PlayGameActivity.this
												.removeDialog(DIALOG_FINISH_CHALLENGE);
									} catch (Exception e) {
									}
								}
							});
			dialog = builder.create();
			break;
		case DIALOG_GAME_OVER_STAGE9:
			dialog = createStage9GameOverDialog();
			break;
		// Any other id yields null.
		default:
			dialog = null;
			break;
		}

		return dialog;
	}

	public void setGamePaused(boolean gamePaused) {
		this.gamePaused = gamePaused;
	}

	private void submitScore() {
		if (gameView.isGameInitialised()) {
			gamePaused = true;
			int levelId = Settings.level;
			// Submits the highest score of the level currently chosen in Settings.level, not of
			// level 1.
			int highestStreak = gameView.getHighestScore(levelId);

			Intent i = new Intent(PlayGameActivity.this,
					HighScoresActivity.class);
			i.putExtra(INTENT_SUBMIT, true);
			i.putExtra(INTENT_HIGHESTSTREAK, highestStreak);
			startActivity(i);
		}
	}

	public static void showTopScores(Activity fromActivity) {
		Intent i = new Intent(fromActivity, HighScoresActivity.class);
		i.putExtra(INTENT_SUBMIT, false);
		fromActivity.startActivity(i);
	}

	public static void showChallengeActivity(Activity fromActivity) {
		Intent i = new Intent(fromActivity, ChallengesActivity.class);
		fromActivity.startActivity(i);
	}

	public static void showSettings(Activity fromActivity) {
		fromActivity.startActivity(new Intent(fromActivity,
				SettingsActivity.class));
	}

	private void openProfile() {
		if (gameView.isGameInitialised()) {
			gamePaused = true;
			Intent i = new Intent(PlayGameActivity.this,
					ProfileActivity.class);
			startActivity(i);
		}
	}

	private void openChallenges() {
		if (gameView.isGameInitialised()) {
			gamePaused = true;
			showChallengeActivity(this);
		}
	}

	private void openHelp() {
		if (gameView.isGameInitialised()) {
			gamePaused = true;
			Intent i = new Intent(PlayGameActivity.this,
					HelpActivity.class);
			startActivity(i);
		}
	}

	private void openRegistration() {
		gamePaused = true;
		RegistrationActivity.start(PlayGameActivity.this, R.string.registration_header, R.string.registration_subtext);
	}

	private void openUpgrade() {
		gamePaused = true;
		startActivity(UpgradeActivity.createIntent(this, false, "upgrade_main_menu"));
	}

	/**
	 * Level ids 1 to 9 are listed by hand here and in saveDataToPrefs; a new level must be added
	 * to both lists.
	 */
	public void loadScoreFromPrefs() {
		loadScoreForLevel(1);
		loadScoreForLevel(2);
		loadScoreForLevel(3);
		loadScoreForLevel(4);
		loadScoreForLevel(5);
		loadScoreForLevel(6);
		loadScoreForLevel(7);
		loadScoreForLevel(8);
		loadScoreForLevel(9);

		// Load Level3Position
		Settings.LEVEL3_POSITION = mPrefs.getInt("Level3Position", 0);
		Settings.LEVEL3_FIRST_TIME = true;

		// Load Level9Time
		Settings.LEVEL9_TIME = mPrefs.getInt("Level9Time", 120);
	}

	private void loadScoreForLevel(int levelId) {
		int score = 0;
		int highestStreak = 0;
		try {
			// Scores may be stored as plain ints (the save fallback) or as encrypted strings. If
			// the key holds a string, getInt throws ClassCastException and both values stay 0.
			score = mPrefs.getInt("Streak" + Integer.toString(levelId), 0);
			highestStreak = mPrefs
					.getInt("HighestStreak" + Integer.toString(levelId), 0);
		} catch (Exception e) {
		}

		try {
			// Here a key holding an int makes getString throw, keeping the ints read above; a
			// string that fails to decrypt or to parse as a number also leaves the earlier values.
			String scoreEncrypted = mPrefs.getString("Streak"
					+ Integer.toString(levelId), "NULL");
			// The key is the seed plus "score" or "highscore" plus the level id, for example seed
			// + "score3" for level 3, and has to match saveScoreForLevel exactly.
			String scoreDecrypted = Encryptor.decrypt(ENCRYPTION_SEED
					+ "score" + Integer.toString(levelId), scoreEncrypted);
			score = Integer.valueOf(scoreDecrypted);

			String highestStreakEncrypted = mPrefs.getString("HighestStreak"
					+ Integer.toString(levelId), "NULL");
			String highestStreakDecrypted = Encryptor.decrypt(ENCRYPTION_SEED
					+ "highscore" + Integer.toString(levelId),
					highestStreakEncrypted);
			highestStreak = Integer.valueOf(highestStreakDecrypted);

		} catch (Exception e) {
		}

		gameView.setScore(score, levelId);
		gameView.setHighestScore(highestStreak, levelId);
	}

	private void saveScoreForLevel(int levelId, SharedPreferences.Editor ed) {
		int score = gameView.getScore(levelId);
		int highestStreak = gameView.getHighestScore(levelId);

		// Both keys are cleared first, so whichever type is written below, string or int fallback,
		// replaces the old entry.
		ed.remove("Streak" + Integer.toString(levelId));
		ed.remove("HighestStreak" + Integer.toString(levelId));
		try {
			String scoreEncrypted = Encryptor.encrypt(ENCRYPTION_SEED + "score"
					+ Integer.toString(levelId), Integer.toString(score));
			ed.putString("Streak" + Integer.toString(levelId), scoreEncrypted);

			String highestStreakEncrypted = Encryptor.encrypt(ENCRYPTION_SEED
					+ "highscore" + Integer.toString(levelId), Integer
					.toString(highestStreak));
			ed.putString("HighestStreak" + Integer.toString(levelId),
					highestStreakEncrypted);

		} catch (Exception e) {
			// If encryption throws, plain ints are stored instead, which the first block of
			// loadScoreForLevel reads back.
			ed.putInt("Streak" + Integer.toString(levelId), score);
			ed.putInt("HighestStreak" + Integer.toString(levelId),
					highestStreak);
		}
	}

	private void saveDataToPrefs() {
		// All nine levels and the shared values go through one editor and one commit; sound,
		// vibration and wind-digit settings are not written here.
		SharedPreferences.Editor ed = mPrefs.edit();

		saveScoreForLevel(1, ed);
		saveScoreForLevel(2, ed);
		saveScoreForLevel(3, ed);
		saveScoreForLevel(4, ed);
		saveScoreForLevel(5, ed);
		saveScoreForLevel(6, ed);
		saveScoreForLevel(7, ed);
		saveScoreForLevel(8, ed);
		saveScoreForLevel(9, ed);

		ed.putFloat("WindMagnitude", Settings.windMagnitude);

		ed.putBoolean("RateMeDialogShown", Settings.rateMeDialogHasBeenShown);
		ed.putInt("Level3Position", Settings.LEVEL3_POSITION);
		ed.putInt("Level9Time", Settings.LEVEL9_TIME);

		ed.commit();
	}

	private void saveProfileToPrefs() {
		SharedPreferences.Editor ed = mPrefs.edit();
		// Written in its own commit, separately from the scores.
		ed.putBoolean("ProfileCreated", Settings.profileCreated);
		ed.commit();
	}

	private void startChallenge() {
		// The current score is stored before being overwritten, so that finishChallenge can put it
		// back.
		Settings.BEFORE_CHALLENGE_SCORE = gameView.getScore(Settings.level);
		gameView.setScore(Settings.CHALLENGE_SCORE, Settings.level);
		gameView.setMenu(false, MenuScreen.STATE_MAIN_MENU);
		// Bitmaps are reloaded here because recycleCurrentLevel may have freed them on pause or on
		// back.
		gameView.getCurrentLevel().initLevelBitmaps();
		gameView.setTrajectoryHandler(playGameHandler);
	}

	private void startChallengeAccepted() {
		Settings.BEFORE_CHALLENGE_SCORE = gameView.getScore(Settings.level);
		gameView.setScore(Settings.CHALLENGE_SCORE, Settings.level);
		gameView.setMenu(false, MenuScreen.STATE_MAIN_MENU);
		gameView.getCurrentLevel().initLevelBitmaps();
		gameView.setTrajectoryHandler(playGameHandler);
	}

	private void finishChallenge() {
		Settings.NUMBER_OF_TRIES = 0;

		// ChallengeAcceptanceActivity is used only when a challenge was accepted and challengeMode
		// is false.
		Class finishedChallengeClass = ChallengesActivity.class;
		if (challengeMode)
			finishedChallengeClass = ChallengesActivity.class;
		else if (challengeAccepted)
			finishedChallengeClass = ChallengeAcceptanceActivity.class;

		if (gameView.isGameInitialised()) {
			gameView.setMenu(true, MenuScreen.STATE_MAIN_MENU);
			gamePaused = true;

		}

		try {
			removeDialog(DIALOG_FINISH_CHALLENGE);
		} catch (Exception e) {
		}

		// Restores the score from before the challenge, then frees the level's bitmaps.
		gameView.setScore(Settings.BEFORE_CHALLENGE_SCORE, Settings.level);
		recycleCurrentLevel();
		// Clearing the statics stops the next onResume from starting the challenge again.
		Settings.CHALLENGE_ACCEPTED = false;
		Settings.CHALLENGE_MODE = false;
		Settings.level9restoredFromPause = false;

		int challengeScore = Settings.CHALLENGE_SCORE;
		int level = Settings.level;
		Map<String, Object> context = new HashMap<String, Object>();
		context.put(CONTEXT_KEY_RESULT, challengeScore);
		// Levels are 1-based while the mode is 0-based: level 3 gives mode 2.
		context.put("SLContextKeyMode", level - 1);

		Intent data = new Intent(PlayGameActivity.this, finishedChallengeClass);
		// HashMap is Serializable, so the whole map travels as a single extra to the challenge
		// activity.
		data.putExtra("EXTRA_RESULT_CONTEXT_NAME",
				(Serializable) context);
		data.putExtra(SUBMIT_CHALLENGE, true);
		startActivity(data);
	}

	public void recycleCurrentLevel() {
		// Also resets the try counter, so every exit path from a level starts the next run at zero
		// tries.
		Settings.NUMBER_OF_TRIES = 0;
		GameStage currentLevel = gameView.getCurrentLevel();
		currentLevel.recycleBitmaps();
	}

	private Handler createHandler() {
		// A Handler built without a Looper binds to the thread that creates it, the UI thread in
		// onCreate, so messages sent from game threads run their dialog and activity calls here on
		// the UI thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Codes not listed here are ignored.
				switch (msg.what) {
				case PlayGameActivity.OPEN_CHALLENGE:
					openChallenges();
					break;
				case PlayGameActivity.OPEN_PROFILE:
					openProfile();
					break;
				case PlayGameActivity.OPEN_LIMIT_DIALOG:
					if (gameView.isGameInitialised()) {
						gamePaused = true;
						// Shows the menu with state 0 and clears limitExcedeed before showing the
						// limit dialog.
						gameView.setMenu(true, 0);
						Settings.limitExcedeed = false;
						showDialog(DIALOG_LIMIT);
					}
					break;
				case PlayGameActivity.SHOW_GAME_OVER_DIALOG:
					showGameOverDialog();
					break;
				case PlayGameActivity.CHALLENGE_FINISHED:
					finishChallenge();
					break;
				case PlayGameActivity.CHALLENGE_ACCEPTED_FINISHED:
					finishChallenge();
					break;
				case PlayGameActivity.OPEN_HELP:
					openHelp();
					break;
				case PlayGameActivity.OPEN_HIGH_SCORE:
					PlayGameActivity.this.submitScore();
					break;
				case PlayGameActivity.RESTART_SOUND_MANAGER:
					PlayGameActivity.this.restartSoundManager();
					break;
				}
			}
		};

		return handler;
	}

	public static void restart(Activity fromActivity) {
		Intent i = new Intent(fromActivity, PlayGameActivity.class);
		fromActivity.startActivity(i);
	}

	private void restartSoundManager() {
		// The old instance stops its sounds before release; a new one is then initialised with the
		// shared handler, and all exceptions are swallowed.
		SoundManager soundManager = SoundManager.getInstance();
		try {

			if (soundManager != null) {
				soundManager.stopAllPlayingSounds();
			}

			SoundManager.release();
			SoundManager.init(PlayGameActivity.this, playGameHandler);
			soundManager = SoundManager.getInstance();

			if (soundManager != null) {
				if (Settings.soundOn) {
					soundManager.startBackgroundSoundForCurrentLevel();
					// The level's background sound is started, then paused at once if the menu is
					// showing, so it stays ready without playing.
					if (gameView.isMenuShown()) {
						soundManager.pauseAllPlayingSounds();
					}
				}
			}
		} catch (Exception exc) {
		}
	}

	protected Dialog createStage9GameOverDialog() {

		// Inflate your view
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.dialog_stage9, null);

		Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true).setView(textEntryView);

		// Runs on back and on touches outside the dialog, since both cancel it.
		builder.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				removeGameOverDialog();
			}
		});

		Dialog dialog = builder.create();

		// The percentage is the score over the best score, truncated: a score of 30 against a best
		// of 60 gives "50%".
		int score = gameView.getScore(Settings.level);
		int bestScore = gameView.getHighestScore(Settings.level);
		int percent = (int) (100f * score / bestScore);
		String pString = Integer.toString(percent) + "%";

		TextView scoreView = (TextView) textEntryView
				.findViewById(R.id.game_over_score);
		scoreView.setText(String.format(
				getString(R.string.game_over_score),
				Integer.toString(score)));

		TextView scoreViewPercent = (TextView) textEntryView
				.findViewById(R.id.game_over_score_percent);
		scoreViewPercent.setText(String.format(
				getString(R.string.game_over_score_percent),
				pString));

		// The title feature is requested before the dialog is ever shown.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		return dialog;
	}

	private void removeGameOverDialog() {
		try {
			// Removing the cached dialog lets the next game over rebuild it with fresh scores.
			removeDialog(DIALOG_GAME_OVER_STAGE9);
		} catch (Exception e) {
		}

		// The cast is valid only while the current stage is level 9, which this level check
		// guards.
		if (Settings.level == 9) {
			gamePaused = false;
			((StageLevel9) gameView.getCurrentLevel()).restart();
		}
	}

	private void showGameOverDialog() {
		// Pauses and shows the cached or newly built level 9 dialog, only once the view is
		// initialised.
		if (gameView.isGameInitialised()) {
			gamePaused = true;
			showDialog(DIALOG_GAME_OVER_STAGE9);
		}
	}

	// Clears the stored level 9 scores once
	private void resetHighestScoreOnce() {
		SharedPreferences.Editor ed = mPrefs.edit();
		// The flag is stored in the same commit as the zeroed scores, so the reset happens at most
		// once per preferences file.
		boolean hasReset = mPrefs.getBoolean("Level9ResetStreak", false);
		if (!hasReset) {
			int score = 0;
			int highestStreak = 0;

			int levelId = 9;

			ed.remove("Streak" + Integer.toString(levelId));
			ed.remove("HighestStreak" + Integer.toString(levelId));
			try {
				// Zeros are written in the same encrypted-or-int format as saveScoreForLevel, so
				// loadScoreForLevel reads them like any saved score.
				String scoreEncrypted = Encryptor.encrypt(ENCRYPTION_SEED
						+ "score" + Integer.toString(levelId), Integer
						.toString(score));
				ed.putString("Streak" + Integer.toString(levelId),
						scoreEncrypted);

				String highestStreakEncrypted = Encryptor.encrypt(
						ENCRYPTION_SEED + "highscore"
								+ Integer.toString(levelId),
						Integer.toString(highestStreak));
				ed.putString("HighestStreak" + Integer.toString(levelId),
						highestStreakEncrypted);
			} catch (Exception e) {
				ed.putInt("Streak" + Integer.toString(levelId), score);
				ed.putInt("HighestStreak" + Integer.toString(levelId),
						highestStreak);
			}

			ed.putBoolean("Level9ResetStreak", true);

			ed.commit();
		}
	}

	public static Intent createIntent(Context context) {
		return new Intent(context, PlayGameActivity.class);
	}

	/**
	 * The state is read only on the first resume of the new instance; STATE_SETTINGS also opens
	 * the settings panel.
	 */
	public static Intent createIntent(Context context, int state) {
		return createIntent(context).putExtra(EXTRA_STATE, state);
	}
}
