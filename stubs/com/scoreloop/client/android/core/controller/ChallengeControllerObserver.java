// Stand-in for the Scoreloop client SDK (an in-process replacement of the game server).
package com.scoreloop.client.android.core.controller;

public interface ChallengeControllerObserver extends RequestControllerObserver {

	void onCannotAcceptChallenge(ChallengeController challengeController);

	void onCannotRejectChallenge(ChallengeController challengeController);

	void onInsufficientBalance(ChallengeController challengeController);
}
