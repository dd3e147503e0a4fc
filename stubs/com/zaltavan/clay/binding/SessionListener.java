// Stand-in for the ZaltaVan Clay SDK: callbacks of the session service.
package com.zaltavan.clay.binding;

public class SessionListener {

	public void onSessionServiceConnected() {
	}

	public void onSessionServiceDisconnected() {
	}
}
