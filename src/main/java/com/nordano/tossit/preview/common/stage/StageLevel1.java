/*
 * Sets up and renders the first throwing level: the constructor fixes the flight constants, a
 * height parabola over time and a linear depth line that place the peak and landing points. The
 * draw pass layers the background, score, bin bottom, fan, pufik, trash, shadow and direction
 * arrow or wind in an order chosen by the trash's trajectory state. initLevelBitmaps loads this
 * level's scaled bitmaps into the shared manager, and recycleBitmaps removes the same keys.
 * initAreaToDraw builds the clip path used while the trash is inside the bin.
 */
package com.nordano.tossit.preview.common.stage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.util.SparseArray;

import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.common.geometry.Line;
import com.nordano.tossit.preview.common.geometry.Parabola;
import com.nordano.tossit.preview.common.geometry.Point3D;
import com.nordano.tossit.preview.common.utils.StatUtils;
import com.nordano.tossit.preview.full.Settings;
import com.nordano.tossit.preview.graphics.Background;
import com.nordano.tossit.preview.graphics.BitmapFrames;

public class StageLevel1 extends GameStage {

	/**
	 * Screen placement of the bin bottom, passed as the top-left point to drawBitmap in both
	 * branches of draw.
	 */
	protected final int binBottomBitmapRef = R.drawable.lvl1_bin_bottom_hdpi;
	protected final Point binBottomTopLeftDip = new Point(125, 263);

	private final int pufikBitmapRef = R.drawable.lvl1_pufik_hdpi;
	private final Point pufikTopLeftDip = new Point(10, 420);

	private final int windArrowsBitmapRef = R.drawable.lvl1_wind_arrows_black_hdpi;
	private final int windDigitsBitmapRef = R.drawable.lvl1_wind_digits_white_hdpi;

	/**
	 * Values set here are read by the GameStage logic, so the later ones depend on startPosition,
	 * highestPosition and binTopCenter being assigned first.
	 */
	public StageLevel1(int w, int h) {
		super(w, h);

		// constants
		viewingDistance = 5.0f;
		levelId = 1;

		bitmapLengthMultZero = 1.0f;
		bitmapLengthMultFirst = 0.6f;
		bitmapLengthMultSecond = 0.3f;

		tMiddle = 0.75f;
		tBounce = 0.09f;
		tDown = 0.35f;
		tColInside = 0.2f;
		tBinTop = 1.5f;

		smallestInitialZ = -5.0f;

		// The throw starts at the inherited mYOffset height and at the nearest allowed depth,
		// smallestInitialZ.
		startPosition = new Point3D(0.0f, mYOffset, smallestInitialZ);
		highestPosition = new Point3D(0.0f, 330f, 0.0f);

		highestOffsetX = 50.0f;
		binTopCenter = new Point3D(-12.0f, 138f, -7.8f);
		binBottomCenter = new Point3D(-12.0f, 25f, -7.8f);

		parYT = new Parabola(0, 0.0f, 0.0f);
		// Read as a, b, c of a·t² + b·t + c, these give y = startPosition.y at t = 0 and a vertex
		// at t = tMiddle with y = 330. At t = 0.75: (y0 − 330) − 2(y0 − 330) + y0 = 330.
		parYT.set((startPosition.y - highestPosition.y) / (tMiddle * tMiddle),
					(-2.0f) * (startPosition.y - highestPosition.y) / tMiddle,
					startPosition.y);

		// Time at which the parabola reaches the bin's top height of 138, taken as the larger
		// root; it fixes the far end of the depth line below.
		float timeOnBin = parYT.getMaxRoot(binTopCenter.y);

		// Depth changes linearly with time, from z = -5 at t = 0 to z = -7.8 at t = timeOnBin.
		Line lineZT = new Line(0.0f, startPosition.z, timeOnBin, binTopCenter.z);

		// By the parabola's symmetry around tMiddle, t = 1.5 is when the height returns to the
		// start height, so the end point takes the depth reached at that moment.
		float zFinal = lineZT.getValue(2.0f * tMiddle);
		// Replaces the 0.0 depth set above with the depth reached at the peak time of 0.75.
		highestPosition.z = lineZT.getValue(tMiddle);

		jumpBy = new Point3D(20.0f, 16.0f, -0.3f);
		xRadius = 63.0f;
		zRadius = 1.5f;
		binXArea = 16.0f;
		// With xRadius 63 and binXArea 16 this is 47.
		binXDistanceToCenter = xRadius - binXArea;
		jumpX = 90.0f;
		jumpY = 50.0f;
		floorYAfterJump = -5.0f;
		binYBottomAfterJump = 30.0f;
		collisionXJump = 40.0f;

		endPoint = new Point3D(0, 0, zFinal);
		// Shares the rim's depth of −7.8 and sits far below the floor at y = −100.
		binTotalBottom = new Point3D(0.0f, -100f, binTopCenter.z);
		
		xOffset = 280;

		// hi-score
		boardTopLeft = new Point3D(1200f, 1700f, -10f);
		boardBottomRight = new Point3D(100f, 800f, -10f);

		Point topLeftScore = new Point();
		Point bottomRightScore = new Point();
		StatUtils.project3DPointToScreen(boardTopLeft, topLeftScore);
		StatUtils.project3DPointToScreen(boardBottomRight, bottomRightScore);
		
		Point topLeftBestScore = new Point();
		Point bottomRightBestScore = new Point();
		StatUtils.project3DPointToScreen(new Point3D(-800f, 1800f, -10f), topLeftBestScore);
		StatUtils.project3DPointToScreen(new Point3D(-1500f, 900f, -10f), bottomRightBestScore);
		
		background = new Background(R.drawable.lvl1_bg_hdpi);

	}

	/**
	 * Drawing order sets the layering: whatever is drawn later covers what came before. Any
	 * exception thrown while drawing is caught and leaves the rest of this frame undrawn.
	 */
	@Override
	public void draw(Canvas c) {
		try {
			if (bitmapManager != null && c != null) {
				background.draw(c);
				score.draw(c);
				
				// In this branch the trash, and its shadow when enabled, are drawn after the bin
				// bottom, fan and pufik, so the trash appears in front of them.
				if (trash.trajectory.isDrawTrashLast()) {
					bitmapManager.drawBitmap(c, binBottomBitmapRef,
							binBottomTopLeftDip.x, binBottomTopLeftDip.y);

					fan.draw(c);

					bitmapManager.drawBitmap(c, pufikBitmapRef, 
							pufikTopLeftDip.x, pufikTopLeftDip.y);
					
					if (trash.getShouldDrawShadow()) {
						bitmapManager.drawBitmap(c, R.drawable.ball_shadow_hdpi, 
								ballShadowPosDip.x, ballShadowPosDip.y);	
					}
					
					trash.draw(c);				
				
				} else {
					
					// Otherwise the trash is drawn first, so the bin bottom, fan and pufik cover
					// it. While it is purely inside the bin it is also clipped to areaToDraw.
					if (trash.trajectory.isPureInsideBin()) {
						// save and restore keep the clip from affecting the bitmaps drawn after
						// the trash.
						c.save();
						
						c.clipPath(areaToDraw);
						trash.draw(c);
						
						c.restore();
					} else {
						trash.draw(c);
					}
					
					bitmapManager.drawBitmap(c, binBottomBitmapRef, 
							binBottomTopLeftDip.x, binBottomTopLeftDip.y);
					
					fan.draw(c);
					bitmapManager.drawBitmap(c, pufikBitmapRef, pufikTopLeftDip.x, pufikTopLeftDip.y);
				}

				// The direction arrow uses startPointOnScreen, which recalculateData refreshes; it
				// is shown only during a throw, and the wind indicator is shown otherwise.
				if (trash.isIsBeingThrown()) {
					bitmapManager.drawBitmap(c, R.drawable.dir_arrow_hdpi,
							rotationMatrix, startPointOnScreen);
				} else {
					wind.draw(c);
				}

				if (Settings.CHALLENGE_MODE || Settings.CHALLENGE_ACCEPTED) {
					bitmapManager.drawBitmap(c, R.drawable.challenge_mode_hdpi, 5, 420);
				}
				
			}
		} catch (Exception ex) { }
	}

	@Override
	public Point3D getStartPosition() {
		recalculateData();
		return startPosition;
	}
	
	@Override
	public void drawPoints(Canvas c) {}

	@Override
	public void recalculateData() {
		StatUtils.project3DPointToScreen(startPosition, startPointOnScreen);
	}

	@Override
	public void initLevelBitmaps() {
		if (bitmapManager != null) {
			try {
				SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps();
				Resources gameResources = Settings.gameResources;
				SparseArray<BitmapFrames> bitmapFrames = bitmapManager.getBitmapFrames();
				
				if (bitmaps != null && gameResources != null && bitmapFrames != null) {
					bitmaps.put(R.drawable.lvl1_bg_hdpi, bitmapManager.getScaledBitmap(gameResources, R.drawable.lvl1_bg_hdpi));
					bitmaps.put(R.drawable.lvl1_bin_bottom_hdpi, bitmapManager.getScaledBitmap(gameResources, R.drawable.lvl1_bin_bottom_hdpi));
					bitmaps.put(R.drawable.lvl1_pufik_hdpi, bitmapManager.getScaledBitmap(gameResources, R.drawable.lvl1_pufik_hdpi));
					
					Bitmap b = bitmapManager.getScaledBitmap(gameResources, R.drawable.lvl1_fan_hdpi);
					bitmaps.put(R.drawable.lvl1_fan_hdpi, b);
					bitmapFrames.put(R.drawable.lvl1_fan_hdpi, new BitmapFrames(R.drawable.lvl1_fan_hdpi, b.getWidth(), b.getHeight(), 2, 1));
					
					b = bitmapManager.getScaledBitmap(gameResources, R.drawable.lvl1_fan_blade_hdpi);
					bitmaps.put(R.drawable.lvl1_fan_blade_hdpi, b);
					bitmapFrames.put(R.drawable.lvl1_fan_blade_hdpi, new BitmapFrames(R.drawable.lvl1_fan_blade_hdpi, b.getWidth(), b.getHeight(), 2, 1));
					
					b = bitmapManager.getScaledBitmap(gameResources, R.drawable.lvl1_fan_reflection_hdpi);
					bitmaps.put(R.drawable.lvl1_fan_reflection_hdpi, b);
					bitmapFrames.put(R.drawable.lvl1_fan_reflection_hdpi, new BitmapFrames(R.drawable.lvl1_fan_reflection_hdpi, b.getWidth(), b.getHeight(), 2, 1));
						
					b = bitmapManager.getScaledBitmap(gameResources, R.drawable.lvl1_score_digits_hdpi);
					bitmaps.put(R.drawable.lvl1_score_digits_hdpi, b);
					bitmapFrames.put(R.drawable.lvl1_score_digits_hdpi, new BitmapFrames(R.drawable.lvl1_score_digits_hdpi, b.getWidth(), b.getHeight(), 10, 1));

					b = bitmapManager.getScaledBitmap(gameResources, R.drawable.lvl1_best_score_digits_hdpi);
					bitmaps.put(R.drawable.lvl1_best_score_digits_hdpi, b);
					bitmapFrames.put(R.drawable.lvl1_best_score_digits_hdpi, new BitmapFrames(R.drawable.lvl1_best_score_digits_hdpi, b.getWidth(), b.getHeight(), 10, 1));

					b = bitmapManager.getScaledBitmap(gameResources, R.drawable.lvl1_wind_arrows_black_hdpi);
					bitmaps.put(R.drawable.lvl1_wind_arrows_black_hdpi, b);
					bitmapFrames.put(R.drawable.lvl1_wind_arrows_black_hdpi, 
							new BitmapFrames(R.drawable.lvl1_wind_arrows_black_hdpi, b.getWidth(), b.getHeight(), 2, 10));
					
					b = bitmapManager.getScaledBitmap(gameResources, R.drawable.lvl1_wind_digits_white_hdpi);
					bitmaps.put(R.drawable.lvl1_wind_digits_white_hdpi, b);
					bitmapFrames.put(R.drawable.lvl1_wind_digits_white_hdpi, new BitmapFrames(R.drawable.lvl1_wind_digits_white_hdpi, b.getWidth(), b.getHeight(), 11, 1));
				}
			} catch (Exception ex) {
			} 
		}
	}

	@Override
	public void recycleBitmaps() {
		if (bitmapManager != null) {
		
			SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps();
			SparseArray<BitmapFrames> bitmapFrames = bitmapManager.getBitmapFrames();
			
			if (bitmaps != null && bitmapFrames != null) {
				try {
					bitmaps.delete(R.drawable.lvl1_bg_hdpi);
					bitmaps.delete(R.drawable.lvl1_bin_bottom_hdpi);
					bitmaps.delete(R.drawable.lvl1_pufik_hdpi);
					bitmaps.delete(R.drawable.lvl1_fan_hdpi);
					bitmapFrames.delete(R.drawable.lvl1_fan_hdpi);
					bitmaps.delete(R.drawable.lvl1_fan_blade_hdpi);
					bitmapFrames.delete(R.drawable.lvl1_fan_blade_hdpi);
					bitmaps.delete(R.drawable.lvl1_fan_reflection_hdpi);
					bitmapFrames.delete(R.drawable.lvl1_fan_reflection_hdpi);
					bitmaps.delete(R.drawable.lvl1_score_digits_hdpi);
					bitmapFrames.delete(R.drawable.lvl1_score_digits_hdpi);
					bitmaps.delete(R.drawable.lvl1_best_score_digits_hdpi);
					bitmapFrames.delete(R.drawable.lvl1_best_score_digits_hdpi);
					bitmaps.delete(R.drawable.lvl1_wind_arrows_black_hdpi);
					bitmapFrames.delete(R.drawable.lvl1_wind_arrows_black_hdpi);
					bitmaps.delete(R.drawable.lvl1_wind_digits_white_hdpi);
					bitmapFrames.delete(R.drawable.lvl1_wind_digits_white_hdpi);
				} catch (Exception ex) { }
			}
		}
	}

	@Override
	public void updateGameObjectsState(long globalTime) {
		super.updateGameObjectsState(globalTime);
	}

	@Override
	public void initGameObjects() {
		super.initGameObjects();
	}

	@Override
	public void initAreaToDraw() {
		Path p = new Path();

		Point topLeftBin = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binTopCenter.x - xRadius + 5.0f,
				binTopCenter.y, binTopCenter.z), topLeftBin);

		Point bottomLeftBin = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binBottomCenter.x - 5f,
				0.0f, binBottomCenter.z), bottomLeftBin);

		Point topRightBin = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binTopCenter.x + xRadius - 5.0f,
				binTopCenter.y, binTopCenter.z), topRightBin);

		Point bottomRightBin = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binBottomCenter.x + 5f,
				0.0f, binBottomCenter.z), bottomRightBin);

		// This is replaced by the next setLastPoint, so the path actually begins at the left edge,
		// level with the rim.
		p.setLastPoint(0.0f, 0.0f);

		// The first half of area to draw
		p.setLastPoint(0, topLeftBin.y);
		// Going in to the left wall and back out to the edge cuts away the space beside the wall.
		// The base points are pushed 25 pixels lower.
		p.lineTo(topLeftBin.x, topLeftBin.y);
		p.lineTo(bottomLeftBin.x, bottomLeftBin.y + 25);
		p.lineTo(0, bottomLeftBin.y);
		// The outline runs down the left edge and across the bottom at x = 0..500, y = 900. The
		// region left open is everything above the rim, everything below the base, and the band
		// between the two walls.
		p.lineTo(0, 900);

		// The second half
		p.lineTo(500, 900);
		p.lineTo(500, bottomRightBin.y);
		// Mirrors the left-side cut for the right wall before closing along the top edge.
		p.lineTo(bottomRightBin.x, bottomRightBin.y + 25);
		p.lineTo(topRightBin.x, topRightBin.y);
		p.lineTo(500, topRightBin.y);
		p.lineTo(500, 0);
		p.lineTo(0, 0);

		// Result
		areaToDraw = new Path(p);
	}

}
