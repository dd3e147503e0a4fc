/*
 * Shared, mutable static game state read and written across the play screen without locking.
 * MainGameLoopThread reads it each time it builds or re-initialises a stage: level picks the
 * stage, soundOn gates background sound on resume, and limitExcedeed makes the loop show the menu
 * after each game update.
 */
package com.nordano.tossit.preview.full;

import android.content.res.Resources;

public class Settings {
	
	public static final String CHOOSE_OPPONENT = "CHOOSE_OPPONENT"; 
	
	public static Resources gameResources;
	
	/**
	 * Read by resumeGame: background sound restarts only when this is true and the menu is hidden.
	 */
	public static boolean soundOn = true;

	public static boolean vibrateOn = true;
	
	public static boolean windSpeedDigitsOn = true;
	public static float windMagnitude = 0.1f;
	
	public static boolean rateMeDialogHasBeenShown = false;
	public static boolean profileCreated = false;
	
	public static boolean ADS_ENABLED = true;
	
	/**
	 * getLevelById maps 1 to 9 to their stages; any other value, such as 0, falls back to level 1.
	 */
	public static int level = 1;
	public static boolean changeLevel = true;
	
	public final static int[] MAX_THROWS_UPGRADED = 	{Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
	public final static int[] MAX_THROWS_UNUPGRADED = 	{Integer.MAX_VALUE, 1, 1, 1, Integer.MAX_VALUE, 1, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
	
	// TODO: call it maxNumberOfThrowsLimitExcedeed	
	public static boolean limitExcedeed = false;
	
	public static int trashBigLengthDip = 320;
	
	public static boolean CHALLENGE_MODE = false;
	public static boolean CHALLENGE_ACCEPTED = false;
	public static int CHALLENGE_SCORE = 0;
	public static boolean LEVEL3_FIRST_TIME = true;
	public static int LEVEL3_POSITION = 0;
	public static int LEVEL9_TIME = 0;
	public static boolean level9restoredFromPause = true;
	public static int NUMBER_OF_TRIES = 0;

	public static final int FORBIDDEN_LEVELS[] = {10000};
	
	public static int BEFORE_CHALLENGE_SCORE = 0;

	/**
	 * Linear scan that stops at the first match: 10000 gives true, while 3 gives false.
	 */
	public static boolean isForbidden(int level) {
		boolean isForbidden = false;
		for (int i = 0; i < FORBIDDEN_LEVELS.length; i++) {
			if (FORBIDDEN_LEVELS[i] == level) {
				isForbidden = true;
				break;
			}
		}
		return isForbidden;
	}
}
