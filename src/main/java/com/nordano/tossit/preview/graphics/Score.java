/*
 * Keeps the current and best streak, splits the current streak into digits on every change, and
 * draws each digit as a frame of a level-specific digit bitmap. init (or initBitmapManager) must
 * run before draw, because bitmapManager stays null until then. For level 1 only, a NumberDrawer
 * also shows the best streak and is updated whenever the best changes.
 */
package com.nordano.tossit.preview.graphics;

import android.graphics.Canvas;
import android.graphics.Point;

import com.nordano.tossit.preview.R;

/**
 * Streak counter drawn as up to three digit frames with no leading zeros, and the best streak
 * of the level.
 */
public class Score {

	/**
	 * Stages build their score before BitmapManager.init runs, so the manager is fetched in init.
	 */
	public Score() {
		calculateDigits();
	}

	public void init(int levelId) {
		initBitmapManager();
		// Cleared first so that a level other than 1 does not keep the previous level's
		// best-streak drawer.
		bestDrawer = null;
		if (levelId == 1) {
			scoreBitmapRef = R.drawable.lvl1_score_digits_hdpi;
			bestDrawer = new NumberDrawer(R.drawable.lvl1_best_score_digits_hdpi);
			// The drawer starts from the best streak held at init time.
			bestDrawer.init(highestStreak, BEST_X_DIP, BEST_Y_DIP);
		} else if (levelId == 2 || levelId == 8) {
			scoreBitmapRef = R.drawable.lvl1_wind_digits_white_hdpi;
		} else {
			scoreBitmapRef = R.drawable.lvl3_score_digits_black_hdpi;
		}
	}

	public void initBitmapManager() {
		bitmapManager = BitmapManager.getInstance();
	}

	/**
	 * Only a true argument zeroes the streak; false keeps it.
	 */
	public void resetStreak(boolean reset) {
		if (reset) {
			curStreak = 0;
		}
		// Runs even when the streak is kept, so the digits always match curStreak.
		calculateDigits();
	}

	/**
	 * A new streak above the best also raises the best.
	 */
	public void incrementStreak() {
		curStreak++;
		if (curStreak > highestStreak) {
			// Goes through the setter so the level 1 drawer shows the new best too.
			setHighestStreak(curStreak);
		}
		calculateDigits();
	}

	public int getHighestStreak() {
		return highestStreak;
	}

	public void setHighestStreak(int newHighestStreak) {
		highestStreak = newHighestStreak;
		if (bestDrawer != null) {
			bestDrawer.setNumberToDraw(highestStreak);
		}
	}

	public int getStreak() {
		return curStreak;
	}

	public void setStreak(int newStreak) {
		curStreak = newStreak;
		calculateDigits();
	}

	private void calculateDigits() {
		curStreak_OnesDigit = curStreak % 10;
		// Example: 347 gives ones 7, tens (47) / 10 = 4 and hundreds 3.
		curStreak_TensDigit = (curStreak % 100) / 10;
		curStreak_HundredsDigit = curStreak / 100;
	}

	public void draw(Canvas canvas) {
		if (bestDrawer != null) {
			bestDrawer.draw(canvas);
		}
		// The hundreds digit is checked first, so an inner zero still shows: 105 draws 1, 0, 5,
		// while 47 draws only 4 and 7.
		if (curStreak_HundredsDigit > 0) {
			bitmapManager.drawBitmapFrame(canvas, scoreBitmapRef,
					curStreak_HundredsDigit, scoreDigitPos_1stOf3);
			bitmapManager.drawBitmapFrame(canvas, scoreBitmapRef,
					curStreak_TensDigit, scoreDigitPos_2ndOf3);
			bitmapManager.drawBitmapFrame(canvas, scoreBitmapRef,
					curStreak_OnesDigit, scoreDigitPos_3rdOf3);
		} else if (curStreak_TensDigit > 0) {
			bitmapManager.drawBitmapFrame(canvas, scoreBitmapRef,
					curStreak_TensDigit, scoreDigitPos_1stOf2);
			bitmapManager.drawBitmapFrame(canvas, scoreBitmapRef,
					curStreak_OnesDigit, scoreDigitPos_2ndOf2);
		} else {
			bitmapManager.drawBitmapFrame(canvas, scoreBitmapRef,
					curStreak_OnesDigit, scoreDigitPos_1stOf1);
		}
	}

	private int curStreak = 0;
	private int curStreak_HundredsDigit = 0;
	private int curStreak_TensDigit = 0;
	private int curStreak_OnesDigit = 0;
	/**
	 * Frames sit 32 apart on one row; the slot set is picked by digit count.
	 */
	private Point scoreDigitPos_1stOf1 = new Point(87, 108);
	private Point scoreDigitPos_1stOf2 = new Point(71, 108);
	private Point scoreDigitPos_2ndOf2 = new Point(103, 108);
	private Point scoreDigitPos_1stOf3 = new Point(51, 108);
	private Point scoreDigitPos_2ndOf3 = new Point(83, 108);
	private Point scoreDigitPos_3rdOf3 = new Point(115, 108);
	private BitmapManager bitmapManager;

	private int highestStreak = 0;
	/** Level 1 shows its best streak too, on its own digits. */
	private NumberDrawer bestDrawer;
	private static final int BEST_X_DIP = 230;
	private static final int BEST_Y_DIP = 108;

	/**
	 * The fallback sheet until init picks one for the level.
	 */
	private Integer scoreBitmapRef = R.drawable.lvl3_score_digits_black_hdpi;
}
