/*
 * Holds a mutable world position that callers set in place and reuse. draw projects the point
 * through StatUtils, so it depends on the viewing distance and screen densities set there.
 */
package com.nordano.tossit.preview.common.geometry;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.nordano.tossit.preview.common.utils.StatUtils;

/**
 * A point in the stage's world: y is up, and z is negative, more so the farther away it is.
 */
public class Point3D {
	public float x;
	public float y;
	public float z;

	public Point3D() {
	}

	public Point3D(float x, float y, float z) {
		set(x, y, z);
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Debug marker: a small dot where the point projects on the screen.
	 */
	public void draw(Canvas c, Paint p) {
		// A new Point is allocated on every call, which is acceptable for a debug marker.
		Point onScreen = new Point();
		StatUtils.project3DPointToScreen(this, onScreen);
		// The radius is 3 screen pixels, whatever the depth of the point.
		c.drawCircle(onScreen.x, onScreen.y, 3, p);
	}
}
