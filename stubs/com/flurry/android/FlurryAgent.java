// Stand-in for the Flurry analytics SDK: it sends nothing and only logs.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.v(TAG, "session started");
	}

	public static void onEndSession(Context context) {
		Log.v(TAG, "session ended");
	}

	public static void onError(String errorId, String message, String errorClass) {
		Log.v(TAG, errorId + ": " + message);
	}
}
