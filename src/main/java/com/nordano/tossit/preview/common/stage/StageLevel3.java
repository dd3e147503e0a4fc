/*
 * Sets up the third level's stage: a fixed bin, seven candidate throw starts each with its own
 * length multiplier, four ball-shadow sprites, and the drawing order of trash against the bin
 * bottom. The constructor fills in the parameters, then calls recalculateData, which fits a
 * parabola of y over time and a line of z over time to the current startPosition. getStartPosition
 * chooses a start, swaps the shadow sprite and multiplier, and recalculates. draw uses the trash
 * trajectory's state to put the trash in front of the bin bottom or behind it, clipped by
 * areaToDraw. initLevelBitmaps loads bitmaps into the shared manager under the same ids that
 * recycleBitmaps deletes.
 */
package com.nordano.tossit.preview.common.stage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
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

import java.util.Random;

/**
 * Stage whose trajectory inputs (start, apex, bin centres, time line) are shared fields that
 * recalculateData rewrites each time the start changes.
 */
public class StageLevel3 extends GameStage {
	
	//rendering and positioning
	private final int binBottomBitmapRef;
	/**
	 * Screen spot, in dip, where the bin-bottom bitmap is drawn in both branches of draw.
	 */
	private final Point binBottomTopLeftDip;
	
	private final int ballShadow1Ref;
	private final int ballShadow2Ref;
	private final int ballShadow3Ref;
	private final int ballShadow4Ref;
	
	private final Point ballShadow1PosDip;
	private final Point ballShadow2PosDip;
	private final Point ballShadow3PosDip;
	private final Point ballShadow4PosDip;
	
	/**
	 * Shadow sprite and position for the current start, set by getStartPosition and drawn only
	 * when trash is drawn last.
	 */
	private int cur_BallShadowRef;
	private Point cur_BallShadowPosDip;
	
	//possible start positions of the throw
	private Point3D[] startPositions;
	
	private Random rand;
	/**
	 * Indexed like startPositions; getStartPosition copies the chosen entry into
	 * bitmapLengthMultZero.
	 */
	private float[] lengthMultipliers;
	
	//for T/Z line
	private Line lineZT;
	/**
	 * Screen y that the throw's apex should project to, converted from 90 dip.
	 */
	private float highestYOnScreen;

	public StageLevel3(int width, int height) {
		super(width, height);
		
		binBottomBitmapRef = R.drawable.lvl3_bin_bottom_hdpi;
		binBottomTopLeftDip = new Point(141,240);
		
		
		ballShadow1Ref = R.drawable.lvl3_ball_shadow_pos1_hdpi;
		ballShadow2Ref = R.drawable.lvl3_ball_shadow_pos2_hdpi;
		ballShadow3Ref = R.drawable.lvl3_ball_shadow_pos3_hdpi;
		ballShadow4Ref = R.drawable.lvl3_ball_shadow_pos4_hdpi;
		
		ballShadow1PosDip = new Point(175,444);
		ballShadow2PosDip = new Point(105,362);
		ballShadow3PosDip = new Point(221,337);
		ballShadow4PosDip = new Point(121,311);
		
		cur_BallShadowRef = ballShadow1Ref;
		cur_BallShadowPosDip = ballShadow1PosDip;
		
		
		// Both arrays hold 7 entries, so one index picks a start and its multiplier together.
		startPositions = new Point3D[7];
		rand = new Random();
		lengthMultipliers = new float[7];
		
		binTopCenter = new Point3D(0,0,0);
		binBottomCenter = new Point3D(0,0,0);
		
		lineZT = new Line(0,0);
		endPoint = new Point3D(0,0,0);
		binTotalBottom = new Point3D(0,0,0);

		////////////////////parameters
		
		viewingDistance = 2;
		levelId = 3;
		
		bitmapLengthMultZero = 1f;
		lengthMultipliers[0] = 1f;
		lengthMultipliers[1] = 0.7f;
		lengthMultipliers[2] = 0.65f;
		lengthMultipliers[3] = 0.5f;
		lengthMultipliers[4] = 0.5f;
		lengthMultipliers[5] = 0.4f;
		lengthMultipliers[6] = 0.4f;
		bitmapLengthMultFirst = 0.3f;
		bitmapLengthMultSecond = 0.15f;
				
		tMiddle = 0.9f;
		tBounce = 0.09f;
		tDown = 0.35f;
		tColInside = 0.20f;
		tBinTop = 1.50f;
		xRadius = 53f;
		zRadius = 1.2f;
		jumpBy = new Point3D(10.0f, 16.0f, -0.3f);		//bouncing jump
		
		smallestInitialZ = -1.90f;
		// Every start shares height mYOffset and differs only in x and z.
		startPositions[0] = new Point3D(-47, mYOffset, smallestInitialZ);   //bottom left
		startPositions[1] = new Point3D(45, mYOffset, -2.90f);    //middle
		startPositions[2] = new Point3D(-145, mYOffset, -3.60f);  //bottom middle	
		startPositions[3] = new Point3D(40, mYOffset, -4.50f);    //middle top
		startPositions[4] = new Point3D(260, mYOffset, -4.80f);   //top right
		startPositions[5] = new Point3D(-185, mYOffset, -6.5f);   //far bottom	
		startPositions[6] = new Point3D(80, mYOffset, -7.3f);     //far far middle top
		
		// Default start, used by the recalculateData call below before any getStartPosition.
		startPosition = new Point3D(0, mYOffset, -5.0f);
		
		highestYOnScreen = StatUtils.dipToArdp_Y(90);
		highestPosition = new Point3D(0,100.0f,0.0f);
		highestOffsetX = 100f;
		parYT = new Parabola(0.0f, 0.0f, 0.0f);
			
		// Must come after binTopCenter, endPoint, lineZT, highestPosition and parYT exist, because
		// recalculateData writes into all of them.
		recalculateData();
		
		///////////////independent
		binXArea = 20f;
		// With xRadius 53 and binXArea 20 this gives 33.
		binXDistanceToCenter = xRadius - binXArea;
		
		jumpX = 110f;
		jumpY = 60f;
				
		floorYAfterJump = 0f;
		binYBottomAfterJump = 35f;
		
		collisionXJump = 40f;
		
		xOffset = 210;
				
		boardTopLeft = new Point3D(1200.0f,1700.0f,-9.0f);
		boardBottomRight = new Point3D(100.0f,800.0f,-9.0f);
		Point topLeftScore = new Point();
		Point bottomRightScore = new Point();
		
		StatUtils.project3DPointToScreen(boardTopLeft, topLeftScore);
		StatUtils.project3DPointToScreen(boardBottomRight, bottomRightScore);
		
		Point topLeftBestScore = new Point();
		Point bottomRightBestScore = new Point();
		StatUtils.project3DPointToScreen(new Point3D(-800f,1800f,-10f), topLeftBestScore);
		StatUtils.project3DPointToScreen(new Point3D(-1500f,900f,-10f), bottomRightBestScore);
				
		background = new Background(R.drawable.lvl3_bg_hdpi);
	}

	@Override
	public void initGameObjects() {
		super.initGameObjects();
		
	}
	
	@Override
	public void updateGameObjectsState(long updateTime) {
		super.updateGameObjectsState(updateTime);
	}
	
	@Override
	public void draw(Canvas canvas) {
		try {
			if(bitmapManager != null && canvas != null) {
				background.draw(canvas);
				score.draw(canvas);
				// Trash drawn last goes over the bin bottom, the fan and its shadow.
				if(trash.trajectory.isDrawTrashLast()) {
					bitmapManager.drawBitmap(canvas, binBottomBitmapRef, binBottomTopLeftDip.x, binBottomTopLeftDip.y);
					fan.draw(canvas);
					if(trash.getShouldDrawShadow()) {
						bitmapManager.drawBitmap(canvas, cur_BallShadowRef, cur_BallShadowPosDip.x, cur_BallShadowPosDip.y);	
					}
					trash.draw(canvas);
				}
				else {
					// When the trash is inside the bin it is clipped to areaToDraw and drawn
					// before the bin bottom, so the bin covers it.
					if(trash.trajectory.isPureInsideBin()) {
						canvas.save();
				        canvas.clipPath(areaToDraw);
				        trash.draw(canvas);
				        canvas.restore();
					}
					else {
						trash.draw(canvas);
					}
					bitmapManager.drawBitmap(canvas, binBottomBitmapRef, binBottomTopLeftDip.x, binBottomTopLeftDip.y);
					fan.draw(canvas);
				}
				
				// The direction arrow, placed at startPointOnScreen, replaces the wind display
				// while a throw is in progress.
				if(trash.isIsBeingThrown())  {
					bitmapManager.drawBitmap(canvas, R.drawable.dir_arrow_hdpi, rotationMatrix, startPointOnScreen);
				}
				else {
					wind.draw(canvas);	
				}
				
				if(Settings.CHALLENGE_MODE || Settings.CHALLENGE_ACCEPTED) {
					bitmapManager.drawBitmap(canvas, R.drawable.challenge_mode_hdpi, 5, 420);
				}
			}
		}
		catch (Exception e) {}
	}

	@Override
	public Point3D getStartPosition() {
		
		// A random draw gives 0 to 3. On the level's first use the stored LEVEL3_POSITION is used
		// once and the flag is cleared.
		int position = rand.nextInt(4);
		if(Settings.LEVEL3_FIRST_TIME) {
			position = Settings.LEVEL3_POSITION;
			Settings.LEVEL3_FIRST_TIME = false;
		}
		
		// The chosen index is stored every time, so the next first-time run restores it.
		Settings.LEVEL3_POSITION = position;
		
		bitmapLengthMultZero = lengthMultipliers[position];
		startPosition = startPositions[position];
		// Only indexes 0 to 3 have a case; any other index keeps the previous shadow.
		switch (position) {
			case 0: 
				cur_BallShadowRef = ballShadow1Ref;
				cur_BallShadowPosDip = ballShadow1PosDip;
				break;
			case 1: 
				cur_BallShadowRef = ballShadow2Ref;
				cur_BallShadowPosDip = ballShadow2PosDip;
				break;
			case 2: 
				cur_BallShadowRef = ballShadow3Ref;
				cur_BallShadowPosDip = ballShadow3PosDip;
				break;
			case 3: 
				cur_BallShadowRef = ballShadow4Ref;
				cur_BallShadowPosDip = ballShadow4PosDip;
				break;
		}
		
		// The trajectory depends on startPosition, so it is refitted after every change of start.
		recalculateData();
		return startPosition;
	}	
	
	@Override
	public void recalculateData() {
		
		binTopCenter.set(8.0f, 115.0f, -7.0f);
		binBottomCenter.set(8.0f, 25.0f, -7.0f);
		
		// Unprojects screen point (0, highestYOnScreen) at the depth halfway between the start and
		// the bin top. endPoint serves as scratch here; for a start z of -1.9 and bin z of -7 the
		// depth is -4.45.
		StatUtils.invertProjection(0,highestYOnScreen,(startPosition.z+binTopCenter.z)/2,endPoint);
		
		highestPosition.y = endPoint.y;
		
		//y(0) = startY, and y(t) reaches highestY at t = tMiddle
		parYT.set((startPosition.y - highestPosition.y)/(tMiddle*tMiddle), (-2 * (startPosition.y - highestPosition.y))/tMiddle, startPosition.y);
		
		// The parabola is a t² + b t + c with a = (y0-h)/tMiddle² and b = -2(y0-h)/tMiddle. At t =
		// tMiddle it gives (y0-h) - 2(y0-h) + y0 = h, the apex. The larger root of y = 115 is the
		// time when the ball comes back down to the bin-top height.
		float timeOnBin =  parYT.getMaxRoot(binTopCenter.y);
		
		// Line through (0, start z) and (timeOnBin, -7), so depth and height reach the bin rim
		// together.
		lineZT.set(0, startPosition.z, timeOnBin, binTopCenter.z);
				
		// At 2 * tMiddle the parabola is back at the start height by symmetry; z there becomes the
		// end point, which replaces the scratch value in endPoint.
		float zFinal = lineZT.getValue(tMiddle*2);
		highestPosition.x = startPosition.x;
		highestPosition.z = lineZT.getValue(tMiddle);
		endPoint.set(0 ,0, zFinal);
		
		// A point 100 units below the floor, at the bin's depth.
		binTotalBottom.set(0 ,-100.0f, binTopCenter.z);
		
		// Refreshes the arrow anchor that draw uses.
		StatUtils.project3DPointToScreen(startPosition, startPointOnScreen);
	}
	
	@Override
	public void initAreaToDraw () {
		// Builds a clip outline from the screen edges at 0 and 500 wide, 900 high, cut in along
		// the projected bin walls. Rim corners are inset 5 units from xRadius, bottom corners sit
		// 5 units either side of the bottom centre at floor height, and the bottom corners are
		// lowered 25 px.
		Path p = new Path();
		
		Point topLeftBin = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binTopCenter.x - xRadius + 5f,binTopCenter.y,binTopCenter.z), topLeftBin);
		
		Point bottomLeftBin = new Point();	
		StatUtils.project3DPointToScreen(new Point3D(binBottomCenter.x - 5f, 0, binBottomCenter.z), bottomLeftBin);		
	
		Point topRightBin = new Point();		
		StatUtils.project3DPointToScreen(new Point3D(binTopCenter.x + xRadius - 5f, binTopCenter.y, binTopCenter.z), topRightBin);
			
		Point bottomRightBin = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binBottomCenter.x + 5f, 0, binBottomCenter.z), bottomRightBin);
				
		// The next setLastPoint replaces this point, so the contour starts at the left edge level
		// with the rim.
		p.setLastPoint(0, 0);
				
		p.setLastPoint(0, topLeftBin.y);
		p.lineTo(topLeftBin.x, topLeftBin.y);
		p.lineTo(bottomLeftBin.x, bottomLeftBin.y + 25);
	
		p.lineTo(0, bottomLeftBin.y);
		p.lineTo(0, 900);
		
		p.lineTo(500, 900);
		p.lineTo(500, bottomRightBin.y);
		
		p.lineTo(bottomRightBin.x, bottomRightBin.y + 25);
		p.lineTo(topRightBin.x, topRightBin.y);
		
		p.lineTo(500, topRightBin.y);
		p.lineTo(500, 0);
		
		p.lineTo(0, 0);
		// Stored as a separate Path for draw to clip with while trash is inside the bin.
		areaToDraw = new Path(p);	
	}
	
	@Override
	public void drawPoints(Canvas canvas) {
		
		// Draws markers for all seven candidate starts, the end point and the apex, with a default
		// Paint.
		Paint p=new Paint();
		
		for(int k = 0; k < startPositions.length; k++) {
			startPositions[k].draw(canvas, p);
		}
		
		endPoint.draw(canvas, p);
		highestPosition.draw(canvas, p);
	}
	
	@Override
	public void recycleBitmaps() {
		// Deletes the same ids that initLevelBitmaps adds, removing frame entries only for the
		// four animated sprites. An exception stops the rest of the deletions.
		if (bitmapManager != null) {
			SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps();
			SparseArray<BitmapFrames> bitmapFrames = bitmapManager.getBitmapFrames();
			if (bitmaps != null && bitmapFrames != null) {
				try {
					int bitmapId;
					
					bitmapId = R.drawable.lvl3_bg_hdpi;
					bitmaps.delete(bitmapId);
					 
					bitmapId = R.drawable.lvl3_bin_bottom_hdpi;
					bitmaps.delete(bitmapId);

					bitmapId = R.drawable.lvl3_ball_shadow_pos1_hdpi;
					bitmaps.delete(bitmapId);
					
					bitmapId = R.drawable.lvl3_ball_shadow_pos2_hdpi;
					bitmaps.delete(bitmapId);
					
					bitmapId = R.drawable.lvl3_ball_shadow_pos3_hdpi;
					bitmaps.delete(bitmapId);
					
					bitmapId = R.drawable.lvl3_ball_shadow_pos4_hdpi;
					bitmaps.delete(bitmapId);
					
					bitmapId = R.drawable.lvl3_fan_hdpi;
					bitmaps.delete(bitmapId);
					bitmapFrames.delete(bitmapId);
					
					bitmapId = R.drawable.lvl3_fan_blades_hdpi;
					bitmaps.delete(bitmapId);
					bitmapFrames.delete(bitmapId);					
					
					bitmapId = R.drawable.lvl3_score_digits_black_hdpi;
					bitmaps.delete(bitmapId);
					bitmapFrames.delete(bitmapId);
					
					bitmapId = R.drawable.lvl3_wind_arrows_red_hdpi;
					bitmaps.delete(bitmapId);
					bitmapFrames.delete(bitmapId);					
					
				} 
				catch (Exception ex) { }
			}
		}
	}
	
	@Override
	public void initLevelBitmaps() {
		if (bitmapManager != null) {
			try {
				SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps();
				Resources resources = Settings.gameResources;
				SparseArray<BitmapFrames> bitmapFrames = bitmapManager.getBitmapFrames();
				// If any source is null nothing loads; an exception ends loading partway and keeps
				// the entries already put.
				if (bitmaps != null && resources != null && bitmapFrames != null) {
					int bitmapId;
					Bitmap b;
					
					bitmapId = R.drawable.lvl3_bg_hdpi;
					bitmaps.put(bitmapId, bitmapManager.getScaledBitmap(resources, bitmapId));
					
					bitmapId = R.drawable.lvl3_bin_bottom_hdpi;
					bitmaps.put(bitmapId, bitmapManager.getScaledBitmap(resources, bitmapId));
					
					bitmapId = R.drawable.lvl3_ball_shadow_pos1_hdpi;
					bitmaps.put(bitmapId, bitmapManager.getScaledBitmap(resources, bitmapId));
					
					bitmapId = R.drawable.lvl3_ball_shadow_pos2_hdpi;
					bitmaps.put(bitmapId, bitmapManager.getScaledBitmap(resources, bitmapId));
					
					bitmapId = R.drawable.lvl3_ball_shadow_pos3_hdpi;
					bitmaps.put(bitmapId, bitmapManager.getScaledBitmap(resources, bitmapId));
					
					bitmapId = R.drawable.lvl3_ball_shadow_pos4_hdpi;
					bitmaps.put(bitmapId, bitmapManager.getScaledBitmap(resources, bitmapId));
					
					//animated bitmaps with frames
					bitmapId = R.drawable.lvl3_fan_hdpi;
					b = bitmapManager.getScaledBitmap(resources, bitmapId);
					bitmaps.put(bitmapId, b);
					bitmapFrames.put(bitmapId, new BitmapFrames(bitmapId, b.getWidth(), b.getHeight(), 2, 1));
					
					bitmapId = R.drawable.lvl3_fan_blades_hdpi;
					b = bitmapManager.getScaledBitmap(resources, bitmapId);
					bitmaps.put(bitmapId, b);
					bitmapFrames.put(bitmapId, new BitmapFrames(bitmapId, b.getWidth(), b.getHeight(), 2, 1));		
					
					bitmapId = R.drawable.lvl3_score_digits_black_hdpi;
					b = bitmapManager.getScaledBitmap(resources, bitmapId);
					bitmaps.put(bitmapId, b);
					bitmapFrames.put(bitmapId, new BitmapFrames(bitmapId, b.getWidth(), b.getHeight(), 11, 1));
					
					bitmapId = R.drawable.lvl3_wind_arrows_red_hdpi;
					b = bitmapManager.getScaledBitmap(resources, bitmapId);
					bitmaps.put(bitmapId, b);
					bitmapFrames.put(bitmapId, new BitmapFrames(bitmapId, b.getWidth(), b.getHeight(), 2, 10));
			
				}
			} catch (Exception e) {
			}
		}
	}

}
