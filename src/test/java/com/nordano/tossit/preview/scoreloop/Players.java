/*
 * Drives extra players against the in-process Scoreloop server from tests: signIn gives a separate
 * Session, and the other helpers push that session through the same controllers the game uses.
 * Every controller gets a null observer, so no answer is posted. The controllers shown do their
 * work inside the call, so the effect is already there when a helper returns. Levels are 1-based
 * and become mode level - 1 in both score contexts and challenges, so level 3 is mode 2.
 */
package com.nordano.tossit.preview.scoreloop;

import com.scoreloop.client.android.core.controller.ChallengeController;
import com.scoreloop.client.android.core.controller.ChallengesController;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Client;
import com.scoreloop.client.android.core.model.Money;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Other players, each on a device of their own, using the Scoreloop client as the game would.
 */
class Players {

	static Session signIn() {
		// Every call makes a Client of its own, as a separate device would, with the same id and
		// secret the screens pass to ScoreloopManager.init.
		return new Client(Screens.context(), "id", "secret").getSession();
	}

	static Session signIn(String login, String email) {
		Session player = signIn();
		player.getUser().setLogin(login);
		player.getUser().setEmailAddress(email);
		// The new login and email are sent with updateUser before the session is handed back.
		new UserController(player, null).updateUser();
		return player;
	}

	static void submitScore(Session player, int level, int result) {
		new ScoreController(player, null).submitScoreResult(Double.valueOf(result), context(level));
	}

	/** A challenge the player made by playing it: open, or for the given contestant. */
	static Challenge challenge(Session player, int level, int stake, int result, User contestant) {
		// The stake is in SLD, and submitting the challenge takes it from the contender's balance.
		Challenge challenge = new Challenge(new Money("SLD", new BigDecimal(stake)));
		challenge.setContender(player.getUser());
		challenge.setContestant(contestant);
		challenge.setMode(level - 1);
		challenge.setContenderScore(new Score(Double.valueOf(result), context(level), player.getUser()));
		// Submitting with only a contender score creates the challenge, and the object returned is
		// the one updated in place.
		send(player, challenge).submitChallenge();
		return challenge;
	}

	/** The player takes the newest challenge offered to them and plays it to the given result. */
	static void acceptAndPlay(Session player, int result) {
		ChallengesController offers = new ChallengesController(player, null);
		offers.requestOpenChallenges();
		// The list is newest first, so index 0 is the latest offer. With nothing offered, or with
		// the server unreachable so the list stays empty, get(0) throws IndexOutOfBoundsException.
		Challenge challenge = offers.getChallenges().get(0);
		send(player, challenge).acceptChallenge();
		// The score carries no context, because the level is already in the challenge's mode.
		challenge.setContestantScore(new Score(Double.valueOf(result), null, player.getUser()));
		// A second submit, now with a contestant score on an accepted challenge, completes it and
		// settles the stakes.
		send(player, challenge).submitChallenge();
	}

	static int balance(Session player) {
		// The user is refreshed first so the balance shows stakes taken or settled since; intValue
		// drops any fraction.
		new UserController(player, null).updateUser();
		return player.getUser().getBalance().getAmount().intValue();
	}

	private static ChallengeController send(Session player, Challenge challenge) {
		ChallengeController controller = new ChallengeController(player, null);
		controller.setChallenge(challenge);
		return controller;
	}

	private static Map<String, Object> context(int level) {
		Map<String, Object> context = new HashMap<String, Object>();
		// ScoreController reads the mode from this key; without it the mode would be 0.
		context.put("SLContextKeyMode", level - 1);
		return context;
	}
}
