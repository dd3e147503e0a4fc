/*
 * Sets up the first level's throwing geometry, then draws its scene and loads and unloads its
 * bitmaps. The constructor fixes the 3D start, apex and bin points, fits the height-over-time
 * parabola through the start and the apex, and derives from it the apex depth and the ball's final
 * z. The bitmapManager field is only assigned by the inherited initGameObjects, so until that
 * runs, draw, initLevelBitmaps and recycleBitmaps all do nothing. recycleBitmaps removes every key
 * that initLevelBitmaps adds.
 */
package com.nordano.tossit.common.stage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.util.SparseArray;

import com.nordano.tossit.common.geometry.Ellipse;
import com.nordano.tossit.common.geometry.Line;
import com.nordano.tossit.common.geometry.Parabola;
import com.nordano.tossit.common.geometry.Point3D;
import com.nordano.tossit.common.utils.StatUtils;
import com.nordano.tossit.graphics.Background;
import com.nordano.tossit.graphics.BitmapFrames;
import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.Settings;

public class StageLevel1 extends GameStage {

	// Bitmap references and their positions for 1 level in DIP
	protected final int binBottomBitmapRef = R.drawable.lvl1_bin_bottom;
	/**
	 * Screen positions are in DIP and are passed straight to drawBitmap as top-left corners.
	 */
	protected final Point binBottomTopLeftDip = new Point(125,263);
	private final int pufikBitmapRef = R.drawable.lvl1_pufik;
	private final Point pufikTopLeftDip = new Point(10,420);
	
	/**
	 * All geometry is fixed here, before initGameObjects runs, so a subclass that changes these
	 * fields must do so before that call.
	 */
	public StageLevel1 (){
		// Some parameters of level 1
		/// Cartesian coordinates
		viewingDistance = 5;
		levelId = GameLevels.LEVEL_1;
		
		bitmapLengthMultZero = 1f;
		bitmapLengthMultFirst = 0.6f;
		bitmapLengthMultSecond = 0.3f;
		
		// t values for ball throwing process of level 1
		tMiddle = 0.75f;
		tBounce = 0.09f;
		tDown = 0.35f;
		// This value is read and written through gettFinal and settFinal.
		tColInside = 0.2f;
		tBinTop = 1.5f;
		
		// initialize start point
		smallestInitialZ = -5f;
		startPosition = new Point3D(0f, 0f, smallestInitialZ);

		// initialize highest point of trajectory
		highestPosition = new Point3D(0f,330f,0f);
		highestOffsetX = 50f;
		
		// initialize bin parts positions
		binTopCenter = new Point3D(-12f,138f, -7.8f);
		// Top and bottom share x and z and differ only in height (138 against 25), so the bin is
		// modelled as upright.
		binBottomCenter = new Point3D(-12f,25f, -7.8f);
		
		// detect where trajectory will lay after bounce from bin
		parYT = new Parabola(0,0,0);
		// Taking the three arguments as the t², t and constant coefficients, the curve passes the
		// start height at t=0 and peaks at tMiddle. With 0, 330 and 0.75 this gives a=-586.67,
		// b=880, c=0, and y(0.75)=-330+660=330.
		parYT.set((startPosition.y - highestPosition.y) /(tMiddle * tMiddle),
				(-2 * (startPosition.y - highestPosition.y)) / tMiddle,
				startPosition.y);
		// Height 138 is crossed near t≈0.18 and t≈1.32; y3 is a time despite its name, and it
		// anchors the z line at the bin depth.
		float y3 = parYT.getMaxRoot(binTopCenter.y);
		Line lineZT = new Line(0, startPosition.z, y3, binBottomCenter.z);
		
		// Taking the line through (0,-5) and (y3≈1.32,-7.8), the slope is about -2.12, so the apex
		// z at 0.75 is about -6.59 and zFinal at 1.5 is about -8.18.
		float zFinal = lineZT.getValue(2 * tMiddle);
		highestPosition.z = lineZT.getValue(tMiddle);

		// first jump parameters
		jumpBy = new Point3D(20f, 16f, -0.3f);
		
		// ellipse parameters
		xRadius = 63;
		zRadius = 1.5f;
		binEllipse = new Ellipse(xRadius, zRadius, binTopCenter.x, binBottomCenter.z);
		binXArea = 16f;
		// With 63 and 16 this is 47, the x distance from the bin centre at which board collision
		// handling begins.
		binXDistanceToCenter = xRadius - binXArea;
		
		// shift of ball center after bounce from plane
		jumpX = 90;
		jumpY = 50;
		
		// Y value for ball center after bounce from floor
		floorYAfterJump = -5f;
		
		// Y value for ball center after bounce from bin bottom
		binYBottomAfterJump = 30f;
		
		// shift of ball center in collision between ball and plane
		collisionXJump = 40f;
		
		// end point coordinates
		endPoint = new Point3D(0f, 0f, zFinal);
		
		binTotalBottom = new Point3D(0,-100, binBottomCenter.z);
		
		/// Screen coordinates
		// shift of X center of the object in screen coordinates
		xOffset = 500;
		
		// initialize planes for collision detection and ball relocation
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
		
		// background
		background = new Background(R.drawable.lvl1_bg);
	}
	
	/**
	 * Only delegates to GameStage: level 1 is neither 5 nor 6, so fans are initialised, the ball
	 * sheet is used and MAX_THROWS comes from Settings.MAX_THROWS[0].
	 */
	@Override
	public void initGameObjects() {
		super.initGameObjects();
	}

	@Override
	public void updateGameObjectsState(long currentTime){
		super.updateGameObjectsState(currentTime);
	}

	@Override
	public void draw(Canvas canvas) {
		try {
			// Any exception thrown while drawing is caught and ignored, so a frame can end partly
			// drawn.
			if (bitmapManager != null && canvas != null) {
				// background
				background.draw(canvas);
				
				// board
				score.draw(canvas);
				
				// balls
				if(trash.trajectory.isDrawTrashLast()){
					// ********** SIMPLE VERSION
					// bin bottom
					bitmapManager.drawBitmap(canvas, binBottomBitmapRef, binBottomTopLeftDip.x, binBottomTopLeftDip.y);
					
					// fan
					fan.draw(canvas);
					
					// pufik
					bitmapManager.drawBitmap(canvas, pufikBitmapRef, pufikTopLeftDip.x, pufikTopLeftDip.y);

					// The shadow is drawn before the trash so the ball is painted over it.
					if(trash.getShouldDrawShadow())
					bitmapManager.drawBitmap(canvas, ballShadowRef, ballShadowPosDip.x, ballShadowPosDip.y);
					
					trash.draw(canvas);
					
				} else {
					// ********** CLIPPING VERSION
					if(trash.trajectory.isPureInsideBin()){
						// save and restore confine the clip to the trash, so the bin bottom, fan
						// and pufik drawn afterwards are not cut.
						canvas.save();
						canvas.clipPath(areaToDraw);
						
						// balls
						trash.draw(canvas);
						
						canvas.restore();
					} else {
						// Outside the bin no clip is needed; the bin parts drawn after this still
						// cover the trash where they overlap.
						trash.draw(canvas);	
					}

					// bin bottom
					bitmapManager.drawBitmap(canvas, binBottomBitmapRef, binBottomTopLeftDip.x, binBottomTopLeftDip.y);
					
					// fan
					fan.draw(canvas);
					
					// pufik
					bitmapManager.drawBitmap(canvas, pufikBitmapRef, pufikTopLeftDip.x, pufikTopLeftDip.y);
				}
				
				// draw direction indicator
				if(trash.isIsBeingThrown())
					bitmapManager.drawBitmap(canvas, directionRef, rotationMatrix, startPointOnScreen);
				else
				// wind
					wind.draw(canvas);
				
				// The badge is shown if either challenge flag is set.
				if (Settings.CHALLENGE_MODE || Settings.CHALLENGE_ACCEPTED)
					bitmapManager.drawBitmap(canvas, challengeMode, 5, 420);
			}
		} catch (Exception exc) {
		}
	}
	
	@Override
	public void drawPoints(Canvas canvas){
	}

	/**
	 * Re-projects the start point to the screen as a side effect, then returns the field itself
	 * rather than a copy.
	 */
	@Override
	public Point3D getStartPosition() {
		recalculateData();
		return startPosition;
	}

	/**
	 * Builds a clip for trash inside the bin: a fixed 500 by 900 frame with two side notches cut
	 * out. Each notch runs from the rim, inset 5 units, down toward the bin bottom, inset 5 units
	 * and pushed 25 pixels lower, so only a funnel between the walls stays drawable.
	 */
	public void initAreaToDraw(){
		Path p = new Path();
		Point topLeftBin = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binTopCenter.x - xRadius + 5f, binTopCenter.y, binTopCenter.z), topLeftBin);
		Point bottomLeftBin = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binBottomCenter.x - 5f, 0f, binBottomCenter.z), bottomLeftBin);
		Point topRightBin = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binTopCenter.x + xRadius - 5f, binTopCenter.y, binTopCenter.z), topRightBin);
		Point bottomRightBin = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binBottomCenter.x + 5f, 0f, binBottomCenter.z), bottomRightBin);
		
		// On an empty path setLastPoint acts like moveTo, and the second call replaces that point,
		// so the outline starts at (0, topLeftBin.y).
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
		areaToDraw = new Path(p);
	}

	public void recalculateData(){
		// project start position
		StatUtils.project3DPointToScreen(startPosition, startPointOnScreen);
	}

	/**
	 * Only removes map entries; the Bitmap objects are not recycled here. Background, bin bottom
	 * and pufik have no frame entries, and deleting an absent SparseArray key does nothing.
	 */
	public void recycleBitmaps(){
			if(bitmapManager != null){
				SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps();
				SparseArray<BitmapFrames> bitmapFrames = bitmapManager.getBitmapFrames();
				if(bitmaps != null && bitmapFrames != null){
					try{
				bitmaps.delete(R.drawable.lvl1_bg);
				bitmaps.delete(R.drawable.lvl1_bin_bottom);
				bitmaps.delete(R.drawable.lvl1_pufik);
				int bitmapRef = R.drawable.lvl1_fan;
				bitmaps.delete(bitmapRef);
				bitmapFrames.delete(bitmapRef);
				bitmapRef = R.drawable.lvl1_fan_blade;
				bitmaps.delete(bitmapRef);
				bitmapFrames.delete(bitmapRef);
				bitmapRef = R.drawable.lvl1_fan_reflection;
				bitmaps.delete(bitmapRef);
				bitmapFrames.delete(bitmapRef);
				bitmapRef = R.drawable.lvl1_score_digits;
				bitmaps.delete(bitmapRef);
				bitmapFrames.delete(bitmapRef);
				bitmapRef = R.drawable.lvl1_best_score_digits;
				bitmaps.delete(bitmapRef);
				bitmapFrames.delete(bitmapRef);
				bitmapRef = R.drawable.lvl1_wind_arrows_black;
				bitmaps.delete(bitmapRef);
				bitmapFrames.delete(bitmapRef);
				bitmapRef = R.drawable.lvl1_wind_digits_white;
				bitmaps.delete(bitmapRef);
				bitmapFrames.delete(bitmapRef);
					} catch(Exception exc){}
				}
			}
		}
    
    /**
     * Each sheet is decoded under its resource id, and its BitmapFrames entry goes under the same
     * key. If a decode returns null, getWidth throws, the catch ends loading, and entries already
     * put remain.
     */
    public void initLevelBitmaps(){
		if(bitmapManager != null){
			try{
			SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps();
			Resources gameResources = Settings.gameResources;
			SparseArray<BitmapFrames> bitmapFrames = bitmapManager.getBitmapFrames();
			int bitmapRef;
			Bitmap tempBitmap;
			if(bitmaps != null && gameResources != null && bitmapFrames != null){
			bitmaps.put(R.drawable.lvl1_bg, BitmapFactory.decodeResource(gameResources, R.drawable.lvl1_bg));
			bitmaps.put(R.drawable.lvl1_bin_bottom, BitmapFactory.decodeResource(gameResources, R.drawable.lvl1_bin_bottom));
			bitmaps.put(R.drawable.lvl1_pufik, BitmapFactory.decodeResource(gameResources, R.drawable.lvl1_pufik));
			bitmapRef = R.drawable.lvl1_fan;
			tempBitmap = BitmapFactory.decodeResource(gameResources,bitmapRef);
			bitmaps.put(bitmapRef, tempBitmap);
			bitmapFrames.put(bitmapRef, new BitmapFrames(bitmapRef, tempBitmap.getWidth(), tempBitmap.getHeight(), 2, 1));
			bitmapRef = R.drawable.lvl1_fan_blade;
			tempBitmap = BitmapFactory.decodeResource(gameResources,bitmapRef);
			bitmaps.put(bitmapRef, tempBitmap);
			bitmapFrames.put(bitmapRef, new BitmapFrames(bitmapRef, tempBitmap.getWidth(), tempBitmap.getHeight(), 2, 1));
			bitmapRef = R.drawable.lvl1_fan_reflection;
			tempBitmap = BitmapFactory.decodeResource(gameResources,bitmapRef);
			bitmaps.put(bitmapRef, tempBitmap);
			bitmapFrames.put(bitmapRef, new BitmapFrames(bitmapRef, tempBitmap.getWidth(), tempBitmap.getHeight(), 2, 1));
			bitmapRef = R.drawable.lvl1_score_digits;
			tempBitmap = BitmapFactory.decodeResource(gameResources,bitmapRef);
			bitmaps.put(bitmapRef, tempBitmap);
			bitmapFrames.put(bitmapRef, new BitmapFrames(bitmapRef, tempBitmap.getWidth(), tempBitmap.getHeight(), 10, 1));
			bitmapRef = R.drawable.lvl1_best_score_digits;
			tempBitmap = BitmapFactory.decodeResource(gameResources,bitmapRef);
			bitmaps.put(bitmapRef, tempBitmap);
			bitmapFrames.put(bitmapRef, new BitmapFrames(bitmapRef, tempBitmap.getWidth(), tempBitmap.getHeight(), 10, 1));
			bitmapRef = R.drawable.lvl1_wind_arrows_black;
			tempBitmap = BitmapFactory.decodeResource(gameResources,bitmapRef);
			bitmaps.put(bitmapRef, tempBitmap);
			bitmapFrames.put(bitmapRef, new BitmapFrames(bitmapRef, tempBitmap.getWidth(), tempBitmap.getHeight(), 2, 10));
			bitmapRef = R.drawable.lvl1_wind_digits_white;
			tempBitmap = BitmapFactory.decodeResource(gameResources,bitmapRef);
			bitmaps.put(bitmapRef, tempBitmap);
			bitmapFrames.put(bitmapRef, new BitmapFrames(bitmapRef, tempBitmap.getWidth(), tempBitmap.getHeight(), 11, 1));
			}
		} catch(Exception exc){}

		}
	};
}
