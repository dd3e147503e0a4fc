// Stand-in for the Scoreloop client SDK (an in-process replacement of the game server).
package com.scoreloop.client.android.core.model;

import android.content.Context;

import java.util.Locale;

/**
 * The game's connection to the server. Each new Client signs in a new player (login "PlayerN",
 * no e-mail, the device locale's country, a balance of 1000 "SLD"); a test makes another Client to
 * act as another player and hands its Session to the controllers.
 */
public class Client {

	private final Session session;

	/**
	 * @param context used for the locale's country only (null: the default locale)
	 * @param gameId not checked by this stand-in
	 * @param gameSecret not checked by this stand-in
	 */
	public Client(Context context, String gameId, String gameSecret) {
		Locale locale = Locale.getDefault();
		if (context != null && !context.getResources().getConfiguration().getLocales().isEmpty()) {
			locale = context.getResources().getConfiguration().getLocales().get(0);
		}
		session = new Session(Server.signIn(locale.getCountry()));
	}

	public Session getSession() {
		return session;
	}
}
