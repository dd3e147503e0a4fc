package com.nordano.tossit.preview;

import android.content.res.Resources;

/**
 * Process-wide settings shared as plain static fields by the activities and the game loop thread.
 */
public class Settings {
	public static Resources gameResources; //current application resources
	
	public static final String CHOOSE_OPPONENT = "CHOOSE_OPPONENT";
	
	public static boolean soundOn = true;
	public static boolean vibrateOn = true; //Vibration is ON by default
	
	public static boolean windSpeedDigitsOn = true;
	
	public static float windMagnitude = 0.1f;
	
	public static boolean rateMeDialogHasBeenShown = false; //Whether user has already viewed rateMeMaybeDialog
		
	public static boolean profileCreated = false; //Whether profile created by user(true) or not(false)
	
	public static boolean ADS_ENABLED = true;
	
	/**
	 * Read by MainGameLoopThread through getLevelById; values outside 1-6 behave as level 1.
	 */
	public static int level = 1; //Current level: from 1 to 6
	
	public static boolean changeLevel = true;
	
	/**
	 * Six entries; Integer.MAX_VALUE means no practical throw limit.
	 */
	public static final int[] MAX_THROWS = new int[] {
		   Integer.MAX_VALUE,
		   Integer.MAX_VALUE,
		   12,
		   Integer.MAX_VALUE,
		   Integer.MAX_VALUE,
		   12
		 };
	
	/**
	 * While true, the game loop shows menu screen 0 instead of continuing play.
	 */
	public static boolean limitExcedeed = false;
	
	public static int trashBigLengthDip = 320;	
	
	public static boolean CHALLENGE_MODE = false;
	public static boolean CHALLENGE_ACCEPTED = false;
	public static int CHALLENGE_SCORE = 0;
	public static boolean LEVEL3_FIRST_TIME = true;
	public static int LEVEL3_POSITION = 0;
	public static int NUMBER_OF_TRIES = 0;
}
