/*
 * Holds one number and paints it digit by digit from a sheet whose frame index equals the digit,
 * so frame 7 shows a 7. init fixes the position and the first number, setNumberToDraw may change
 * the number later, and draw reads the frame width on every call.
 */
package com.nordano.tossit.preview.graphics;

import android.graphics.Canvas;
import android.graphics.Point;

import com.nordano.tossit.preview.common.utils.StatUtils;

/**
 * Draws a whole number, digit frames left to right from a top-left dip position. Numbers below
 * zero are drawn as 0.
 */
public class NumberDrawer {

	private final int digitsBitmapRef;
	private BitmapManager bitmapManager;
	private int number;
	private int xDip;
	private int yDip;
	private final Point digitTopLeftDip = new Point();

	public NumberDrawer(int digitsBitmapRef) {
		this.digitsBitmapRef = digitsBitmapRef;
	}

	/**
	 * BitmapManager.init and the loading of the digit sheet must already have run.
	 */
	public void init(int number, int xDip, int yDip) {
		bitmapManager = BitmapManager.getInstance();
		this.xDip = xDip;
		this.yDip = yDip;
		setNumberToDraw(number);
	}

	public void setNumberToDraw(int number) {
		this.number = Math.max(0, number);
	}

	public void draw(Canvas canvas) {
		String digits = Integer.toString(number);
		// The step between digits is one frame width.
		int frameWidthDip = StatUtils.pixelToDip_X(
				bitmapManager.getBitmapFrames().get(digitsBitmapRef).getFrameWidthPix());
		for (int i = 0; i < digits.length(); i++) {
			// For example, 305 at xDip 10 with 20-dip frames puts the 3 at 10, the 0 at 30 and the
			// 5 at 50.
			digitTopLeftDip.set(xDip + i * frameWidthDip, yDip);
			bitmapManager.drawBitmapFrame(canvas, digitsBitmapRef, digits.charAt(i) - '0',
					digitTopLeftDip);
		}
	}
}
