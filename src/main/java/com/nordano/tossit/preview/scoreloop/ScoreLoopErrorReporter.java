/*
 * A lazily created singleton whose init points the game's shared ErrorReporter at the given
 * Context. Dropping the instance leaves that ErrorReporter set up, and the next getInstance
 * creates a fresh reporter.
 */
package com.nordano.tossit.preview.scoreloop;

import android.content.Context;

import com.nordano.tossit.preview.common.utils.ErrorReporter;

/**
 * Crash reporting for the Scoreloop screens, handed on to the game's ErrorReporter.
 */
public class ScoreLoopErrorReporter {

	private static ScoreLoopErrorReporter instance;

	public static synchronized ScoreLoopErrorReporter getInstance() {
		if (instance == null) {
			instance = new ScoreLoopErrorReporter();
		}
		return instance;
	}

	public void init(Context context) {
		ErrorReporter.getInstance().Init(context);
	}

	/**
	 * Drops this reporter when a Scoreloop screen closes; crashes are still reported by the
	 * game's ErrorReporter.
	 */
	public static synchronized void stopScoreLoopErrorReporter() {
		instance = null;
	}
}
