// Stand-in for the Scoreloop client SDK (an in-process replacement of the game server).
package com.scoreloop.client.android.core.model;

/**
 * A signed-in player's connection to the server. Get one from {@link Client}.
 */
public class Session {

	private final User user;

	Session(User user) {
		this.user = user;
	}

	/** Always the same object; UserController.updateUser() refreshes it in place. */
	public User getUser() {
		return user;
	}

	/** The page to buy coins at (this stand-in has no shop behind it). */
	public String getPaymentURL() {
		return "http://localhost/scoreloop/payment";
	}

	public boolean isAuthenticated() {
		return true;
	}
}
