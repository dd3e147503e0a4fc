/*
 * Stores a straight line as slope k and offset b. The constructors and set build it either from
 * those two numbers or from two sample points, and getValue evaluates it at any time.
 */
package com.nordano.tossit.preview.common.geometry;

/**
 * A value that changes linearly with time: value(t) = k * t + b.
 */
public class Line {
	private float k;
	private float b;

	/**
	 * The line value(t) = k * t + b.
	 */
	public Line(float k, float b) {
		this.k = k;
		this.b = b;
	}

	/**
	 * The line through (t1, v1) and (t2, v2).
	 */
	public Line(float t1, float v1, float t2, float v2) {
		set(t1, v1, t2, v2);
	}

	/**
	 * Equal times would divide by zero, so the line then stays at v1.
	 */
	public void set(float t1, float v1, float t2, float v2) {
		// The times are compared exactly, so times that are very close but not equal still give a
		// very steep line.
		if (t1 == t2) {
			k = 0f;
			b = v1;
			return;
		}
		// For example, the points (0, 10) and (2, 4) give k = -3 and b = 10, so getValue(1) is 7.
		k = (v2 - v1) / (t2 - t1);
		b = v1 - k * t1;
	}

	/**
	 * Also extrapolates beyond the two points the line was set through.
	 */
	public float getValue(float t) {
		return k * t + b;
	}
}
