// Stand-in for the Scoreloop client SDK (an in-process replacement of the game server).
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Server;
import com.scoreloop.client.android.core.model.Session;

/**
 * Sends, accepts, rejects and completes one challenge for the session user. On success the given
 * Challenge object is updated in place from the server.
 */
public class ChallengeController extends RequestController {

	private final ChallengeControllerObserver observer;
	private Challenge challenge;

	public ChallengeController(Session session, ChallengeControllerObserver observer) {
		super(session, observer);
		this.observer = observer;
	}

	public void setChallenge(Challenge challenge) {
		this.challenge = challenge;
	}

	/**
	 * A new challenge with a contender score is created (its stake is taken from the balance); an
	 * accepted one with a contestant score is completed and the stakes settled.
	 */
	public void submitChallenge() {
		if (!reached()) {
			return;
		}
		report(challenge == null ? Server.Result.INVALID : Server.submitChallenge(getSession().getUser(), challenge));
	}

	/** The session user becomes the contestant; the stake is taken from the balance. */
	public void acceptChallenge() {
		if (!reached()) {
			return;
		}
		report(challenge == null ? Server.Result.CANNOT_ACCEPT : Server.acceptChallenge(getSession().getUser(), challenge));
	}

	/** The assigned contestant turns the challenge down. */
	public void rejectChallenge() {
		if (!reached()) {
			return;
		}
		report(challenge == null ? Server.Result.CANNOT_REJECT : Server.rejectChallenge(getSession().getUser(), challenge));
	}

	private void report(Server.Result result) {
		switch (result) {
		case OK:
			answer();
			break;
		case CANNOT_ACCEPT:
			post(() -> observer.onCannotAcceptChallenge(this));
			break;
		case CANNOT_REJECT:
			post(() -> observer.onCannotRejectChallenge(this));
			break;
		case INSUFFICIENT_BALANCE:
			post(() -> observer.onInsufficientBalance(this));
			break;
		default:
			fail(new IllegalStateException("The challenge cannot be submitted in its state"));
			break;
		}
	}
}
