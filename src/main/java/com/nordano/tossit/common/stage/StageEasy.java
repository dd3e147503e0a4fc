/*
 * Sets up the easy stage by filling the inherited GameStage fields: the throw's start and peak,
 * the bin's centres and radii, and the tMiddle, tFinal, tBounce and tDown values. It then projects
 * the bin's four side corners to the screen and builds areaToDraw from them.
 */
package com.nordano.tossit.common.stage;

import android.graphics.Path;
import android.graphics.PointF;

import com.nordano.tossit.common.geometry.Ellipse;
import com.nordano.tossit.common.geometry.Point3D;
import com.nordano.tossit.common.utils.StatUtils;

public class StageEasy extends GameStage {

	public StageEasy() {
		startPosition = new Point3D(0, -200, -2);
		highestPosition = new Point3D(0, 500, -4);
		binBottomCenter = new Point3D(-35, -500, -6);
		binTopCenter = new Point3D(-30, -100, -6);
		jumpBy = new Point3D(0,50, -0.1f);
		xRadius = 220;
		zRadius = 0.9f;
		// This reads xRadius and zRadius, so it must come after they are set; it is centred on the
		// bin top's x and z.
		binEllipse = new Ellipse(xRadius, zRadius, binTopCenter.x,
				binTopCenter.z);
		tMiddle = 0.8f;
		tFinal = 1.5f;
		tBounce = 1.6f;
		tDown = 0.25f;
		endPoint = new Point3D(-35, -100, -6);
		binTotalBottom = new Point3D(-30, -600, -6);
		binBottomXRadius = 120;
		binBottomZRadius = 0.2f;

		Path p = new Path();
		PointF topLeftBin = new PointF();
		// Top corners sit xRadius either side of the bin top centre, e.g. x = -30 - 220 = -250 and
		// -30 + 220 = 190, before projection.
		StatUtils.project3DPointToScreen(new Point3D(binTopCenter.x - xRadius,
				binTopCenter.y, binTopCenter.z), topLeftBin);
		PointF bottomLeftBin = new PointF();
		// The bottom corners use a fixed 170 rather than xRadius: -35 - 170 = -205 and -35 + 170 =
		// 135.
		StatUtils.project3DPointToScreen(new Point3D(
				binBottomCenter.x - 170, binBottomCenter.y, binBottomCenter.z),
				bottomLeftBin);
		PointF topRightBin = new PointF();
		StatUtils.project3DPointToScreen(new Point3D(binTopCenter.x + xRadius,
				binTopCenter.y, binTopCenter.z), topRightBin);
		PointF bottomRightBin = new PointF();
		StatUtils.project3DPointToScreen(new Point3D(binBottomCenter.x + 170,
				binBottomCenter.y, binBottomCenter.z), bottomRightBin);

		// On the empty path the first setLastPoint acts as a move and the second shifts that same
		// point, so the outline starts at (0, top-left y). It then runs round a 500 by 700
		// rectangle, detouring in along the bin's left and right sides, so the bin's trapezoid is
		// left out; the final edge back to the start is closed implicitly.
		p.setLastPoint(0, 0);
		p.setLastPoint(0, topLeftBin.y);
		p.lineTo(topLeftBin.x, topLeftBin.y);
		p.lineTo(bottomLeftBin.x, bottomLeftBin.y);
		p.lineTo(0, bottomLeftBin.y);
		p.lineTo(0, 700);
		p.lineTo(500, 700);
		p.lineTo(500, bottomRightBin.y);
		p.lineTo(bottomRightBin.x, bottomRightBin.y);
		p.lineTo(topRightBin.x, topRightBin.y);
		p.lineTo(500, topRightBin.y);
		p.lineTo(500, 0);
		p.lineTo(0, 0);

		// This takes a copy, so areaToDraw does not share p.
		areaToDraw = new Path(p);
	}
}
