/*
 * Splits one sprite-sheet bitmap into a grid of equal frames and draws a chosen frame through
 * BitmapManager. A frame is drawn either at a dip position at its own pixel size or stretched into
 * a given pixel rect. Frames are numbered row by row, left to right.
 */
package com.nordano.tossit.preview.graphics;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.nordano.tossit.preview.common.utils.StatUtils;

public class BitmapFrames {

	public BitmapFrames(Integer bitmapRef, int bitmapWidth, int bitmapHeight,
			int horFrameCount, int verFrameCount) {
		this.bitmapRef = bitmapRef;
		bmWidthPix = bitmapWidth;
		bmHeightPix = bitmapHeight;

		this.horFrameCount = horFrameCount;
		// This is integer division: a 481 px sheet with 4 columns gives 120 px frames, and a zero
		// count throws ArithmeticException.
		frameWidthPix = bmWidthPix / horFrameCount;
		frameHeightPix = bmHeightPix / verFrameCount;

	}

	public void release() {
		// After this, both draw methods throw NullPointerException.
		bitmapManager = null;
	}

	/**
	 * With 4 columns, index 7 is row 1, column 3. An index past the last row gives a rect below
	 * the sheet.
	 */
	private void getFrame(int frameIndex, Rect rectToFill) {

		int frameVerIndex = frameIndex / horFrameCount;
		int frameHorIndex = frameIndex % horFrameCount;

		float frameLeftPix = 0 + (frameWidthPix * frameHorIndex);
		float frameTopPix = 0 + (frameHeightPix * frameVerIndex);

		rectToFill.left = (int) frameLeftPix;
		rectToFill.top = (int) frameTopPix;
		rectToFill.right = (int) (rectToFill.left + frameWidthPix);
		rectToFill.bottom = (int) (rectToFill.top + frameHeightPix);

	}

	public void drawFrame(Canvas canvas, int frameIndex, Point dipTopLeft) {
		// The destination keeps the frame's pixel size; only its top-left is converted from dip.
		getFrame(frameIndex, drawFrameSourceRect);

		int drawFrameDestTopLeftPoint_X = StatUtils.dipToArdp_X(dipTopLeft.x);
		int drawFrameDestTopLeftPoint_Y = StatUtils.dipToArdp_Y(dipTopLeft.y);

		drawFrameDestRectArdp.left = drawFrameDestTopLeftPoint_X;
		drawFrameDestRectArdp.top = drawFrameDestTopLeftPoint_Y;
		drawFrameDestRectArdp.right = (int) frameWidthPix
				+ drawFrameDestTopLeftPoint_X;
		drawFrameDestRectArdp.bottom = (int) frameHeightPix
				+ drawFrameDestTopLeftPoint_Y;

		bitmapManager.drawBitmap(canvas, bitmapRef, drawFrameSourceRect,
				drawFrameDestRectArdp);

	}

	public int getFrameWidthPix() {
		return (int) frameWidthPix;
	}

	public int getFrameHeightPix() {
		return (int) frameHeightPix;
	}

	public void drawFrameInRectPix(Canvas canvas, int frameIndex, Rect destRectPix) {
		getFrame(frameIndex, drawFrameInRectPix_SourceRect);

		bitmapManager.drawBitmap(canvas, bitmapRef,
				drawFrameInRectPix_SourceRect, destRectPix);
	}

	private Integer bitmapRef;
	private int bmWidthPix;
	private int bmHeightPix;
	private float frameWidthPix;
	private float frameHeightPix;
	private int horFrameCount; 	
	
	// Temp vars
	private Rect drawFrameSourceRect = new Rect();
	private Rect drawFrameDestRectArdp = new Rect();
	private Rect drawFrameInRectPix_SourceRect = new Rect();
	/**
	 * This is read when the object is built, so BitmapManager's instance must already be set by
	 * then.
	 */
	private BitmapManager bitmapManager = BitmapManager.getInstance();
}
