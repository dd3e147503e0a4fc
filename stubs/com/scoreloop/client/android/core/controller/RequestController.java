// Stand-in for the Scoreloop client SDK (an in-process replacement of the game server).
package com.scoreloop.client.android.core.controller;

import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Server;
import com.scoreloop.client.android.core.model.Session;

import java.io.IOException;

/**
 * Base of the controllers: sends requests for a session and posts the answer to its observer on
 * the main thread, never from inside the request call.
 */
public abstract class RequestController {

	private final Session session;
	private final RequestControllerObserver observer;

	RequestController(Session session, RequestControllerObserver observer) {
		if (session == null) {
			throw new IllegalArgumentException("session is null");
		}
		this.session = session;
		this.observer = observer;
	}

	Session getSession() {
		return session;
	}

	/** Posts a callback to the observer (none if it is null), after the server's latency. */
	void post(Runnable callback) {
		if (observer != null) {
			// The request already ran inside the call, and only this callback waits, unlike the
			// Scoreloop client, which answers after a network round trip.
			new Handler(Looper.getMainLooper()).postDelayed(callback, Server.getLatency());
		}
	}

	void answer() {
		post(() -> observer.requestControllerDidReceiveResponse(this));
	}

	void fail(Exception exception) {
		post(() -> observer.requestControllerDidFail(this, exception));
	}

	/** False, with a network failure posted, while the server cannot be reached. */
	boolean reached() {
		if (!Server.isReachable()) {
			fail(new IOException("The server cannot be reached"));
		}
		return Server.isReachable();
	}
}
