/*
 * Keeps one process-wide vibrator wrapper. init builds it from a Context, getInstance hands it
 * out, and release cancels any running vibration and drops it so that the next init builds a fresh
 * one. vibrate checks Settings.vibrateOn on every call, so callers need not check the setting
 * themselves.
 */
package com.nordano.tossit.preview.common.utils;

import android.content.Context;
import android.os.Vibrator;

import com.nordano.tossit.preview.full.Settings;

/**
 * Process-wide access to the vibrator, which the game shakes on a miss when vibration is on.
 */
public class VibratorManager {

	private static VibratorManager vibratorManager;

	private final Vibrator vibrator;

	private VibratorManager(Context context) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * Repeated calls are ignored until release.
	 */
	public static synchronized void init(Context context) {
		if (vibratorManager == null) {
			vibratorManager = new VibratorManager(context);
		}
	}

	public static synchronized void release() {
		if (vibratorManager != null) {
			vibratorManager.vibrator.cancel();
			vibratorManager = null;
		}
	}

	/**
	 * Returns null before init and after release.
	 */
	public static VibratorManager getInstance() {
		return vibratorManager;
	}

	public void vibrate(long milliseconds) {
		if (Settings.vibrateOn && vibrator != null) {
			vibrator.vibrate(milliseconds);
		}
	}
}
