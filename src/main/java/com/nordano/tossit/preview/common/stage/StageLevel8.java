/*
 * Sets up the eighth stage: it fixes the throw's flight and bin geometry in 3D units, builds the
 * screen-space clip paths and decides the order in which the bin and trash are drawn. The
 * constructor derives the height curve and the depth line from the start, apex and bin-rim points.
 * initAreaToDraw must run before draw, because draw clips with the two paths it builds.
 * initLevelBitmaps loads the bitmaps that draw and the score need into the shared bitmap manager,
 * keyed by resource id, and recycleBitmaps removes those same keys.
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
import com.nordano.tossit.preview.common.trash.Trajectory;
import com.nordano.tossit.preview.common.utils.StatUtils;
import com.nordano.tossit.preview.full.Settings;
import com.nordano.tossit.preview.graphics.Background;
import com.nordano.tossit.preview.graphics.BitmapFrames;

public class StageLevel8 extends GameStage {
	
	/**
	 * Resource id of the bin's lower part; it also serves as the key for looking the bitmap up in
	 * the bitmap manager.
	 */
	protected final int binBottomBitmapRef = R.drawable.lvl8_bin_bottom_hdpi;
	protected final Point	binBottomTopLeftDip = new Point(107, 256);
	
	/**
	 * Clip region for trash that has left flight mode. It stays null until initAreaToDraw builds
	 * it.
	 */
	private Path secondHalfPath;

	public StageLevel8(int width, int height) {
		
		super(width, height);
		/*** RESEARCH PARAMETERS - VARIABLES ***/
		viewingDistance = 5.0f;
		levelId = 8;		
		
		/*** LEVEL PARAMETERS - VARIABLES ***/
		/*** general variables ***/
		
		bitmapLengthMultZero = 1.0f;
		bitmapLengthMultFirst = 0.6f;
		bitmapLengthMultSecond = 0.3f;
				
		tMiddle = 0.75f;
		tBounce = 0.09f;
		tDown = 0.35f;		
		tColInside = 0.2f;
		tBinTop = 1.5f;
		
		smallestInitialZ = -5.0f;
		startPosition = new Point3D(0 , mYOffset, smallestInitialZ);//z = -5
		highestPosition = new Point3D(0, 330f, 0);
		highestOffsetX = 50.0f;
		binTopCenter = new Point3D(0, 150f, -6.8f);
		binBottomCenter = new Point3D(0, 40f, -6.8f);	
						
		parYT = new Parabola(0f, 0f, 0f);
		// Taking the values as a, b and c of a*t^2 + b*t + c, the vertex falls at t = tMiddle
		// (0.75) with y = highestPosition.y (330). At t = 0.75 the value is (y0 - 330) - 2(y0 -
		// 330) + y0 = 330, and the slope 2a*0.75 + b is 0.
		parYT.set((startPosition.y - highestPosition.y) / (tMiddle*tMiddle), 
				-2 * (startPosition.y - highestPosition.y) / tMiddle , 
				startPosition.y);
		// The larger root is the time at which the descending trash is back at rim height y = 150.
		float timeOnBin = parYT.getMaxRoot(binTopCenter.y);
		// Depth changes linearly with time, from z = -5 at t = 0 to the bin depth of -6.8 at
		// timeOnBin, so the trash reaches bin depth at rim height.
		Line lineZT = new Line(0, startPosition.z, timeOnBin, binTopCenter.z);				
		// At 2 * tMiddle = 1.5 the parabola is back at the start height, so the line's depth at
		// that time gives the end point's z.
		float zFinal = lineZT.getValue(2 * tMiddle);
		highestPosition.z = lineZT.getValue(tMiddle);	
		
		jumpBy = new Point3D(10.0f, 15.0f, -0.3f);
		xRadius = 70.0f;	
		zRadius = 1.5f;
		binXArea = 14.0f;
		// 70 - 14 = 56.
		binXDistanceToCenter = xRadius - binXArea;
		
		jumpX = 90.0f;
		jumpY = 50.0f;
		floorYAfterJump = 0;
		binYBottomAfterJump = 40f;
		collisionXJump = 40f;
		
		endPoint = new Point3D(0.0f, 0.0f, zFinal);
		binTotalBottom = new Point3D(0.0f, -100.0f, -6.8f);
		
		xOffset = 0;
		boardTopLeft = new Point3D(1200.0f, 1700.0f, -9.0f);	
		boardBottomRight = new Point3D(100.0f, 800.0f, -9.0f);
				
		Point topLeftOnScreen = new Point();
		Point bottomRightOnScreen = new Point();
		StatUtils.project3DPointToScreen(boardTopLeft, topLeftOnScreen);
		StatUtils.project3DPointToScreen(boardBottomRight, bottomRightOnScreen);
		
		Point topLeftBestScoreOnScreen = new Point();
		Point bottomRightBestScoreOnScreen = new Point();
		
		Point3D boardTopLeftBestScore = new Point3D(-800.0f, 1800.0f, -10.0F);	
		Point3D boardBottomRightBestScore = new Point3D(-1500.0f, 900.0f, -10.0f);
		StatUtils.project3DPointToScreen(boardTopLeftBestScore, topLeftBestScoreOnScreen);
		StatUtils.project3DPointToScreen(boardBottomRightBestScore, bottomRightBestScoreOnScreen);
		
		background = new Background(R.drawable.lvl8_bg_hdpi);	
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
		try {
			// Nothing is drawn until the bitmap manager is set. Any exception thrown during
			// drawing ends the frame silently.
			if (bitmapManager != null && canvas != null) {
							
				background.draw(canvas);
				
				score.draw(canvas);				
				
				// Painter's order: here the bin bottom goes down first, so the trash covers it. In
				// the other branch the trash is drawn first and the bin bottom is painted over it.
				if (trash.trajectory.isDrawTrashLast()) {
					bitmapManager.drawBitmap(canvas, binBottomBitmapRef, binBottomTopLeftDip.x, binBottomTopLeftDip.y);
					
					if (trash.getShouldDrawShadow()) {
						bitmapManager.drawBitmap(canvas, R.drawable.ball_shadow_hdpi, ballShadowPosDip.x, ballShadowPosDip.y);
					}
					
					// Outside flight mode the trash is clipped to secondHalfPath.
					if (trash.trajectory.getMode() != Trajectory.MODE_FLIGHT) {
						canvas.save();
						canvas.clipPath(secondHalfPath);
						trash.draw(canvas);
						canvas.restore();
					} else {
						trash.draw(canvas);
					} 
				} else {
					// Trash that is wholly inside the bin is clipped to areaToDraw, so nothing of
					// it shows beside the bin walls.
					if (trash.trajectory.isPureInsideBin()) {
						canvas.save();
						canvas.clipPath(areaToDraw);
						trash.draw(canvas);
						canvas.restore();
					} else {
						if (trash.trajectory.getMode() != Trajectory.MODE_FLIGHT) {
							canvas.save();
							canvas.clipPath(secondHalfPath);
							trash.draw(canvas);
							canvas.restore();
						} else {
							trash.draw(canvas);
						} 
					}
					bitmapManager.drawBitmap(canvas, binBottomBitmapRef, binBottomTopLeftDip.x, binBottomTopLeftDip.y);
				}			
				
				if (trash.isIsBeingThrown()) {
					// startPointOnScreen is refreshed by recalculateData, which getStartPosition
					// calls.
					bitmapManager.drawBitmap(canvas, R.drawable.dir_arrow_hdpi, rotationMatrix, startPointOnScreen);
				}
				if (Settings.CHALLENGE_MODE || Settings.CHALLENGE_ACCEPTED) {
					bitmapManager.drawBitmap(canvas, R.drawable.challenge_mode_hdpi, 5, 420);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public Point3D getStartPosition() {
		// The start point's screen projection is updated before the 3D start is handed out.
		recalculateData();
		return startPosition;
	}

	@Override
	public void drawPoints(Canvas canvas) {
	}

	@Override
	public void initAreaToDraw() {
		// The polygon runs round the 500 by 900 frame but detours in to each projected bin wall.
		// Each wall runs from the rim at x = ±65 (xRadius 70 less 5) and y 150 down to x = ±5 at y
		// 0, pushed 25 pixels lower. The clip therefore keeps the area between the walls and drops
		// the bands on either side of them.
		Path p = new Path();
		Point topLeftBinOnScreen = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binTopCenter.x - xRadius + 5.0f, binTopCenter.y, binTopCenter.z), topLeftBinOnScreen);
		Point bottomLeftBinOnScreen = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binBottomCenter.x - 5.0f, 0.0f, binBottomCenter.z), bottomLeftBinOnScreen);
		Point topRightBinOnScreen = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binTopCenter.x + xRadius - 5.0f, binTopCenter.y, binTopCenter.z), topRightBinOnScreen);
		Point bottomRightBinOnScreen = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binBottomCenter.x + 5.0f, 0.0f, binBottomCenter.z), bottomRightBinOnScreen);
		
		p.setLastPoint(0, 0);
		p.setLastPoint(0, topLeftBinOnScreen.y);
		p.lineTo(topLeftBinOnScreen.x, topLeftBinOnScreen.y);
		p.lineTo(bottomLeftBinOnScreen.x, bottomLeftBinOnScreen.y+25);
		p.lineTo(0, bottomLeftBinOnScreen.y);
		p.lineTo(0, 900);
		p.lineTo(500, 900);
		p.lineTo(500, bottomRightBinOnScreen.y);
		p.lineTo(bottomRightBinOnScreen.x, bottomRightBinOnScreen.y+25);
		p.lineTo(topRightBinOnScreen.x, topRightBinOnScreen.y);
		p.lineTo(500, topRightBinOnScreen.y);
		p.lineTo(500, 0);
		p.lineTo(0, 0);
		areaToDraw = new Path(p);
		
		// Seven points at depth -8 are projected and joined, together with the frame corners at
		// (500, 0), (500, 900) and (0, 900), into one polygon. The last setLastPoint replaces the
		// first, so the path starts at (500, 0).
		secondHalfPath = new Path();
		Point3D pos1 = new Point3D(-260.0f, 110.0f, -8.0f);
		Point3D pos2 = new Point3D(-225.0f, 110.0f, -8.0f);
		Point3D pos3 = new Point3D(-225.0f, 40.0f, -8.0f);
		Point3D pos4 = new Point3D(-125.0f, 10.0f, -8.0f);
		Point3D pos5 = new Point3D(-85.0f, -30.0f, -8.0f);
		Point3D pos6 = new Point3D(-85.0f, -60.0f, -8.0f);
		Point3D pos7 = new Point3D(-260.0f, -100.0f, -8.0f);
		Point rec1 = new Point();
		Point rec2 = new Point();
		Point rec3 = new Point();
		Point rec4 = new Point();
		Point rec5 = new Point();
		Point rec6 = new Point();
		Point rec7 = new Point();
		StatUtils.project3DPointToScreen(pos1, rec1);
		StatUtils.project3DPointToScreen(pos2, rec2);
		StatUtils.project3DPointToScreen(pos3, rec3);
		StatUtils.project3DPointToScreen(pos4, rec4);
		StatUtils.project3DPointToScreen(pos5, rec5);
		StatUtils.project3DPointToScreen(pos6, rec6);
		StatUtils.project3DPointToScreen(pos7, rec7);
		secondHalfPath.setLastPoint(0, 0);
		secondHalfPath.setLastPoint(500, 0);
		secondHalfPath.lineTo(rec1.x, rec1.y);
		secondHalfPath.lineTo(rec2.x, rec2.y);
		secondHalfPath.lineTo(rec3.x, rec3.y);
		secondHalfPath.lineTo(rec4.x, rec4.y);
		secondHalfPath.lineTo(rec5.x, rec5.y);
		secondHalfPath.lineTo(rec6.x, rec6.y);
		secondHalfPath.lineTo(rec7.x, rec7.y);
		secondHalfPath.lineTo(500, 900);
		secondHalfPath.lineTo(0, 900);
		secondHalfPath.lineTo(0, 0);
	}

	@Override
	public void recalculateData() {
		// Only the start point is reprojected. The constructor-set 3D positions are not changed.
		StatUtils.project3DPointToScreen(startPosition, startPointOnScreen);			
	}
	
	@Override
	public void recycleBitmaps() {
		// Removes the same keys that initLevelBitmaps puts, including the digit frames entry.
		// Failures are ignored.
		if (bitmapManager != null) {
			SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps();
			SparseArray<BitmapFrames> bitmapFrames = bitmapManager.getBitmapFrames();
			if(bitmaps != null && bitmapFrames != null) {
				try {
					bitmaps.delete(R.drawable.lvl8_bg_hdpi);
					bitmaps.delete(R.drawable.lvl8_bin_bottom_hdpi);
					bitmaps.delete(R.drawable.lvl1_wind_digits_white_hdpi);
					bitmapFrames.delete(R.drawable.lvl1_wind_digits_white_hdpi);
				} catch (Exception e) {}
			}			
		}		
	}
	
	@Override
	public void initLevelBitmaps() {
		if (bitmapManager != null) {
			try {	
				SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps();
				Resources res = Settings.gameResources;
				SparseArray<BitmapFrames> bitmapFrames = bitmapManager.getBitmapFrames();
				
				// All three sources must exist, or nothing is loaded. The digits bitmap is stored
				// both as a plain bitmap and as a BitmapFrames descriptor sized from its width and
				// height.
				if (bitmaps != null && res != null && bitmapFrames != null) {
					// init stage's bitmaps
					bitmaps.put(R.drawable.lvl8_bg_hdpi, bitmapManager.getScaledBitmap(res, R.drawable.lvl8_bg_hdpi));				
					bitmaps.put(R.drawable.lvl8_bin_bottom_hdpi, bitmapManager.getScaledBitmap(res, R.drawable.lvl8_bin_bottom_hdpi));
					Bitmap scoreBitmap = bitmapManager.getScaledBitmap(res, R.drawable.lvl1_wind_digits_white_hdpi);
					bitmaps.put(R.drawable.lvl1_wind_digits_white_hdpi, scoreBitmap);
					bitmapFrames.put(R.drawable.lvl1_wind_digits_white_hdpi, new BitmapFrames(R.drawable.lvl1_wind_digits_white_hdpi, scoreBitmap.getWidth(), scoreBitmap.getHeight(), 11, 1));
									
				}
			} catch (Exception e) {}
		}		
	}

}
