/*
 * Static holder for the Scoreloop state that the screens share. init creates the Client once.
 * Every controller getter goes through getSession, which throws until init has run. User, score
 * and challenge controllers are new on each call, but scores and challenges controllers are cached
 * per observer, so a screen gets back the controller it configured earlier. The current challenge
 * and the possible opponent are plain static fields that one screen sets and the next one reads;
 * nothing here clears them.
 */
package com.nordano.tossit.preview.scoreloop;

import android.content.Context;

import com.nordano.tossit.preview.full.Settings;
import com.scoreloop.client.android.core.controller.ChallengeController;
import com.scoreloop.client.android.core.controller.ChallengeControllerObserver;
import com.scoreloop.client.android.core.controller.ChallengesController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.controller.UserControllerObserver;
import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Client;
import com.scoreloop.client.android.core.model.Money;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's one Scoreloop client and its session, the controllers the screens use, and the
 * challenge and opponent handed from one screen to the next.
 */
public final class ScoreloopManager {

	/** PlayGameActivity.GAME_MODE_MIN: the game mode of gallery offset 0. */
	private static final int GAME_MODE_MIN = 0;

	/**
	 * Null until init; init and getSession read and write it under the class lock.
	 */
	private static Client client;
	private static Challenge currentChallenge;
	private static User possibleOpponent;

	// One controller per observer: the screens configure it in one call and read it back later.
	private static final Map<RequestControllerObserver, ScoresController> scoresControllers = new HashMap<RequestControllerObserver, ScoresController>();
	/**
	 * Nothing in this class removes entries, so each observer and its controller stay reachable
	 * for the rest of the process.
	 */
	private static final Map<RequestControllerObserver, ChallengesController> challengesControllers = new HashMap<RequestControllerObserver, ChallengesController>();

	private ScoreloopManager() {
	}

	/**
	 * Signs the game in once per process; later calls do nothing.
	 */
	public static synchronized void init(Context context, String gameId, String gameSecret) {
		// A second call, even with other ids, is ignored and the first client stays.
		if (client == null) {
			client = new Client(context, gameId, gameSecret);
		}
	}

	public static synchronized Session getSession() {
		if (client == null) {
			throw new IllegalStateException("ScoreloopManager.init has not been called");
		}
		return client.getSession();
	}

	public static UserController getUserController(UserControllerObserver observer) {
		return new UserController(getSession(), observer);
	}

	/** The same controller for the same observer. */
	public static synchronized ScoresController getScoresController(RequestControllerObserver observer) {
		// HashMap keys use the observer's equals and hashCode, so two observers that are equal
		// share one controller.
		ScoresController controller = scoresControllers.get(observer);
		if (controller == null) {
			controller = new ScoresController(getSession(), observer);
			scoresControllers.put(observer, controller);
		}
		return controller;
	}

	public static ScoreController getScoreController(RequestControllerObserver observer) {
		return new ScoreController(getSession(), observer);
	}

	public static ChallengeController getChallengeController(ChallengeControllerObserver observer) {
		return new ChallengeController(getSession(), observer);
	}

	/** The same controller for the same observer. */
	public static synchronized ChallengesController getChallengesController(RequestControllerObserver observer) {
		ChallengesController controller = challengesControllers.get(observer);
		if (controller == null) {
			controller = new ChallengesController(getSession(), observer);
			challengesControllers.put(observer, controller);
		}
		return controller;
	}

	/**
	 * A new challenge of the session user for the stake, on the current level. Nothing is sent:
	 * ChallengeController.submitChallenge() does that once the contender's score is set.
	 */
	public static Challenge createChallenge(Money stake) {
		final Challenge challenge = new Challenge(stake);
		challenge.setContender(getSession().getUser());
		// Settings.level counts from 1 and game modes count from 0, so level 1 becomes mode 0,
		// which is the mode at gallery offset 0.
		challenge.setMode(Integer.valueOf(Settings.level - 1));
		return challenge;
	}

	public static Challenge getCurrentChallenge() {
		// Null until some screen sets it.
		return currentChallenge;
	}

	public static void setCurrentChallenge(Challenge challenge) {
		currentChallenge = challenge;
	}

	public static User getPossibleOpponent() {
		return possibleOpponent;
	}

	public static void setPossibleOpponent(User opponent) {
		possibleOpponent = opponent;
	}

	/**
	 * With GAME_MODE_MIN at 0, both conversions return their argument unchanged; for example, mode
	 * 2 is offset 2. The two stay inverses of each other if the minimum changes.
	 */
	public static int gameModeToOffset(int mode) {
		return mode - GAME_MODE_MIN;
	}

	public static int offsetToGameMode(int offset) {
		return offset + GAME_MODE_MIN;
	}
}
