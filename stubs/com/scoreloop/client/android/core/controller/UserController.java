// Stand-in for the Scoreloop client SDK (an in-process replacement of the game server).
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Server;
import com.scoreloop.client.android.core.model.Session;

public class UserController extends RequestController {

	private final UserControllerObserver observer;

	public UserController(Session session, UserControllerObserver observer) {
		super(session, observer);
		this.observer = observer;
	}

	/**
	 * Sends the session user's login and e-mail; the session user is then refreshed in place
	 * (login, e-mail, balance) from the server, also when the values were refused.
	 */
	public void updateUser() {
		if (!reached()) {
			return;
		}
		switch (Server.updateUser(getSession().getUser())) {
		case OK:
			answer();
			break;
		case USERNAME_TAKEN:
			post(() -> observer.onUsernameAlreadyTaken(this));
			break;
		case EMAIL_INVALID:
			post(() -> observer.onEmailInvalidFormat(this));
			break;
		case EMAIL_TAKEN:
			post(() -> observer.onEmailAlreadyTaken(this));
			break;
		default:
			fail(new IllegalStateException("Unknown user"));
			break;
		}
	}
}
