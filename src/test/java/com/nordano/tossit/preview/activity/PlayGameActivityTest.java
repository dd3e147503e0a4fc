/*
 * Robolectric tests that drive PlayGameActivity end to end through GameHost. Each test taps or
 * swipes on the GameSurfaceView, advances the shared clock with play or pass, and then checks
 * drawn pixels, scores, dialogs and the intents the game starts. start() builds the game with the
 * wind turned off, and stop() ends whatever game is current. Tests that restart the game reassign
 * game and view so that stop() always ends the latest instance.
 */
package com.nordano.tossit.preview.activity;

import static com.nordano.tossit.preview.host.GameHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.common.stage.GameStage;
import com.nordano.tossit.preview.full.GameSurfaceView;
import com.nordano.tossit.preview.full.Settings;
import com.nordano.tossit.preview.scoreloop.ChallengesActivity;
import com.nordano.tossit.preview.scoreloop.HighScoresActivity;
import com.nordano.tossit.preview.scoreloop.ProfileActivity;
import com.zaltavan.clay.activity.RegistrationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayGameActivityTest {

	/**
	 * The colours the level menu draws for an open and for a locked level button. pixelAt compares
	 * them exactly, so any change to the palette breaks the menu test.
	 */
	private static final int TEAL = 0xff00897b;
	private static final int GREY = 0xff757575;

	private ActivityController<PlayGameActivity> game;
	private GameSurfaceView view;

	@Before
	public void start() throws Exception {
		// prepare must come first, because it resets the static Settings and the upgrade flag,
		// which an earlier test in the same JVM may have changed.
		prepare();
		// no wind, so a throw goes where it is aimed
		RuntimeEnvironment.getApplication().getSharedPreferences("PlayGameActivity", Context.MODE_PRIVATE)
				.edit().putFloat("WindMagnitude", 0f).commit();
		// The wind preference is committed before the activity is built, so it is already stored
		// when the game sets up.
		game = startGame();
		view = gameView(game.get());
	}

	@After
	public void stop() {
		end(game);
	}

	@Test
	public void levelMenuPagesThroughAllNineLevels() throws Exception {
		// page 1: levels 1 and 9 open, 3 and 4 locked
		assertEquals(TEAL, pixelAt(view, 60, 135));
		assertEquals(TEAL, pixelAt(view, 180, 135));
		assertEquals(GREY, pixelAt(view, 60, 245));
		assertEquals(GREY, pixelAt(view, 180, 245));
		// Tapping (305, 207) dip moves the menu on by one page. play(100) then lets the game draw
		// the new page before pixels are read from the next frame.
		tap(view, dip(305), dip(207));
		play(100);
		// page 2: 5, locked 6, 7, 8
		assertEquals(TEAL, pixelAt(view, 60, 135));
		assertEquals(GREY, pixelAt(view, 180, 135));
		assertEquals(TEAL, pixelAt(view, 60, 245));
		assertEquals(TEAL, pixelAt(view, 180, 245));
		tap(view, dip(305), dip(207));
		play(100);
		// page 3: locked 2 alone
		assertEquals(GREY, pixelAt(view, 60, 135));
		// The second slot of the last page holds no level, so it shows neither TEAL nor GREY.
		assertEquals(0xff1a237e, pixelAt(view, 180, 135));

		// The first slot of page 3 is level 2. Loading can take up to 3000 ms of game time, and
		// after that Settings.level must follow.
		tap(view, dip(100), dip(175));
		playUntil(() -> view.getCurrentLevel().levelId == 2, 3000);
		assertEquals(2, Settings.level);
		assertFalse(view.isMenuShown());
	}

	@Test
	public void aHitRaisesTheStreakAndAMissEndsIt() throws Exception {
		// Slot 0 of page 1 is level 1, which is why scores are read with index 1.
		GameStage stage = startLevel(view, 0);
		throwAt(view, stage, 0);
		playThrow(stage);
		throwAt(view, stage, 0);
		playThrow(stage);
		// Two hits in a row: the streak is 2, and the best rises with it to 2.
		assertEquals(2, view.getScore(1));
		assertEquals(2, view.getHighestScore(1));

		// Three x-radii from the centre lands well outside the bin. This miss resets the streak to
		// 0 but leaves the best at 2.
		throwAt(view, stage, stage.getxRadius() * 3);
		playThrow(stage);
		assertEquals(0, view.getScore(1));
		assertEquals(2, view.getHighestScore(1));
		Vibrator vibrator = (Vibrator) game.get().getSystemService(Context.VIBRATOR_SERVICE);
		// The vibration may already be over when this runs, so the check accepts either that it is
		// still running or that it was started for 300 ms.
		assertTrue(shadowOf(vibrator).isVibrating() || shadowOf(vibrator).getMilliseconds() == 300);
	}

	@Test
	public void backReturnsToTheLevelMenuAndThenLeaves() throws Exception {
		startLevel(view, 0);
		// The first back leaves the level for the level menu without finishing the activity; the
		// second back finishes it.
		pressBack();
		assertTrue(view.isMenuShown());
		assertFalse(game.get().isFinishing());

		pressBack();
		assertTrue(game.get().isFinishing());
	}

	@Test
	public void aLockedLevelAllowsOneThrowThenAsksToUpgrade() throws Exception {
		// Slot 2 of page 1 is level 3, which is locked here. Its first throw still scores.
		GameStage stage = startLevel(view, 2);
		assertEquals(3, stage.levelId);
		throwAt(view, stage, 0);
		playThrow(stage);
		assertEquals(1, view.getScore(3));

		throwAt(view, stage, 0);
		// The second throw is refused. The limit dialog appears only after the main looper runs,
		// so the test waits up to 2000 ms for it.
		playUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000);
		AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.get().getString(R.string.fullversion_notice),
				shadowOf(limit).getMessage().toString());
		assertTrue(view.isMenuShown());
		// The menu is back and the trash is not in flight, so the refused throw never began.
		assertFalse(stage.trash.isIsBeingThrown());

		// The positive button opens registration and finishes the game.
		limit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pass(10);
		Intent registration = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(RegistrationActivity.class.getName(), registration.getComponent().getClassName());
		assertTrue(game.get().isFinishing());
	}

	@Test
	public void scoresAreKeptEncryptedAndTheRateMeDialogShowsOnce() throws Exception {
		GameStage stage = startLevel(view, 0);
		throwAt(view, stage, 0);
		playThrow(stage);
		// Raising the best to the threshold is what makes the next start offer the rate-me dialog.
		view.setHighestScore(PlayGameActivity.RATE_ME_MIN_HIGH_SCORE, 1);
		// The stored streak is checked only after the activity has been ended.
		end(game);
		String stored = RuntimeEnvironment.getApplication()
				.getSharedPreferences("PlayGameActivity", Context.MODE_PRIVATE).getString("Streak1", null);
		// not the plain "1": the encrypted text
		assertTrue(stored.length() > 20);

		// The second start restores both the streak and the best from the stored text. Because the
		// best reached RATE_ME_MIN_HIGH_SCORE, the rate-me dialog appears.
		game = startGame();
		view = gameView(game.get());
		assertEquals(1, view.getScore(1));
		assertEquals(PlayGameActivity.RATE_ME_MIN_HIGH_SCORE, view.getHighestScore(1));
		AlertDialog rateMe = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(rateMe).getMessage().toString().startsWith("Did you enjoy"));
		end(game);

		// Resetting clears the dialog left over from the earlier start. The third start must then
		// show none, because the dialog is offered only once.
		ShadowAlertDialog.reset();
		game = startGame();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void levelNineEndsAfterItsTimeAndStartsAgain() throws Exception {
		// Slot 1 of page 1 is level 9, the timed level.
		GameStage stage = startLevel(view, 1);
		assertEquals(9, stage.levelId);
		throwAt(view, stage, 0);
		playThrow(stage);
		// A best of 4 against a score of 1 gives the "25%" line: 1 / 4 = 25%.
		view.setHighestScore(4, 9);
		// This covers up to 121 seconds of game time, one second per step. The real sleep gives
		// the game's threads time to count down between steps.
		for (int s = 0; s < 121 && ShadowAlertDialog.getLatestDialog() == null; s++) {
			pass(1000);
			Thread.sleep(30);
		}
		android.app.Dialog over = ShadowAlertDialog.getLatestDialog();
		assertEquals("Time is up! You scored 1.",
				((android.widget.TextView) over.findViewById(R.id.game_over_score)).getText().toString());
		assertEquals("That is 25% of your best.",
				((android.widget.TextView) over.findViewById(R.id.game_over_score_percent)).getText().toString());
		assertTrue(Settings.LEVEL9_TIME <= 0);

		// Cancelling the dialog starts the level again. After 1.1 s, LEVEL9_TIME is back to at
		// least 119.
		over.cancel();
		play(1100);
		assertTrue(Settings.LEVEL9_TIME >= 119);
	}

	@Test
	public void levelNineKeepsItsStreakWhenTheGameComesBack() throws Exception {
		GameStage stage = startLevel(view, 1);
		throwAt(view, stage, 0);
		playThrow(stage);
		// Ending the game stores the level 9 streak, and the next start reads it back as 1.
		end(game);

		game = startGame();
		view = gameView(game.get());
		assertEquals(1, view.getScore(9));
	}

	@Test
	public void theOptionsMenuOpensEachScreen() throws Exception {
		// Pairs of menu item id and the activity it must open. Ids 1 and 2 both open the high
		// scores screen.
		Object[][] items = { {1, HighScoresActivity.class}, {2, HighScoresActivity.class},
				{3, ChallengesActivity.class}, {4, ProfileActivity.class}, {5, HelpActivity.class},
				{0, SettingsActivity.class}, {6, UpgradeActivity.class} };
		for (Object[] item : items) {
			MenuItem menuItem = new RoboMenuItem((Integer) item[0]);
			// getNextStartedActivity takes the intent off the queue, so each pass of the loop sees
			// only the intent its own item started.
			assertTrue(game.get().onOptionsItemSelected(menuItem));
			Intent started = shadowOf(game.get()).getNextStartedActivity();
			assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
		}
	}

	/**
	 * A full press is a down followed by an up. pass(10) then runs the work that the key handling
	 * posts.
	 */
	private void pressBack() {
		game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		pass(10);
	}

	/**
	 * Converts a dip value to screen pixels using the X-axis factor.
	 */
	private static int dip(int d) {
		return com.nordano.tossit.preview.common.utils.StatUtils.dipToArdp_X(d);
	}
}
