package com.nordano.tossit.preview;

import android.graphics.Canvas;
import android.graphics.Point;

import com.nordano.tossit.common.utils.BitmapManager;

/**
 * Wind readout: a direction arrow, then three digit frames with a fixed separator frame after the
 * first.
 */
public class Wind {

	public void draw(Canvas canvas) {

		// currentDirection is the arrow frame index, so it must stay 0 or 1.
		bitmapManager.drawBitmapFrame(canvas, arrowBitmapRef,
				currentDirection, curArrowTopLeftDip);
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
	private BitmapManager bitmapManager = BitmapManager.getInstance();
	private final Integer arrowBitmapRef = R.drawable.wind_arrow;
	private final Integer digitsBitmapRef = R.drawable.wind_speed;
	private static final int windX = 140;
	private static final int windY = 190;
	public static final int DIR_TO_RIGHT = 0;
	public static final int DIR_TO_LEFT = 1;
	
	
}
