/*
 * Draws one level background bitmap, chosen by drawable id at construction, through the shared
 * BitmapManager. init must run first, or both draw methods do nothing.
 */
package com.nordano.tossit.preview.graphics;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.nordano.tossit.preview.R;

public class Background {

	private int bgBitmapRef = R.drawable.lvl1_bg_hdpi;

	private BitmapManager bitmapManager;

	public Background(int bitmapRef) {
		this.bgBitmapRef = bitmapRef;
	}

	public void init() {
		bitmapManager = BitmapManager.getInstance();
	}

	public void draw(Canvas canvas) {
		if (bitmapManager != null) {
			bitmapManager.drawBitmap(canvas, bgBitmapRef, 0, -45);		
		}
	}

	/**
	 * Copies the src region of the same bitmap into dst on the canvas.
	 */
	public void drawRect(Canvas canvas, Rect src, Rect dst) {
		if (bitmapManager != null) {
			bitmapManager.drawBitmap(canvas, bgBitmapRef, src, dst);
		}
	}
	
	
}
