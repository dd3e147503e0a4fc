/*
 * Sets up the fourth level. The constructor fills the inherited GameStage fields with this level's
 * timings, 3D start, peak and bin positions, and jump and collision tuning. It derives the peak z
 * and end z from a vertical parabola and a straight z line. Each frame, draw layers the
 * background, score, bin bottom, fan and trash, then the arrow or the wind. It puts the trash
 * before or after the bin bottom as the trajectory reports, and clips it to areaToDraw while it is
 * inside the bin. initAreaToDraw builds that clip from projected bin corners, and initLevelBitmaps
 * and recycleBitmaps add and remove the same keys in the shared bitmap manager.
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

/**
 * Level4 constants
 */
public class StageLevel4 extends GameStage{
	
	/**
	 * Resource id of the bin's lower image. It is drawn at binBottomTopLeftDip in both drawing
	 * orders of draw, and it is a key in initLevelBitmaps and recycleBitmaps.
	 */
	protected final int binBottomBitmapRef = R.drawable.lvl4_bin_bottom;
	protected final Point binBottomTopLeftDip = new Point(136, 300);

	public StageLevel4(){
		super.ballShadowPosDip = new Point(124, 442);
		super.viewingDistance = 8f;			
		/**
		 * number of current level
		 */
		super.levelId = 4;
		super.bitmapLengthMultZero = 1f; //t0 param
		super.bitmapLengthMultFirst = 0.52f;//t1 param
		super.bitmapLengthMultSecond = 0.26f; //t2 param
		super.tMiddle = 0.8f;
		super.tBounce = 0.09f;
		super.tDown = 0.38f;
		super.tColInside = 0.2f; //collision inside parameter. Must be < tDown-tBounce
		super.tBinTop = 1.5f;
		/*
		 * Initial z position (start position of the trash)
		 **/
		super.smallestInitialZ = -7.7f;
		super.startPosition = new Point3D(0, 0, super.smallestInitialZ);
		super.highestPosition = new Point3D(0, 310, 0);
		super.highestOffsetX = 60;

		super.binTopCenter = new Point3D(-5, 85, -12);
		super.binBottomCenter = new Point3D(-5, 15, -12);
		super.parYT = new Parabola(0, 0, 0);
		// The values, labelled a, b and w, put the vertex at (tMiddle, highestPosition.y). With
		// start y 0, peak 310 and tMiddle 0.8, a = -310/0.64 = -484.375 and b = 620/0.8 = 775. As
		// a check, -484.375*0.64 + 775*0.8 = 310.
		parYT.set((startPosition.y - highestPosition.y) / (tMiddle * tMiddle),//(w-b1)/t^2 -> a
				-2 * (startPosition.y - highestPosition.y) / tMiddle, //-2*(w-b1)/t -> b
				startPosition.y); // w
		// The arc is at rim height 85 twice, and the later crossing is the descent. Solving
		// -484.375t² + 775t = 85 gives t ≈ 1.48.
		float timeOnBin = parYT.getMaxRoot(binTopCenter.y);//get last root (max root)
		// z changes linearly from the start z at t = 0 to the bin z at timeOnBin
		Line lineZT = new Line(0, super.startPosition.z, timeOnBin, binTopCenter.z );
		// The z line is extended to twice tMiddle (t = 1.6), past the rim time. With slope (-12 +
		// 7.7)/1.48 ≈ -2.90, zFinal ≈ -7.7 - 4.64 = -12.34, which becomes endPoint.z below.
		float zFinal = lineZT.getValue(tMiddle * 2f);
		// Peak z comes from the same line at tMiddle: -7.7 - 2.90*0.8 ≈ -10.02. This keeps the
		// apex on the straight z path toward the bin.
		highestPosition.z = (lineZT.getValue(tMiddle));
		super.jumpBy = new Point3D(20, 16, -.3f);
		super.xRadius = 40;
		super.zRadius = 1.1f;
		// The rim ellipse is built from the bin top center's x and z and the radii as they stand
		// at this point. Edits to those values must come before this line to affect it.
		super.binEllipse = new Ellipse(xRadius, zRadius, super.binTopCenter.x, super.binTopCenter.z);
		super.binXArea = 12;
		// With xRadius 40 and binXArea 12 this is 28, an offset from the bin center rather than an
		// absolute x.
		super.binXDistanceToCenter = xRadius - binXArea;//relative from center
		super.jumpX = 70;
		super.jumpY = 60;
		super.floorYAfterJump = -5;
		super.binYBottomAfterJump = 25;
		super.collisionXJump = 30;		
		super.endPoint = new Point3D(0, 0, zFinal);
		super.binTotalBottom = new Point3D(0, -100, -12);
		
		super.xOffset = 420;
		
		super.boardTopLeft = new Point3D(1200, 1700, -9);
		super.boardBottomRight = new Point3D(100, 800, -9);
		
		Point topLeftScore = new Point();
		Point bottomRightScore = new Point();
	
		StatUtils.project3DPointToScreen(this.boardTopLeft, topLeftScore);
		StatUtils.project3DPointToScreen(this.boardBottomRight,	bottomRightScore);
		
		Point topLeftBestScore = new Point();
		Point bottomRightBestScore = new Point();
		
		StatUtils.project3DPointToScreen(
				new Point3D(-800, 1800, -10), topLeftBestScore);
		StatUtils.project3DPointToScreen(
				new Point3D(-1500, 900, -10), bottomRightBestScore);
		
		super.background = new Background(R.drawable.lvl4_bg);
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
	public void draw(Canvas c) {
		// Any exception is swallowed, so a failure partway leaves the rest of that frame undrawn.
		try{		
			if(bitmapManager != null){
				if(c != null){							
					/*****drawing background******/
					background.draw(c);
					
					/*****drawing score - it must be first to overlap by trash******/
					score.draw(c);
					
					// When the trajectory says the trash goes last, it is drawn after the bin
					// bottom and fan so it shows in front of them. Its shadow is drawn under it
					// only when getShouldDrawShadow asks for it.
					if(trash.trajectory.isDrawTrashLast()){
						bitmapManager.drawBitmap(c, binBottomBitmapRef, binBottomTopLeftDip.x,
								binBottomTopLeftDip.y);		
					
						fan.draw(c);
						
						if(trash.getShouldDrawShadow()){
							bitmapManager.drawBitmap(c, R.drawable.ball_shadow, ballShadowPosDip.x, ballShadowPosDip.y);					
						}
						trash.draw(c);
					}else{					
						// Otherwise the trash is drawn first, so the bin bottom and fan painted
						// after it cover it. While it is purely inside the bin it is also clipped
						// to areaToDraw, which cuts off the parts beside the bin walls.
						if(trash.trajectory.isPureInsideBin()){
							//constraining
							c.save();
							// save and restore limit the clip to this single trash draw. Without
							// restore, every later layer would be clipped too.
							c.clipPath(areaToDraw);
							trash.draw(c);
							c.restore();	
						}else{
							trash.draw(c);
						}								
						
						bitmapManager.drawBitmap(c, binBottomBitmapRef, binBottomTopLeftDip.x,
								binBottomTopLeftDip.y);		
						
						fan.draw(c);
					}
					
					// During a throw the direction arrow is drawn with rotationMatrix at
					// startPointOnScreen, which recalculateData keeps current. Otherwise the wind
					// indicator is shown in its place.
					if(trash.isIsBeingThrown()){
						bitmapManager.drawBitmap(c, R.drawable.dir_arrow, rotationMatrix, startPointOnScreen);
					}else{	
						wind.draw(c);
					}
					
					if(Settings.CHALLENGE_MODE || Settings.CHALLENGE_ACCEPTED){
						bitmapManager.drawBitmap(c, R.drawable.challenge_mode, 5, 420);
					}
				}
			}
		}catch(Exception e){}
	}

	@Override
	public Point3D getStartPosition() {
		// startPointOnScreen is refreshed from startPosition before it is handed out. The field
		// itself is returned, so a caller's changes to it alter the stage.
		recalculateData();
		return startPosition;
	}

	@Override
	public void drawPoints(Canvas c) {}

	@Override
	public void initAreaToDraw() {
		Path p = new Path();
		Point topLeftBin = new Point();
		// Four corners are projected: the rim ends sit 5 inside the x radius at rim height, and
		// the floor ends sit 5 either side of the bottom center at y 0.
		StatUtils.project3DPointToScreen(new Point3D(binTopCenter.x - xRadius + 5, binTopCenter.y, binTopCenter.z), topLeftBin);
		Point bottomLeftBin = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binBottomCenter.x - 5, 0, binBottomCenter.z), bottomLeftBin);
		Point topRightBin = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binTopCenter.x + xRadius - 5, binTopCenter.y, binTopCenter.z), topRightBin);
		Point bottomRightBin = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binBottomCenter.x + 5, 0, binBottomCenter.z), bottomRightBin);
		
		p.setLastPoint(0, 0);
		// This second setLastPoint moves the point the first one set, so the outline starts at the
		// left edge at rim height.
		p.setLastPoint(0, topLeftBin.y);
		// The outline goes in to the rim, down the left wall to 20 past the projected floor point,
		// and back out. It then runs round the 500 by 900 frame and mirrors this on the right.
		// Between rim and floor height, only the strip between the walls stays drawable.
		p.lineTo(topLeftBin.x, topLeftBin.y);
		p.lineTo(bottomLeftBin.x, bottomLeftBin.y + 20);
		p.lineTo(0, bottomLeftBin.y);
		p.lineTo(0, 900);
		p.lineTo(500, 900);
		p.lineTo(500, bottomRightBin.y);
		p.lineTo(bottomRightBin.x, bottomRightBin.y + 20);
		p.lineTo(topRightBin.x, topRightBin.y);
		p.lineTo(500, topRightBin.y);
		p.lineTo(500, 0);
		p.lineTo(0, 0);
		
		// A new Path replaces areaToDraw on each call, so it reflects the bin coordinates at the
		// last call.
		areaToDraw =  new Path(p);
	}

	@Override
	public void recalculateData(){
		// Only the start point's screen projection is updated; draw uses it to place the direction
		// arrow.
		StatUtils.project3DPointToScreen(startPosition, startPointOnScreen);

	}	

	@Override
	public void initLevelBitmaps(){		
		if(bitmapManager != null){						
			try{
				// Bitmaps go into the manager's shared SparseArrays keyed by resource id, the same
				// ids draw passes to drawBitmap.
				SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps();
				Resources gameResources = Settings.gameResources;
				SparseArray<BitmapFrames> bitmapFrames = bitmapManager.getBitmapFrames();					
	
				// If any of the three is missing, nothing is loaded. If decodeResource yields
				// null, the next getWidth throws, and the catch leaves the remaining sprites
				// unregistered.
				if(bitmaps != null && gameResources != null && bitmapFrames != null){
						
					bitmaps.put(R.drawable.lvl4_bg, BitmapFactory.decodeResource(gameResources, R.drawable.lvl4_bg));
					bitmaps.put(R.drawable.lvl4_bin_bottom, BitmapFactory.decodeResource(gameResources, R.drawable.lvl4_bin_bottom));
					
					// fan bitmap				
					int currentResourceRef = R.drawable.lvl1_fan;
					Bitmap currentBitmap = BitmapFactory.decodeResource(gameResources, currentResourceRef);
					bitmaps.put(currentResourceRef,  currentBitmap);				
					bitmapFrames.put(currentResourceRef,  new BitmapFrames(currentResourceRef, currentBitmap.getWidth(), 
							currentBitmap.getHeight(), 2, 1));
					
					// fan blade bitmap				
					currentResourceRef = R.drawable.lvl1_fan_blade;
					currentBitmap = BitmapFactory.decodeResource(gameResources, currentResourceRef);
					bitmaps.put(currentResourceRef,  currentBitmap);				
					bitmapFrames.put(currentResourceRef,  new BitmapFrames(currentResourceRef, currentBitmap.getWidth(), 
							currentBitmap.getHeight(), 2, 1));
					
					// fan reflection bitmap				
					currentResourceRef = R.drawable.lvl1_fan_reflection;
					currentBitmap = BitmapFactory.decodeResource(gameResources, currentResourceRef);
					bitmaps.put(currentResourceRef,  currentBitmap);				
					bitmapFrames.put(currentResourceRef,  new BitmapFrames(currentResourceRef, currentBitmap.getWidth(), 
							currentBitmap.getHeight(), 2, 1));
					
					// wind arrows bitmap
					currentResourceRef = R.drawable.lvl1_wind_arrows_black;
					currentBitmap = BitmapFactory.decodeResource(gameResources, currentResourceRef);
					bitmaps.put(currentResourceRef,  currentBitmap);
					bitmapFrames.put(currentResourceRef, new BitmapFrames(currentResourceRef, currentBitmap.getWidth(),
							currentBitmap.getHeight(), 2, 10));
					
					// The score digits come from level 3 artwork and are registered the same way.
					currentResourceRef = R.drawable.lvl3_score_digits_black;
					currentBitmap = BitmapFactory.decodeResource(gameResources, currentResourceRef);
					bitmaps.put(currentResourceRef, currentBitmap);
					bitmapFrames.put(currentResourceRef, new BitmapFrames(currentResourceRef,
							currentBitmap.getWidth(), currentBitmap.getHeight(), 
							11, 1));
					
	
					currentResourceRef = R.drawable.lvl1_wind_digits_white;
					currentBitmap = BitmapFactory.decodeResource(gameResources, currentResourceRef);
					bitmaps.put(currentResourceRef,  currentBitmap);
					bitmapFrames.put(currentResourceRef, new BitmapFrames(currentResourceRef, currentBitmap.getWidth(),
							currentBitmap.getHeight(), 11, 1));						
				}
			}catch(Exception e){}
		}
	}

	@Override
	public void recycleBitmaps() {
		if(bitmapManager != null){
			SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps();
			SparseArray<BitmapFrames> bitmapFrames = bitmapManager.getBitmapFrames();
			
			if(bitmaps != null && bitmapFrames != null){
			
				try{
					// This removes exactly the keys initLevelBitmaps adds, eight bitmaps and six
					// frame entries, so the two lists must change together. delete only drops the
					// map entries.
					bitmaps.delete(R.drawable.lvl4_bg);
					bitmaps.delete(R.drawable.lvl4_bin_bottom);					
					bitmaps.delete(R.drawable.lvl1_fan);				
					bitmaps.delete(R.drawable.lvl1_fan_blade);				
					bitmaps.delete(R.drawable.lvl1_fan_reflection);
					bitmapFrames.delete(R.drawable.lvl1_fan);				
					bitmapFrames.delete(R.drawable.lvl1_fan_blade);				
					bitmapFrames.delete(R.drawable.lvl1_fan_reflection);
					bitmaps.delete(R.drawable.lvl1_wind_arrows_black);
					bitmapFrames.delete(R.drawable.lvl1_wind_arrows_black);
					bitmaps.delete(R.drawable.lvl1_wind_digits_white);
					bitmapFrames.delete(R.drawable.lvl1_wind_digits_white);
					bitmaps.delete(R.drawable.lvl3_score_digits_black);
					bitmapFrames.delete(R.drawable.lvl3_score_digits_black);					
				}catch(Exception e){}
			}
		}		
	}
}
