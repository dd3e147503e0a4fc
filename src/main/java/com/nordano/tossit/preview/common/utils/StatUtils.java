/*
 * Keeps the screen size and densities in static fields shared across the game, and converts
 * between pixels, the game's dips, Android's dips and world coordinates. The game's densities and
 * viewingDistance must be set before any projection, because every method reads them without
 * checks.
 */
package com.nordano.tossit.preview.common.utils;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;

import com.nordano.tossit.preview.common.geometry.Point3D;

/**
 * Screen measures and the conversions between the game's coordinates. The game is laid out on a
 * screen 320 dip wide ("ardp"): PlayGameActivity sets the densities from the real width, so 1 dip
 * is screenWidthPix / 320 pixels.
 */
public class StatUtils {

	public static float screenDensityX;
	public static float screenDensityY;
	public static int screenWidthPix;
	public static int screenHeightPix;
	public static int screenWidthDip;
	public static int screenHeightDip;
	public static PointF screenTopRight;

	/**
	 * Distance of the eye from the screen, set by each stage before it projects.
	 */
	public static float viewingDistance;

	/** Screen x (dip) of the straight-ahead line of sight. */
	private static final float EYE_X_DIP = 160f;
	/** Screen y (dip) of the horizon, where points at the eye's height appear. */
	private static final float HORIZON_Y_DIP = 257f;
	/** World height of the eye. */
	private static final float EYE_HEIGHT = 148f;

	public static int dipToArdp_X(float dip) {
		// Pixels are dip·density/160; for example, with screenDensityX at 240, 100 dip gives 150
		// pixels.
		return Math.round(dip * screenDensityX / 160f);
	}

	public static int dipToArdp_Y(float dip) {
		return Math.round(dip * screenDensityY / 160f);
	}

	public static int pixelToDip_X(int pix) {
		// This is the inverse of dipToArdp_X, rounded to whole dips.
		return Math.round(pix * 160f / screenDensityX);
	}

	public static int pixelToDip_Y(int pix) {
		return Math.round(pix * 160f / screenDensityY);
	}

	/**
	 * Android's own dip for view sizes, from the display's density.
	 */
	public static int dipToPixel_X(int dip) {
		// This uses the platform's density rather than the game's densities, so it gives a
		// different size from dipToArdp_X for the same number.
		return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
	}

	public static int dipToPixel_Y(int dip) {
		return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Perspective projection of a world point (z < 0) to screen pixels. World +x appears to the
	 * left, and a larger y appears higher.
	 */
	public static void project3DPointToScreen(Point3D p, Point outPix) {
		// For example, with viewingDistance 300, the point (10, 148, -100) gives xDip 160 − 30 =
		// 130, left of centre, and yDip 257, on the horizon. z must not be 0.
		float xDip = EYE_X_DIP + viewingDistance * p.x / p.z;
		float yDip = HORIZON_Y_DIP + viewingDistance * (p.y - EYE_HEIGHT) / p.z;
		outPix.x = dipToArdp_X(xDip);
		outPix.y = dipToArdp_Y(yDip);
	}

	/**
	 * The world point at depth z that projects to the given screen pixel.
	 */
	public static void invertProjection(float xPix, float yPix, float z, Point3D out) {
		// This undoes the pixel scaling and then the perspective divide at the given depth, so
		// projecting the result gives back the same pixel up to rounding.
		float xDip = xPix * 160f / screenDensityX;
		float yDip = yPix * 160f / screenDensityY;
		out.set((xDip - EYE_X_DIP) * z / viewingDistance,
				EYE_HEIGHT + (yDip - HORIZON_Y_DIP) * z / viewingDistance, z);
	}
}
