package com.nordano.tossit.preview;

import android.graphics.Canvas;
import android.graphics.Point;

import com.nordano.tossit.common.utils.BitmapManager;

/**
 * Streak counter drawn as up to three digit frames with no leading zeros.
 */
public class Score {

	/**
	 * BitmapManager.init must already have run, or draw throws on a null manager.
	 */
	public Score() {
		initBitmapManager();
		calculateDigits();
	}

	public void initBitmapManager() {
		bitmapManager = BitmapManager.getInstance();
	}

	public void resetStreak() {
		curStreak = 0;
		calculateDigits();
	}

	public void incrementStreak() {
		curStreak++;
		calculateDigits();
	}

	public int getStreak() {
		return curStreak;
	}

	public void setStreak(int newStreak) {
		curStreak = newStreak;
		calculateDigits();
	}

	/**
	 * 127 gives hundreds 1, tens 2, ones 7. From 1000 up the hundreds value passes 9. Negative
	 * streaks give negative digits.
	 */
	private void calculateDigits() {
		curStreak_OnesDigit = curStreak % 10;
		curStreak_TensDigit = (curStreak % 100) / 10;
		curStreak_HundredsDigit = curStreak / 100;
	}

	/**
	 * The digit count picks the position set. A zero tens digit is still drawn when hundreds is
	 * non-zero, as in 105.
	 */
	public void draw(Canvas canvas) {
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
	private Point scoreDigitPos_1stOf1 = new Point(87, 108);
	private Point scoreDigitPos_1stOf2 = new Point(71, 108);
	private Point scoreDigitPos_2ndOf2 = new Point(103, 108);
	private Point scoreDigitPos_1stOf3 = new Point(51, 108);
	private Point scoreDigitPos_2ndOf3 = new Point(83, 108);
	private Point scoreDigitPos_3rdOf3 = new Point(115, 108);
	private BitmapManager bitmapManager;

	private final Integer scoreBitmapRef = new Integer(R.drawable.score);
}
