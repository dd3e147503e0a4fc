/*
 * Robolectric tests of a challenge game on level 1, driven through the GameHost helpers.
 * startChallenge stores a streak of 3 and a wind magnitude of 0 in the game's preferences, sets
 * the challenge flags in Settings, starts PlayGameActivity and runs it for 300 ms so the level is
 * live. Each test then throws at the target and checks how the challenge ends: through a miss, or
 * through the back key and the options menu. The activity is ended after every test.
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
import android.view.KeyEvent;

import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.common.stage.GameStage;
import com.nordano.tossit.preview.full.GameSurfaceView;
import com.nordano.tossit.preview.full.Settings;
import com.nordano.tossit.preview.scoreloop.ChallengeAcceptanceActivity;
import com.nordano.tossit.preview.scoreloop.ChallengesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChallengePlayTest {

	private ActivityController<PlayGameActivity> game;
	private GameSurfaceView view;
	private GameStage stage;

	/** Starts level 1 the way the Scoreloop screens start a challenge, with a normal streak of 3. */
	private void startChallenge(boolean accepted) throws Exception {
		prepare();
		Context app = RuntimeEnvironment.getApplication();
		// The stored streak of 3 is what the first test expects to see again once the challenge is
		// over.
		app.getSharedPreferences("PlayGameActivity", Context.MODE_PRIVATE).edit()
				.putFloat("WindMagnitude", 0f).putInt("Streak1", 3).commit();
		// With accepted false only CHALLENGE_MODE is set, and with true only CHALLENGE_ACCEPTED;
		// the two tests end on different screens accordingly.
		Settings.CHALLENGE_MODE = !accepted;
		Settings.CHALLENGE_ACCEPTED = accepted;
		Settings.CHALLENGE_SCORE = 0;
		Settings.level = 1;
		game = startGame();
		view = gameView(game.get());
		play(300);
		stage = view.getCurrentLevel();
	}

	private static int dip(int d) {
		return com.nordano.tossit.preview.common.utils.StatUtils.dipToArdp_X(d);
	}

	@After
	public void stop() {
		end(game);
	}

	@Test
	public void theChallengeLevelPlaysUntilTheFirstMiss() throws Exception {
		startChallenge(false);
		assertFalse(view.isMenuShown());
		assertEquals(1, stage.levelId);
		// the challenge badge at (5, 420) dip
		android.graphics.Bitmap frame = nextFrame(view);
		int badge = 0;
		for (int x = 0; x < 90; x++) {
			// Along the row 15 dip below the badge's top, counts the pixels of exactly this colour
			// among the 90 starting at x = 5. More than 10 of them means the badge was drawn.
			badge += frame.getPixel(dip(5 + x), dip(435)) == 0xffef6c00 ? 1 : 0;
		}
		assertTrue(badge > 10);
		assertEquals(0, view.getScore(1));

		// A throw at offset 0 scores, which raises the challenge score to 1. A throw three x-radii
		// off misses and ends the challenge.
		throwAt(view, stage, 0);
		playThrow(stage);
		assertEquals(1, Settings.CHALLENGE_SCORE);
		throwAt(view, stage, stage.getxRadius() * 3);
		// The end of the challenge shows up as a started activity, so the game runs until one is
		// queued, with 5000 as the limit.
		playUntil(() -> shadowOf(game.get()).peekNextStartedActivity() != null, 5000);

		Intent submit = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(ChallengesActivity.class.getName(), submit.getComponent().getClassName());
		assertTrue(submit.getBooleanExtra(PlayGameActivity.SUBMIT_CHALLENGE, false));
		Map<?, ?> result = (Map<?, ?>) submit.getSerializableExtra("EXTRA_RESULT_CONTEXT_NAME");
		// The result map carries the challenge score of 1, and mode 0 for level 1.
		assertEquals(1, result.get(PlayGameActivity.CONTEXT_KEY_RESULT));
		assertEquals(0, result.get("SLContextKeyMode"));
		assertFalse(Settings.CHALLENGE_MODE);
		// the normal streak is back, and the level menu is up
		assertEquals(3, view.getScore(1));
		assertTrue(view.isMenuShown());
	}

	@Test
	public void backOrTheMenuAsksWhetherToSubmit() throws Exception {
		startChallenge(true);
		throwAt(view, stage, 0);
		playThrow(stage);

		// After one scoring throw, back asks whether to submit, with the score appended to the
		// message. The negative button goes back to play with CHALLENGE_ACCEPTED still set.
		game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pass(10);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.get().getString(R.string.challenge_finish_dialog) + " 1",
				shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		pass(10);
		assertFalse(view.isMenuShown());
		assertTrue(Settings.CHALLENGE_ACCEPTED);

		// Options item 2 asks the same question, and onOptionsItemSelected returns false for it.
		// Here the positive button opens the acceptance screen and clears CHALLENGE_ACCEPTED.
		assertFalse(game.get().onOptionsItemSelected(new RoboMenuItem(2)));
		pass(10);
		ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pass(10);
		Intent submit = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(ChallengeAcceptanceActivity.class.getName(), submit.getComponent().getClassName());
		assertFalse(Settings.CHALLENGE_ACCEPTED);
	}
}
