/*
 * Sets up and draws the second stage of the throwing game on top of GameStage. The constructor
 * fixes 3D points for the start, the apex, the bin rim and the bin floor, then fits the vertical
 * path over time and a straight-line depth path through them. initLevelBitmaps puts this stage's
 * sprites into the shared bitmap manager's maps, and recycleBitmaps deletes the same keys. draw
 * stacks background, bin bottom, fan, shadow and trash in an order set by the trash trajectory's
 * state, clipping the trash to the path from initAreaToDraw while it is inside the bin.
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

/**
 * 
 * Stage that represents second level(difficulty).
 */
public class StageLevel2 extends GameStage {
	/**
	 * Resource id and draw position of the bin's bottom sprite; draw paints it from both of its
	 * branches, so the trash can appear behind or in front of it.
	 */
	protected final int binBottomBitmapRef = R.drawable.lvl2_bin_bottom_hdpi;
	protected final Point binBottomTopLeftDip = new Point(136, 224);	
	

	public StageLevel2(int screenWidth, int screenHeight) {
		super(screenWidth, screenHeight);
		viewingDistance = 5.0f;
		levelId = 2;

		bitmapLengthMultZero = 1.f;
		bitmapLengthMultFirst = 0.52f;
		bitmapLengthMultSecond = 0.18f;

		tMiddle = 0.9f;
		tBounce = 0.09f;
		tDown = 0.35f;
		tColInside = 0.20f;
		tBinTop = 1.5f;
		smallestInitialZ = -5.0f;

		// starting position
		startPosition = new Point3D(0, mYOffset, smallestInitialZ);
		// max height
		highestPosition = new Point3D(0, 480.f, 0.f);
		highestOffsetX = 60.0f;
		// bin params
		float yTop = 173.f;
		float yBottom = 50.f;
		float z = -13.0f;
		binTopCenter = new Point3D(-5.0f, yTop, z);
		binBottomCenter = new Point3D(-5.0f, yBottom, z);

		// calculate trajectory
		parYT = new Parabola(0, 0, 0);
		// Read as a, b, c of a*t^2 + b*t + c, the peak lands at t = tMiddle with value
		// highestPosition.y: a*tM^2 + b*tM + c = (y0 - yH) - 2(y0 - yH) + y0 = yH. With tMiddle
		// 0.9 the trash is highest at t = 0.9.
		parYT.set((startPosition.y - highestPosition.y) / (tMiddle * tMiddle),
				-2 * (startPosition.y - highestPosition.y) / tMiddle,
				startPosition.y);

		// timeOnBin is the time at which depth is made to reach the bin's z = -13, so depth
		// changes linearly from smallestInitialZ (-5) at t = 0 to -13 at that time.
		float timeOnBin = parYT.getMaxRoot(binTopCenter.y);
		Line lineZT = new Line(0, startPosition.z, timeOnBin, z);
		// 2 * tMiddle is the time symmetric to the start about the peak, where the parabola is
		// back at the start height; the depth there becomes the end point's z.
		float zFinal = lineZT.getValue(2 * tMiddle);
		// The apex takes its depth from the same line, so the peak lies on the straight depth
		// path.
		highestPosition.z = lineZT.getValue(tMiddle);

		jumpBy = new Point3D(20.0f, 16.0f, -0.3f);
		xRadius = 63.f;
		zRadius = 2.7f;
		binXArea = 20.0f;
		// 63 - 20 = 43 units from the bin centre.
		binXDistanceToCenter = xRadius - binXArea;

		jumpX = 90.f;
		jumpY = 60.f;

		floorYAfterJump = 25.f;
		binYBottomAfterJump = 40.f;
		collisionXJump = 40.f;

		endPoint = new Point3D(0, 0, zFinal);
		binTotalBottom = new Point3D(0.f, -100.f, z);

		xOffset = 340;

		// score board
		float xWidth = 800;
		boardTopLeft = new Point3D(xWidth * 1.5f, 1700.f, -9.f);
		boardBottomRight = new Point3D(xWidth / 8.f, 800.f, -9.f);

		Point mTopLeft = new Point();
		Point mBottomRight = new Point();
		StatUtils.project3DPointToScreen(boardTopLeft, mTopLeft);
		StatUtils.project3DPointToScreen(boardBottomRight, mBottomRight);

		// best score
		Point mBestTopLeft = new Point();
		Point mBestBottomRight = new Point();

		StatUtils.project3DPointToScreen(new Point3D(-800.f,
				1800.f, -10f), mBestTopLeft);
		StatUtils.project3DPointToScreen(new Point3D(-1500.f,
				900.f, -10f), mBestBottomRight);

		background = new Background(R.drawable.lvl2_bg_hdpi);
	}

	@Override
	public void initGameObjects() {
		super.initGameObjects();
	}

	@Override
	public void updateGameObjectsState(long globalTime) {
		super.updateGameObjectsState(globalTime);
	}

	@Override
	public void draw(Canvas canvas) {
		// Draw background
		try {
			// Nothing is drawn until the bitmap manager exists and a canvas is given.
			if (bitmapManager == null || canvas == null)
				return;

			background.draw(canvas);

			// draw bottom of bin
			// trash ball position relative to bin
			if (trash.trajectory.isDrawTrashLast()) {
				bitmapManager.drawBitmap(canvas, binBottomBitmapRef,
						binBottomTopLeftDip.x, binBottomTopLeftDip.y);
				fan.draw(canvas);

				if (trash.getShouldDrawShadow()) {
					bitmapManager.drawBitmap(canvas, R.drawable.ball_shadow_hdpi,
							ballShadowPosDip.x, ballShadowPosDip.y);
				}
				trash.draw(canvas);
			}
			else {
				// draw ball
				// in front and back but only so that there are eliptcis in
				// front and back but not at sides of bin
				if (trash.trajectory.isPureInsideBin()) {
					// save/restore keeps the clip to the trash only, so the bin bottom, fan, arrow
					// and score drawn later are not cut off.
					canvas.save();
					canvas.clipPath(areaToDraw);
					trash.draw(canvas);
					canvas.restore();
				} else {
					trash.draw(canvas);
				}

				bitmapManager.drawBitmap(canvas, binBottomBitmapRef,
						binBottomTopLeftDip.x, binBottomTopLeftDip.y);
				fan.draw(canvas);
			}
			// draw direction arrow while throwing, otherwise wind
			if (trash.isIsBeingThrown()) {
				// The arrow is placed at startPointOnScreen, which recalculateData refreshes from
				// startPosition.
				bitmapManager.drawBitmap(canvas, R.drawable.dir_arrow_hdpi, rotationMatrix,
						startPointOnScreen);
			} else {
				wind.draw(canvas);
			}

			// score
			score.draw(canvas);

			if (Settings.CHALLENGE_MODE || Settings.CHALLENGE_ACCEPTED) {
				bitmapManager.drawBitmap(canvas, R.drawable.challenge_mode_hdpi, 5, 420);
			}

		} catch (Exception ex) {
		}
	}

	@Override
	public Point3D getStartPosition() {
		// Projecting first keeps startPointOnScreen in step with the returned start position.
		recalculateData();
		return startPosition;
	}

	@Override
	public void drawPoints(Canvas canvas) {
		// not drawing any points
		return;
	}

	@Override
	public void initAreaToDraw() {
		// Projects four points: the rim's left and right edges, each 5 units inside xRadius, and
		// two floor points (y = 0) 5 units to either side of the bin centre.
		Path mPath = new Path();
		Point mPoint = null;

		mPoint = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binTopCenter.x - xRadius
				+ 5.f, binTopCenter.y, binTopCenter.z), mPoint);
		Point pTopLeft = mPoint;

		mPoint = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binBottomCenter.x - 5.f,
				0.f, binBottomCenter.z), mPoint);
		Point pBLeft = mPoint;

		mPoint = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binTopCenter.x + xRadius
				- 5.f, binTopCenter.y, binTopCenter.z), mPoint);
		Point pTopRight = mPoint;

		mPoint = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binBottomCenter.x + 5.f,
				0.f, binBottomCenter.z), mPoint);
		Point pBRight = mPoint;

		// setLastPoint replaces the path's last point, so the second call overrides the first and
		// the outline starts at (0, pTopLeft.y); when the path is used for clipping it closes back
		// to that point from (0, 0).
		mPath.setLastPoint(0.f, 0.f);
		mPath.setLastPoint(0.f, pTopLeft.y);
		mPath.lineTo(pTopLeft.x, pTopLeft.y);
		// The outline runs in from the left edge to the rim, down along the bin's slanted side to
		// 25 px below the floor point, and back out. This cuts a wedge beside each side wall out
		// of the 500 by 900 area, while the regions in front of and behind the bin stay drawable.
		mPath.lineTo(pBLeft.x, pBLeft.y+25);
		mPath.lineTo(0.f, pBLeft.y);
		mPath.lineTo(0.f, 900.f);
		mPath.lineTo(500.f, 900.f);
		mPath.lineTo(500.f, pBRight.y);
		mPath.lineTo(pBRight.x, pBRight.y+25);
		mPath.lineTo(pTopRight.x, pTopRight.y);
		mPath.lineTo(500.f, pTopRight.y);
		mPath.lineTo(500.f, 0.f);
		mPath.lineTo(0.f, 0.f);

		// Stored for the clip in draw, used only while the trash is purely inside the bin.
		areaToDraw = new Path(mPath);

	}

	@Override
	public void recalculateData() {
		StatUtils.project3DPointToScreen(startPosition, startPointOnScreen);
	}

	@Override
	public void recycleBitmaps() {
		// Deletes the same keys initLevelBitmaps puts, including the shared wind sprites; the bin
		// bottom and background have no frame entries, so only their bitmaps are deleted.
		if (bitmapManager != null) {
			SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps();
			SparseArray<BitmapFrames> frames = bitmapManager.getBitmapFrames();
			if (bitmaps != null && frames != null) {
				try {
					bitmaps.delete(R.drawable.lvl2_bin_bottom_hdpi);
					bitmaps.delete(R.drawable.lvl2_bg_hdpi);
					
					bitmaps.delete(R.drawable.lvl2_fan_hdpi);
					frames.delete(R.drawable.lvl2_fan_hdpi);
					bitmaps.delete(R.drawable.lvl2_fan_blade_hdpi);
					frames.delete(R.drawable.lvl2_fan_blade_hdpi);
					bitmaps.delete(R.drawable.lvl2_fan_shadow_hdpi);
					frames.delete(R.drawable.lvl2_fan_shadow_hdpi);
					
					bitmaps.delete(R.drawable.lvl1_wind_arrows_black_hdpi);
					frames.delete(R.drawable.lvl1_wind_arrows_black_hdpi);
					bitmaps.delete(R.drawable.lvl1_wind_digits_white_hdpi);
					frames.delete(R.drawable.lvl1_wind_digits_white_hdpi);
				} catch (Exception ex) {					
				}
			}
		}
	}

	@Override
	public void initLevelBitmaps() {
		if (bitmapManager != null) {
			try {
				SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps();
				Resources resources = Settings.gameResources;
				SparseArray<BitmapFrames> frames = bitmapManager.getBitmapFrames();
				// If any of the three is missing, no sprite for this stage is loaded.
				if (bitmaps != null && resources != null && frames != null) {
					bitmaps.put(
							R.drawable.lvl2_bin_bottom_hdpi,
							bitmapManager.getScaledBitmap(resources,
									R.drawable.lvl2_bin_bottom_hdpi));
					bitmaps.put(
							R.drawable.lvl2_bg_hdpi,
							bitmapManager.getScaledBitmap(resources, R.drawable.lvl2_bg_hdpi));
					// Each animated sprite's frame entry uses the bitmap's resource id as its key
					// and is built from the scaled bitmap's width and height, so the frame data
					// matches the scaled image.
					Bitmap fan = bitmapManager.getScaledBitmap(resources, R.drawable.lvl2_fan_hdpi);
					bitmaps.put(R.drawable.lvl2_fan_hdpi, fan);
					frames.put(R.drawable.lvl2_fan_hdpi, new BitmapFrames(R.drawable.lvl2_fan_hdpi, fan.getWidth(), fan.getHeight(), 2, 1));
					Bitmap fan_blade = bitmapManager.getScaledBitmap(resources, R.drawable.lvl2_fan_blade_hdpi);
					bitmaps.put(R.drawable.lvl2_fan_blade_hdpi, fan_blade);
					frames.put(R.drawable.lvl2_fan_blade_hdpi, new BitmapFrames(R.drawable.lvl2_fan_blade_hdpi, fan_blade.getWidth(), fan_blade.getHeight(), 2, 1));
					Bitmap fan_shadow = bitmapManager.getScaledBitmap(resources, R.drawable.lvl2_fan_shadow_hdpi);
					bitmaps.put(R.drawable.lvl2_fan_shadow_hdpi, fan_shadow);
					frames.put(R.drawable.lvl2_fan_shadow_hdpi, new BitmapFrames(R.drawable.lvl2_fan_shadow_hdpi, fan_shadow.getWidth(), fan_shadow.getHeight(), 2, 1));
					
					Bitmap wind_digits = bitmapManager.getScaledBitmap(resources, R.drawable.lvl1_wind_digits_white_hdpi);
					bitmaps.put(R.drawable.lvl1_wind_digits_white_hdpi, wind_digits);
					frames.put(R.drawable.lvl1_wind_digits_white_hdpi, new BitmapFrames(R.drawable.lvl1_wind_digits_white_hdpi, wind_digits.getWidth(), wind_digits.getHeight(), 11, 1));
					Bitmap wind_arrows = bitmapManager.getScaledBitmap(resources, R.drawable.lvl1_wind_arrows_black_hdpi);
					bitmaps.put(R.drawable.lvl1_wind_arrows_black_hdpi, wind_arrows);
					frames.put(R.drawable.lvl1_wind_arrows_black_hdpi, new BitmapFrames(R.drawable.lvl1_wind_arrows_black_hdpi, wind_arrows.getWidth(), wind_arrows.getHeight(), 2, 10));
				}
			}
			catch (Exception ex) {					
			}
		}
		
	}

}
