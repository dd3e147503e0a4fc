/*
 * Plain JUnit tests of StatUtils' projection between world points and screen pixels, and of the
 * Line and Parabola helpers. Density and viewing distance are static fields of StatUtils, so they
 * are set before each projection. The expected values are worked out by hand in each test.
 */
package com.nordano.tossit.preview.common.geometry;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import com.nordano.tossit.preview.common.utils.StatUtils;

import org.junit.Before;
import org.junit.Test;

public class ProjectionTest {

	@Before
	public void screen480() {
		// PlayGameActivity's setting for a 480 px wide screen: 1 dip = 1.5 px
		StatUtils.screenDensityX = 240f;
		// At 240 dpi one dip is 1.5 px, so dip values and tolerances below are multiplied by 1.5.
		StatUtils.screenDensityY = 240f;
	}

	@Test
	public void binRimLandsOnItsSprite() {
		// Level 7: vd 5, bin top centre (0, 119, -6.8), rim radius 52; the bin sprite's top left
		// is at (121, 278) dip.
		StatUtils.viewingDistance = 5f;
		Point p = new Point();
		StatUtils.project3DPointToScreen(new Point3D(52f, 119f, -6.8f), p);
		// The allowed error is 2 dip across and 1 dip down.
		assertEquals(121 * 1.5, p.x, 2 * 1.5);
		assertEquals(278 * 1.5, p.y, 1.5);
		// world +x appears to the left, so the far side of the rim is right of the centre
		StatUtils.project3DPointToScreen(new Point3D(-52f, 119f, -6.8f), p);
		// The mirrored point lies the same distance on the other side of 160 dip: 160 + 160 - 121
		// = 199 dip, which is 298.5 px.
		assertEquals((160 + 160 - 121) * 1.5, p.x, 2 * 1.5);
	}

	@Test
	public void inverseFindsThePointAgain() {
		StatUtils.viewingDistance = 2f;
		Point p = new Point();
		StatUtils.project3DPointToScreen(new Point3D(-30f, 420f, -4.5f), p);
		Point3D back = new Point3D();
		// Inverting needs the z it should land on. x and y come back within 2 units, because the
		// projection rounds to whole pixels.
		StatUtils.invertProjection(p.x, p.y, -4.5f, back);
		assertEquals(-30f, back.x, 2f);
		assertEquals(420f, back.y, 2f);
		assertEquals(-4.5f, back.z, 0f);
	}

	@Test
	public void lineThroughTwoPointsExtrapolates() {
		Line z = new Line(0f, -5f, 1.32f, -7.8f);
		// Through (0, -5) and (1.32, -7.8) the slope is -2.8 / 1.32 ≈ -2.121. At 0.66 that gives
		// -5 - 1.4 = -6.4, and at 1.5 it gives -5 - 3.18 ≈ -8.18.
		assertEquals(-6.4f, z.getValue(0.66f), 1e-4);
		assertEquals(-8.18f, z.getValue(1.5f), 0.01f);
		z.set(1f, 3f, 1f, 9f);
		// When both points share x, getValue gives the first y, 3, for any argument.
		assertEquals(3f, z.getValue(7f), 0f);
	}

	@Test
	public void parabolaValuesAndRoots() {
		// level 1's height over time: from 0 up to 330 at t = 0.75 and back to 0 at 1.5
		Parabola y = new Parabola(-330f / 0.5625f, 880f, 0f);
		assertEquals(330f, y.value(0.75f), 0.01f);
		assertEquals(330f, y.getHighestValue(), 0.01f);
		assertEquals(1.5f, y.getMaxRoot(0f), 1e-4);
		// getMaxRoot(h) is the later t at which the curve equals h. Solving -586.67t² + 880t - 138
		// = 0 gives roots of about 0.18 and 1.32.
		assertEquals(1.32f, y.getMaxRoot(138f), 0.01f);

		Parabola line = new Parabola(0f, 2f, 1f);
		// With a = 0 the equation is linear: 2t + 1 = 5 gives t = 2.
		assertEquals(2f, line.getMaxRoot(5f), 0f);
		assertEquals(-500f, new Parabola(0f, 0f, 1f).getMaxRoot(5f), 0f);
	}
}
