// Stand-in for the Scoreloop client SDK (an in-process replacement of the game server).
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Server;
import com.scoreloop.client.android.core.model.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads lists of challenges for the session user.
 */
public class ChallengesController extends RequestController {

	private List<Challenge> challenges = new ArrayList<Challenge>();

	public ChallengesController(Session session, RequestControllerObserver observer) {
		super(session, observer);
	}

	/** Open challenges of every user and those assigned to the session user, newest first. */
	public void requestOpenChallenges() {
		if (!reached()) {
			return;
		}
		challenges = Server.openChallenges(getSession().getUser());
		answer();
	}

	/** The challenges the session user made or takes part in, newest first. */
	public void requestChallengeHistory() {
		if (!reached()) {
			return;
		}
		challenges = Server.challengeHistory(getSession().getUser());
		answer();
	}

	/** The last list loaded. */
	public List<Challenge> getChallenges() {
		return challenges;
	}
}
