// Stand-in for the Scoreloop client SDK (an in-process replacement of the game server).
package com.scoreloop.client.android.core.controller;

/**
 * The failure given to an observer when a request was cancelled. This stand-in never cancels.
 */
public class RequestCanceledException extends Exception {

	private static final long serialVersionUID = 1L;

	public RequestCanceledException() {
		super("Request cancelled");
	}
}
