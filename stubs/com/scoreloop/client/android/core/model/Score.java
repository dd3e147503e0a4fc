// Stand-in for the Scoreloop client SDK (an in-process replacement of the game server).
package com.scoreloop.client.android.core.model;

import java.util.Map;

/**
 * A result of one player, with the game context it was made in (e.g. "SLContextKeyMode").
 */
public class Score {

	private final Double result;
	private final Map<String, Object> context;
	private final User user;
	/** When the server stored it (ms); 0 for a score not yet sent. */
	long time;
	/** Order of storing, to rank scores made in the same ms. */
	long order;

	public Score(Double result, Map<String, Object> context, User user) {
		this.result = result;
		this.context = context;
		this.user = user;
	}

	public Double getResult() {
		return result;
	}

	public User getUser() {
		return user;
	}

	Map<String, Object> getContext() {
		return context;
	}

	/** This score as others see it: same result, context and time, the public copy of the user. */
	Score publicCopy() {
		final Score copy = new Score(result, context, user == null ? null : user.publicCopy());
		copy.time = time;
		copy.order = order;
		return copy;
	}
}
