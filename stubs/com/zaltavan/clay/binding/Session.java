// Stand-in for the ZaltaVan Clay SDK: the session service, always bound in this process.
package com.zaltavan.clay.binding;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {

	private final List<SessionListener> listeners = new ArrayList<SessionListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The listener hears that the service is connected, on the main thread, as a binding would
	 * report it.
	 */
	public void addListener(final SessionListener listener) {
		if (listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
		handler.post(new Runnable() {
			public void run() {
				if (listeners.contains(listener)) {
					listener.onSessionServiceConnected();
				}
			}
		});
	}

	public void removeListener(SessionListener listener) {
		listeners.remove(listener);
	}
}
