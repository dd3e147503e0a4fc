// Stand-in for the Scoreloop client SDK (an in-process replacement of the game server).
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Server;
import com.scoreloop.client.android.core.model.Session;

import java.util.Map;

public class ScoreController extends RequestController {

	public ScoreController(Session session, RequestControllerObserver observer) {
		super(session, observer);
	}

	/**
	 * Sends a result of the session user in the mode context.get("SLContextKeyMode") (0 if absent);
	 * the server keeps each user's best per mode.
	 */
	public void submitScoreResult(Double result, Map<String, Object> context) {
		if (!reached()) {
			return;
		}
		if (Server.submitScore(getSession().getUser(), result, context) == Server.Result.OK) {
			answer();
		} else {
			fail(new IllegalArgumentException("No result"));
		}
	}
}
