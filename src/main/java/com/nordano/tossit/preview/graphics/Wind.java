package com.nordano.tossit.preview.graphics;

import android.graphics.Canvas;
import android.graphics.Point;

import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.full.Settings;

import java.util.Random;

/**
 * The wind of a level, which drifts the trash and turns the fan, and its readout: a direction
 * arrow, then three digit frames with a fixed separator frame after the first.
 */
public class Wind {

	/**
	 * Fetches the BitmapManager, picks the level's sheets and blows a new wind. Level 8 has no
	 * wind.
	 */
	public void init(int levelId) {
		bitmapManager = BitmapManager.getInstance();
		this.levelId = levelId;
		switch (levelId) {
		case 3:
			arrowBitmapRef = R.drawable.lvl3_wind_arrows_red_hdpi;
			digitsBitmapRef = R.drawable.lvl3_score_digits_black_hdpi;
			break;
		case 5:
			arrowBitmapRef = R.drawable.lvl6_wind_arrows_white_hdpi;
			digitsBitmapRef = R.drawable.lvl1_wind_digits_white_hdpi;
			break;
		case 6:
		case 7:
			arrowBitmapRef = R.drawable.lvl6_wind_arrows_white_hdpi;
			digitsBitmapRef = R.drawable.lvl3_score_digits_black_hdpi;
			break;
		case 8:
			arrowBitmapRef = 0;
			digitsBitmapRef = 0;
			break;
		default:
			arrowBitmapRef = R.drawable.lvl1_wind_arrows_black_hdpi;
			digitsBitmapRef = R.drawable.lvl1_wind_digits_white_hdpi;
			break;
		}
		change();
	}

	/**
	 * A new random wind for the next throw: a direction and a speed below MAX_SPEED, in steps of
	 * 0.01.
	 */
	public void change() {
		int hundredths = (levelId == 8) ? 0 : random.nextInt((int) (MAX_SPEED * 100));
		currentDirection = random.nextBoolean() ? DIR_TO_RIGHT : DIR_TO_LEFT;
		speed = hundredths / 100f;
		curDigIndex[0] = hundredths / 100;
		curDigIndex[1] = (hundredths / 10) % 10;
		curDigIndex[2] = hundredths % 10;
	}

	public float getSpeed() {
		return speed;
	}

	/**
	 * The sideways acceleration the wind gives the trash, in world units per second squared. World
	 * x grows to the left of the screen.
	 */
	public float getAcceleration() {
		float a = speed * Settings.windMagnitude * WIND_FORCE;
		return (currentDirection == DIR_TO_RIGHT) ? -a : a;
	}

	public void draw(Canvas canvas) {
		if (arrowBitmapRef == 0) {
			return;
		}
		// The arrow sheet has a column per direction and a row per tenth of the top speed.
		int strength = Math.min(9, (int) (speed * 10 / MAX_SPEED));
		bitmapManager.drawBitmapFrame(canvas, arrowBitmapRef,
				strength * 2 + currentDirection, curArrowTopLeftDip);
		if (!Settings.windSpeedDigitsOn) {
			return;
		}
		bitmapManager.drawBitmapFrame(canvas, digitsBitmapRef,
				curDigIndex[0], curDigitsTopLeftDip[0]);
		// Frame 10 is the fixed frame between the first and second digits.
		bitmapManager.drawBitmapFrame(canvas,
				digitsBitmapRef, 10, curDigitsTopLeftDip[1]);
		bitmapManager.drawBitmapFrame(canvas, digitsBitmapRef,
				curDigIndex[1], curDigitsTopLeftDip[2]);
		bitmapManager.drawBitmapFrame(canvas, digitsBitmapRef,
				curDigIndex[2], curDigitsTopLeftDip[3]);

	}

	/**
	 * The array is kept, not copied, so later caller changes show up on the next draw. It needs at
	 * least three entries.
	 */
	public void setCurDigIndex(int[] curDigIndex) {
		this.curDigIndex = curDigIndex;
	}
	
	public int currentDirection = DIR_TO_RIGHT;
	private int[] curDigIndex = new int[3];	
	/**
	 * Digit slots sit at x = 140, 152, 162 and 182. windX and windY are compile-time constants, so
	 * they can be used here before their declaration.
	 */
	private Point[] curDigitsTopLeftDip = { new Point(windX, windY),
			new Point(windX + 12, windY), new Point(windX + 22, windY),
			new Point(windX + 42, windY) };
	private Point curArrowTopLeftDip = new Point(90, 210);
	private BitmapManager bitmapManager;
	private int arrowBitmapRef;
	private int digitsBitmapRef;
	private int levelId;
	private float speed;
	private final Random random = new Random();
	/** Speeds run from 0 up to, not including, this. */
	public static final float MAX_SPEED = 5f;
	/** With the default magnitude 0.1, the top speed drifts the trash about 90 units by the bin. */
	private static final float WIND_FORCE = 200f;
	private static final int windX = 140;
	private static final int windY = 190;
	public static final int DIR_TO_RIGHT = 0;
	public static final int DIR_TO_LEFT = 1;
	
	
}
