/*
 * Plays the challenge jobs from a running game screen: opening a challenge, sending a direct
 * challenge to a player picked in high scores, accepting an open challenge, and being refused or
 * rejecting one. Each test starts fresh with a game screen. openChallenges selects the game's menu
 * item 3 and follows it to ChallengesActivity. play ends the current game controller and swaps in
 * the one playChallenge returns, so @After always ends the latest one. A fresh player has 1000
 * coins, and the balances asserted below follow from that.
 */
package com.nordano.tossit.preview.scoreloop;

import static com.nordano.tossit.preview.host.GameHost.*;
import static com.nordano.tossit.preview.scoreloop.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Gallery;
import android.widget.ListView;
import android.widget.SeekBar;

import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.activity.PlayGameActivity;
import com.nordano.tossit.preview.full.Settings;
import com.scoreloop.client.android.core.model.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The challenge jobs, each from the game's "Challenge" menu. Open challenges of earlier tests stay
 * on the server, so rows are found by their player.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengesActivityTest {

	/**
	 * The history columns that row() joins as name|stake|status.
	 */
	private static final int[] HISTORY_ROW = { R.id.name, R.id.stake, R.id.status };

	private ActivityController<PlayGameActivity> game;
	private ChallengesActivity challenges;

	@Before
	public void start() throws Exception {
		freshStart();
		game = startGame();
	}

	@After
	public void stop() {
		end(game);
	}

	private void openChallenges() {
		game.get().onOptionsItemSelected(new RoboMenuItem(3));
		challenges = follow(game.get(), ChallengesActivity.class);
	}

	/** The screens started the game: it is played as a new game screen, the old one gone. */
	private void play(int hits) throws Exception {
		end(game);
		game = playChallenge(hits);
	}

	@Test
	public void anOpenChallengeIsPlayedSubmittedAndListedInHistory() throws Exception {
		openChallenges();
		assertEquals("Your balance: 1000 coins", text(challenges, R.id.new_challenge_balance));
		// Row 0 of the challenges menu opens a new open challenge.
		tapMenuRow(challenges, 0);
		OpenChallengeActivity open = follow(challenges, OpenChallengeActivity.class);
		SeekBar stakes = open.findViewById(R.id.new_challenge_stake_slider);
		// Position 4 is 2000 coins, more than the 1000 balance, so the too-low note shows and play
		// is disabled.
		stakes.setProgress(4);
		assertEquals("2000 coins", text(open, R.id.new_challenge_stake_display));
		assertTrue(open.findViewById(R.id.new_challenge_balance_too_low).isShown());
		assertFalse(open.findViewById(R.id.new_challenge_play_button).isEnabled());
		screenshot(open, "open_challenge_too_high");
		stakes.setProgress(0);
		Gallery levels = open.findViewById(R.id.levels_gallery);
		// Gallery position 2 brings the full-version notice instead of a game; position 0 starts
		// one.
		levels.setSelection(2);
		pass(100);
		click(open, R.id.new_challenge_play_button);
		assertEquals(open.getString(R.string.fullversion_notice_challenge), lastDialog());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		levels.setSelection(0);
		pass(100);
		click(open, R.id.new_challenge_play_button);
		started(open, PlayGameActivity.class);
		assertTrue(Settings.CHALLENGE_MODE);

		play(2);
		ChallengesActivity submitted = follow(game.get(), ChallengesActivity.class);
		assertEquals(submitted.getString(R.string.successfull_submission), lastDialog());
		// The 100-coin stake is taken when the challenge is submitted: 1000 - 100 = 900. An open
		// challenge is listed against Anyone.
		assertEquals("Your balance: 900 coins", text(submitted, R.id.new_challenge_balance));
		ListView history = tab(submitted, "HISTORY");
		assertEquals("Anyone|100 coins|Pending", row(history, 0, HISTORY_ROW));
		screenshot(submitted, "challenge_history");
	}

	/** The list of level 4 is this test's own. */
	@Test
	public void aDirectChallengeGoesToThePlayerChosenInHighScores() throws Exception {
		// Dan's 5 on level 4 ranks above my 3, so row 0 is Dan and row 1 is me, and tapping my own
		// row is refused.
		Session dan = Players.signIn();
		Players.submitScore(dan, 4, 5);
		Players.submitScore(ScoreloopManager.getSession(), 4, 3);
		openChallenges();
		tapMenuRow(challenges, 1);
		DirectChallengeActivity direct = follow(challenges, DirectChallengeActivity.class);
		assertEquals(direct.getString(R.string.btn_choose_opponent), text(direct, R.id.direct_action_button));
		((Gallery) direct.findViewById(R.id.levels_gallery)).setSelection(3);
		pass(100);
		click(direct, R.id.direct_action_button);
		HighScoresActivity opponents = follow(direct, HighScoresActivity.class);
		ListView list = opponents.findViewById(R.id.list_view);
		tapRow(list, 1);
		assertEquals(opponents.getString(R.string.error_message_self_challenge), lastDialog());
		tapRow(list, 0);
		direct = follow(opponents, DirectChallengeActivity.class);
		String name = dan.getUser().getLogin();
		assertEquals("Direct challenge to " + name, text(direct, R.id.challenge_info));
		((Gallery) direct.findViewById(R.id.levels_gallery)).setSelection(0);
		((SeekBar) direct.findViewById(R.id.new_challenge_stake_slider)).setProgress(1);
		// Gallery position 0 and slider position 1 give a level-1 challenge for 200 coins.
		pass(100);
		click(direct, R.id.direct_action_button);
		started(direct, PlayGameActivity.class);

		play(1);
		ChallengesActivity submitted = follow(game.get(), ChallengesActivity.class);
		assertEquals("Your balance: 800 coins", text(submitted, R.id.new_challenge_balance));
		assertEquals(name + "|200 coins|Pending", row(tab(submitted, "HISTORY"), 0, HISTORY_ROW));

		Players.acceptAndPlay(dan, 0);
		// Switching to the open tab and back shows the challenge as Won.
		tab(submitted, "OPEN");
		assertEquals(name + "|200 coins|Won", row(tab(submitted, "HISTORY"), 0, HISTORY_ROW));
		assertEquals("Your balance: 1100 coins", text(submitted, R.id.new_challenge_balance));
		assertEquals(800, Players.balance(dan));
	}

	@Test
	public void anAcceptedOpenChallengeIsPlayedAndSettled() throws Exception {
		Session carol = Players.signIn();
		Players.challenge(carol, 1, 200, 1, null);
		openChallenges();
		ListView offers = tab(challenges, "OPEN");
		String name = carol.getUser().getLogin();
		tapRow(offers, rowOf(offers, name));
		ChallengeAcceptanceActivity accept = follow(challenges, ChallengeAcceptanceActivity.class);
		assertEquals(name + " challenges you for 200 coins.", text(accept, R.id.challenge_info));
		// The reject button is hidden for an open challenge.
		assertFalse(accept.findViewById(R.id.reject_button).isShown());
		screenshot(accept, "accept_challenge");
		click(accept, R.id.accept_button);
		started(accept, PlayGameActivity.class);
		assertTrue(Settings.CHALLENGE_ACCEPTED);

		play(2);
		ChallengeAcceptanceActivity result = follow(game.get(), ChallengeAcceptanceActivity.class);
		assertEquals("You won 100 coins!", text(result, R.id.won_lost_info));
		assertEquals("You scored 2, " + name + " scored 1.", text(result, R.id.score_info));
		assertEquals("Your balance: 1100 coins", text(result, R.id.new_challenge_balance));
		assertFalse(result.findViewById(R.id.accept_button).isShown());
		assertEquals(800, Players.balance(carol));
		screenshot(result, "challenge_won");
		click(result, R.id.close_challengeaccepted_button);
		assertTrue(result.isFinishing());
	}

	@Test
	public void ownChallengesAndTooHighStakesAreRefusedAndAssignedOnesRejected() throws Exception {
		Session me = ScoreloopManager.getSession();
		// My own 100-coin challenge leaves 900, so Rich's 1000 stake is too high, and tapping my
		// own row is refused as a self-challenge.
		Players.challenge(me, 1, 100, 1, null);
		Session rich = Players.signIn();
		Players.challenge(rich, 1, 1000, 3, null);
		Session erin = Players.signIn();
		Players.challenge(erin, 1, 300, 2, me.getUser());
		openChallenges();
		ListView offers = tab(challenges, "OPEN");

		tapRow(offers, rowOf(offers, me.getUser().getLogin()));
		assertEquals(challenges.getString(R.string.error_message_self_challenge), lastDialog());
		tapRow(offers, rowOf(offers, rich.getUser().getLogin()));
		assertEquals(challenges.getString(R.string.error_message_insufficient_balance), lastDialog());

		tapRow(offers, rowOf(offers, erin.getUser().getLogin()));
		ChallengeAcceptanceActivity assigned = follow(challenges, ChallengeAcceptanceActivity.class);
		// Rejecting Erin's challenge, which was sent to me, gives Erin back the 300 stake and
		// lists it as Rejected.
		click(assigned, R.id.reject_button);
		assertTrue(assigned.isFinishing());
		assertEquals(1000, Players.balance(erin));
		assertEquals(erin.getUser().getLogin() + "|300 coins|Rejected", row(tab(challenges, "HISTORY"), 0, HISTORY_ROW));
	}
}
