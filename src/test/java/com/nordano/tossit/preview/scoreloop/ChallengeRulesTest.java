/*
 * Checks the challenge screens' rules against the test server: which stakes a balance allows, how
 * a result settles a challenge, how the level gallery maps to the level and the challenge mode,
 * how a submission succeeds or fails, how list rows are reused, and how a failed balance load is
 * shown. Other players and their challenges come from Players. Challenge(session, level, stake,
 * score, target) is used as the assertions read it, and game results reach the screens by opening
 * them with result(...).
 */
package com.nordano.tossit.preview.scoreloop;

import static com.nordano.tossit.preview.host.GameHost.pass;
import static com.nordano.tossit.preview.scoreloop.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.activity.PlayGameActivity;
import com.nordano.tossit.preview.common.stage.GameLevels;
import com.nordano.tossit.preview.full.Settings;
import com.scoreloop.client.android.core.model.Server;
import com.scoreloop.client.android.core.model.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The rules the challenge screens rest on. The game's part is played in ChallengesActivityTest;
 * here the screens get the result the game sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeRulesTest {

	@Before
	public void start() throws Exception {
		// Runs before every test; earlier challenges may still be listed, so rows are looked up by
		// login.
		freshStart();
	}

	@Test
	public void stakesFollowTheBalanceAndMayReachIt() {
		Session me = ScoreloopManager.getSession();
		// A new player starts with 1000 coins and is offered stakes from 100 to 5000.
		assertStakes("100 coins", "5000 coins");
		OpenChallengeActivity open = open(OpenChallengeActivity.class);
		((SeekBar) open.findViewById(R.id.new_challenge_stake_slider)).setProgress(3);
		// Slider position 3 is 1000 coins, the whole balance, and play stays enabled, so a stake
		// may equal the balance.
		assertEquals("1000 coins", text(open, R.id.new_challenge_stake_display));
		assertTrue(open.findViewById(R.id.new_challenge_play_button).isEnabled());

		// each challenge won against a new player for 1000 brings in 500
		int[][] tiers = { {17, 9500}, {18, 10000}, {197, 99500}, {198, 100000} };
		String[][] stakes = { {"100 coins", "5000 coins"}, {"500 coins", "20000 coins"},
				{"500 coins", "20000 coins"}, {"1000 coins", "100000 coins"} };
		// won carries over from tier to tier, so each tier adds only the wins since the one
		// before. 17 wins give 1000 + 17 × 500 = 9500, one more gives 10000, 197 give 99500 and
		// 198 give 100000. The stake range widens at balances of 10000 and 100000.
		int won = 0;
		for (int i = 0; i < tiers.length; i++) {
			for (; won < tiers[i][0]; won++) {
				// A new player accepts and scores 0 against a score of 1, so each challenge is won
				// for half of its 1000 stake.
				Players.challenge(me, 1, 1000, 1, null);
				Players.acceptAndPlay(Players.signIn(), 0);
			}
			assertEquals(tiers[i][1], Players.balance(me));
			assertStakes(stakes[i][0], stakes[i][1]);
		}
	}

	private static void assertStakes(String lowest, String highest) {
		OpenChallengeActivity open = open(OpenChallengeActivity.class);
		SeekBar slider = open.findViewById(R.id.new_challenge_stake_slider);
		// Six slider positions, 0 to 5. The display is read before the slider moves, so the
		// starting position shows the lowest stake.
		assertEquals(5, slider.getMax());
		assertEquals(lowest, text(open, R.id.new_challenge_stake_display));
		slider.setProgress(5);
		assertEquals(highest, text(open, R.id.new_challenge_stake_display));
	}

	/** The contestant wins only with a higher score: the winner ends half the stake up, the loser the stake down. */
	@Test
	public void aChallengeIsSettledByTheHigherScore() {
		// Each case is {stake, my score, my balance after, contender's balance after} against a
		// contender who scored 2. My balance carries over: 1000 + 50 = 1050, then a tie at 2 loses
		// 200 for 850, then 850 - 500 = 350. Each contender is new, so theirs is 1000 - 100, 1000
		// + 100 and 1000 + 250.
		int[][] cases = { {100, 3, 1050, 900}, {200, 2, 850, 1100}, {500, 1, 350, 1250} };
		String[] shown = { "You won 50 coins!", "You lost 200 coins.", "You lost 500 coins." };
		for (int i = 0; i < cases.length; i++) {
			Session contender = Players.signIn();
			Players.challenge(contender, 1, cases[i][0], 2, null);
			ChallengesActivity challenges = open(ChallengesActivity.class);
			ListView offers = tab(challenges, "OPEN");
			tapRow(offers, rowOf(offers, contender.getUser().getLogin()));
			click(follow(challenges, ChallengeAcceptanceActivity.class), R.id.accept_button);

			// The result carries my score from the case, and the screen then shows the outcome and
			// my new balance.
			ChallengeAcceptanceActivity result = open(ChallengeAcceptanceActivity.class,
					result(ChallengeAcceptanceActivity.class, cases[i][1], 1));
			assertEquals(shown[i], text(result, R.id.won_lost_info));
			assertEquals("Your balance: " + cases[i][2] + " coins", text(result, R.id.new_challenge_balance));
			assertEquals(cases[i][3], Players.balance(contender));
		}
	}

	@Test
	public void aGalleryPositionIsTheLevelLessOneAndTheChallengesMode() {
		// With Settings.level at 9 the gallery opens at position 5. Choosing position 4 sets level
		// 5 and challenge mode 4.
		Settings.level = 9;
		OpenChallengeActivity open = open(OpenChallengeActivity.class);
		Gallery levels = open.findViewById(R.id.levels_gallery);
		assertEquals(5, levels.getSelectedItemPosition());
		levels.setSelection(4);
		pass(100);
		click(open, R.id.new_challenge_play_button);
		started(open, PlayGameActivity.class);
		assertEquals(5, Settings.level);
		assertEquals(4, ScoreloopManager.getCurrentChallenge().getMode().intValue());

		// The submitted challenge's history row shows level 5's icon.
		ChallengesActivity submitted = open(ChallengesActivity.class, result(ChallengesActivity.class, 3, 5));
		ImageView icon = tab(submitted, "HISTORY").getAdapter().getView(0, null, null).findViewById(R.id.challengelvlicon);
		assertEquals(GameLevels.getIconbyId(5), shadowOf(icon.getDrawable()).getCreatedFromResId());

		Session other = Players.signIn();
		Players.challenge(other, 5, 100, 1, null);
		// Level 1 is set here so that accepting the level-5 challenge can be seen to switch
		// Settings.level to 5.
		Settings.level = 1;
		ChallengesActivity challenges = open(ChallengesActivity.class);
		ListView offers = tab(challenges, "OPEN");
		tapRow(offers, rowOf(offers, other.getUser().getLogin()));
		ChallengeAcceptanceActivity accept = follow(challenges, ChallengeAcceptanceActivity.class);
		click(accept, R.id.accept_button);
		assertEquals(5, Settings.level);

		HighScoresActivity scores = open(HighScoresActivity.class);
		// High scores then opens on position 4, which is level 5 less one, and stays open.
		assertEquals(4, ((Gallery) scores.findViewById(R.id.levels_gallery)).getSelectedItemPosition());
		assertFalse(scores.isFinishing());
	}

	/** The result dialog may be closed before the server answers; a submission that fails is told. */
	@Test
	public void aChallengeResultIsSubmittedOrItsFailureTold() {
		// Pressing play sets up a current challenge for the result to be submitted against.
		click(open(OpenChallengeActivity.class), R.id.new_challenge_play_button);
		// With a 1000 ms latency the result dialog is closed before the server answers; after idle
		// and pass(1000) the answer arrives and the success message is shown.
		Server.setLatency(1000);
		ChallengesActivity submitted = open(ChallengesActivity.class, result(ChallengesActivity.class, 2, 1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		pass(1000);
		assertEquals(submitted.getString(R.string.successfull_submission), lastDialog());

		Server.setLatency(0);
		click(open(OpenChallengeActivity.class), R.id.new_challenge_play_button);
		// With the server unreachable, the upload fails and the upload error dialog is shown.
		Server.setReachable(false);
		ChallengesActivity failed = open(ChallengesActivity.class, result(ChallengesActivity.class, 2, 1));
		assertEquals(failed.getString(R.string.error_message_challenge_upload), lastDialog());
	}

	@Test
	public void aRowLeftHiddenByALaterLevelsChallengeShowsTheNextOne() {
		Session later = Players.signIn();
		Players.challenge(later, 7, 100, 1, null);
		Session first = Players.signIn();
		Players.challenge(first, 1, 100, 1, null);
		ListView offers = tab(open(ChallengesActivity.class), "OPEN");
		// The row of a level-7 challenge is GONE. Passing that row as convertView for a level-1
		// row must make it VISIBLE again.
		View hidden = offers.getAdapter().getView(rowOf(offers, later.getUser().getLogin()), null, offers);
		assertEquals(View.GONE, hidden.getVisibility());
		View reused = offers.getAdapter().getView(rowOf(offers, first.getUser().getLogin()), hidden, offers);
		assertEquals(View.VISIBLE, reused.getVisibility());
	}

	@Test
	public void theAcceptanceScreenTellsThatTheBalanceCouldNotBeLoaded() {
		Session carol = Players.signIn();
		Players.challenge(carol, 1, 100, 1, null);
		ChallengesActivity challenges = open(ChallengesActivity.class);
		ListView offers = tab(challenges, "OPEN");
		tapRow(offers, rowOf(offers, carol.getUser().getLogin()));
		// The server becomes unreachable only after the tap, so the acceptance screen still opens,
		// reports the network error, and keeps its accept button.
		Server.setReachable(false);
		ChallengeAcceptanceActivity accept = follow(challenges, ChallengeAcceptanceActivity.class);
		assertEquals(accept.getString(R.string.error_message_network), lastDialog());
		assertTrue(accept.findViewById(R.id.accept_button).isShown());
	}
}
