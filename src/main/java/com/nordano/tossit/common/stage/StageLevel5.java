/*
 * Sets up the fifth level, whose bin slides sideways. The constructor fills the inherited
 * GameStage fields and derives the peak z and end z from a vertical parabola and a straight z
 * line. Each draw call first moves both bin images and the bin's 3D centers one step, bouncing
 * between screen limits, and rebuilds the clip path areaToDraw to match. It then layers the
 * background, bin top, score, trash, bin bottom and fan, then the arrow or the wind.
 * initLevelBitmaps and recycleBitmaps add and remove matching resource keys in the shared bitmap
 * manager.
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
 * Level5 constants
 */
public class StageLevel5 extends GameStage{
	/**
	 * Resource ids of the bin's back and front images. They are drawn in draw and are keys in
	 * initLevelBitmaps and recycleBitmaps.
	 */
	protected final int binBottomBitmapRef = R.drawable.lvl5_bin_bottom;
	protected final int binTopBitmapRef = R.drawable.lvl5_bin_top;
	/**
	 * These positions are not final because updateBinPosition shifts their x each frame. Both
	 * start at (135, 285), so the two images move in lockstep.
	 */
	protected Point binBottomTopLeftDip = new Point(135, 285);
	protected Point binTopTopLeftDip = new Point(135, 285);
	/**
	 * Projected rim and floor corners, overwritten on every initAreaToDraw call.
	 */
	Point topLeftBin = new Point();
	Point bottomLeftBin = new Point();
	Point topRightBin = new Point();
	Point bottomRightBin = new Point();
	/**
	 * 3D corner points that initAreaToDraw sets and projects into the screen corners above.
	 */
	Point3D p1 = new Point3D();
	Point3D p2 = new Point3D();
	Point3D p3 = new Point3D();
	Point3D p4 = new Point3D();
	
	/**
	 * moving direction of bin -1 - left, 1 - right
	 */
	public int binDirection = 1;
	/**
	 * speed of moving bin -> how much pixels per frame speed value is adding to binTopX and binBottomX (left top X)
	 */
	public int binSpeed = 1;
	/**
	 * World-x units the bin centers move per screen pixel of image movement, in the opposite
	 * direction. One pixel to the right shifts both centers by -1.535.
	 */
	public float mult = 1.535f;
	
	Path p = new Path();
	
	public StageLevel5(){
		// Created here because initAreaToDraw copies its outline in with set rather than assigning
		// a new Path.
		areaToDraw = new Path();
		super.ballShadowPosDip = new Point(124, 442);
		super.viewingDistance = 8f;		
		/**
		 * number of current level
		 */
		super.levelId = 5;
		super.bitmapLengthMultZero = 1f; //t0 param
		super.bitmapLengthMultFirst = 0.48f;//t1 param
		super.bitmapLengthMultSecond = 0.21f; //t2 param
		super.tMiddle = 0.8f;
		super.tBounce = 0.07f;
		super.tDown = 0.38f;
		super.tColInside = 0.2f; //collision inside parameter. Must be < tDown-tBounce
		super.tBinTop = 1.5f;
		/*
		 * Initial z position (start position of the trash)
		 */
		super.smallestInitialZ = -7.7f;
		super.startPosition = new Point3D(0, 0, super.smallestInitialZ);
		super.highestPosition = new Point3D(0, 310, 0);
		super.highestOffsetX = 60;

		super.binTopCenter = new Point3D(0, 105, -12);
		super.binBottomCenter = new Point3D(0, 55, -12);
		super.parYT = new Parabola(0, 0, 0);
		// These are the same values as level 4: with peak 310 at tMiddle 0.8, a = -484.375 and b =
		// 775.
		parYT.set((startPosition.y - highestPosition.y) / (tMiddle * tMiddle),//(w-b1)/t^2 -> a
				-2 * (startPosition.y - highestPosition.y) / tMiddle, //-2*(w-b1)/t -> b
				startPosition.y); // w
		// With the rim at y 105, solving 484.375t² - 775t + 105 = 0 gives the later root t ≈ 1.45.
		float timeOnBin = parYT.getMaxRoot(binTopCenter.y);//get last root (max root)
		// z changes linearly from the start z at t = 0 to the bin z at timeOnBin
		Line lineZT = new Line(0, super.startPosition.z, timeOnBin, binTopCenter.z );
		// The slope is -4.3/1.45 ≈ -2.96 per unit t, so zFinal ≈ -12.44 at t = 1.6 and the peak z
		// below is ≈ -10.07.
		float zFinal = lineZT.getValue(tMiddle * 2f);
		highestPosition.z = (lineZT.getValue(tMiddle));
		super.jumpBy = new Point3D(20, 8, -.1f);
		super.xRadius = 37;
		super.zRadius = 0.9f;
		super.binEllipse = new Ellipse(xRadius, zRadius, super.binTopCenter.x, super.binTopCenter.z);
		super.binXArea = 12;
		// With xRadius 37 and binXArea 12 this is 25, an offset from the bin center.
		super.binXDistanceToCenter = xRadius - binXArea;//relative from center
		super.jumpX = 70;
		super.jumpY = 40;
		super.floorYAfterJump = 3;
		super.binYBottomAfterJump = 55;
		super.collisionXJump = 30;		
		super.endPoint = new Point3D(0, 0, zFinal);
		super.binTotalBottom = new Point3D(0, -100, -12);
		
		super.xOffset = 380;
		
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
		
		super.background = new Background(R.drawable.lvl5_bg);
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
		try{		
			if(bitmapManager != null){
				if(c != null){							
					// The bin moves before anything is painted, so the images, centers and clip
					// agree within the frame. It steps once per draw, so its speed follows the
					// frame rate.
					updateBinPosition();
					/*****drawing background******/
					background.draw(c);
					
					// The bin top is painted before the score and trash so that both overlap it.
					// The bin bottom comes later.
					bitmapManager.drawBitmap(c, binTopBitmapRef, binTopTopLeftDip.x,
							binTopTopLeftDip.y);	
					/*****drawing score - it must be first to overlap by trash******/
					score.draw(c);		

					if(trash.trajectory.isDrawTrashLast()){
						bitmapManager.drawBitmap(c, binBottomBitmapRef, binBottomTopLeftDip.x,
								binBottomTopLeftDip.y);								
						
						fan.draw(c);
						
						if(trash.getShouldDrawShadow()){
							bitmapManager.drawBitmap(c, R.drawable.ball_shadow, ballShadowPosDip.x, ballShadowPosDip.y);					
						}
						trash.draw(c);
					}else{					
						// The trash is clipped to the path that updateBinPosition just rebuilt, so
						// the cut-off tracks the moving bin.
						if(trash.trajectory.isPureInsideBin()){
							//constraining
							c.save();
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
					
					if(trash.isIsBeingThrown()){
						// During a throw the direction arrow is drawn at startPointOnScreen;
						// otherwise the wind indicator shows.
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
		recalculateData();
		return startPosition;
	}

	@Override
	public void drawPoints(Canvas c) {}

	@Override
	public void initAreaToDraw() {
		Path p = new Path();
		
		// The rim ends sit 5 inside the x radius, and the floor ends sit 5 either side of the
		// bottom center at y 0. All use the current, shifted centers.
		p1.set(binTopCenter.x - xRadius + 5, binTopCenter.y, binTopCenter.z);
		p2.set(binBottomCenter.x - 5, 0, binBottomCenter.z);
		p3.set(binTopCenter.x + xRadius - 5, binTopCenter.y, binTopCenter.z);
		p4.set(binBottomCenter.x + 5, 0, binBottomCenter.z);
		
		StatUtils.project3DPointToScreen(p1, topLeftBin);		
		StatUtils.project3DPointToScreen(p2, bottomLeftBin);		
		StatUtils.project3DPointToScreen(p3, topRightBin);		
		StatUtils.project3DPointToScreen(p4, bottomRightBin);
	
		p.setLastPoint(0, 0);
		p.setLastPoint(0, topLeftBin.y);
		p.lineTo(topLeftBin.x, topLeftBin.y);
		// The wall runs to 25 less than the projected floor y here, where level 4 adds 20.
		p.lineTo(bottomLeftBin.x, bottomLeftBin.y - 25);
		p.lineTo(0, bottomLeftBin.y);
		p.lineTo(0, 900);
		p.lineTo(500, 900);
		p.lineTo(500, bottomRightBin.y);
		p.lineTo(bottomRightBin.x, bottomRightBin.y - 25);
		p.lineTo(topRightBin.x, topRightBin.y);
		p.lineTo(500, topRightBin.y);
		p.lineTo(500, 0);
		p.lineTo(0, 0);
		
		// The outline is copied into the existing areaToDraw object, so any holder of that
		// reference sees the update.
		areaToDraw.set(p);
	}

	@Override
	public void recalculateData(){
		// Only the start point's screen projection is refreshed, for placing the direction arrow
		// in draw.
		StatUtils.project3DPointToScreen(startPosition, startPointOnScreen);

	}	

	@Override
	public void initLevelBitmaps(){		
		if(bitmapManager != null){				
			
			try{
				SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps();
				Resources gameResources = Settings.gameResources;
				SparseArray<BitmapFrames> bitmapFrames = bitmapManager.getBitmapFrames();					
				
				if(bitmaps != null && gameResources != null && bitmapFrames != null){					
					
					// The three bin images are stored as plain bitmaps with no frame entries.
					bitmaps.put(R.drawable.lvl5_bg, BitmapFactory.decodeResource(gameResources, R.drawable.lvl5_bg));
					bitmaps.put(R.drawable.lvl5_bin_bottom, BitmapFactory.decodeResource(gameResources, R.drawable.lvl5_bin_bottom));					
					bitmaps.put(R.drawable.lvl5_bin_top, BitmapFactory.decodeResource(gameResources, R.drawable.lvl5_bin_top));
					
					// wind arrows bitmap
					int currentResourceRef = R.drawable.lvl6_wind_arrows_white;
					Bitmap currentBitmap = BitmapFactory.decodeResource(gameResources, currentResourceRef);
					bitmaps.put(currentResourceRef,  currentBitmap);
					bitmapFrames.put(currentResourceRef, new BitmapFrames(currentResourceRef, currentBitmap.getWidth(),
							currentBitmap.getHeight(), 2, 10));
					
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
					// This removes exactly the keys initLevelBitmaps adds, six bitmaps and three
					// frame entries, so the two lists must change together.
					bitmaps.delete(R.drawable.lvl5_bg);
					bitmaps.delete(R.drawable.lvl5_bin_bottom);					
					bitmaps.delete(R.drawable.lvl5_bin_top);
					bitmaps.delete(R.drawable.lvl6_wind_arrows_white);
					bitmapFrames.delete(R.drawable.lvl6_wind_arrows_white);
					bitmaps.delete(R.drawable.lvl3_score_digits_black);
					bitmapFrames.delete(R.drawable.lvl3_score_digits_black);					
					bitmaps.delete(R.drawable.lvl1_wind_digits_white);
					bitmapFrames.delete(R.drawable.lvl1_wind_digits_white);
				}catch(Exception e){}
			}
		}		
	}
	
	private void updateBinPosition(){
		// The bin stays put in trajectory modes 7 and 8, and in mode 6 once stopMode is set.
		if(trash.trajectory.getMode() == 8 ||
				trash.trajectory.getMode() == 7 ||
				(trash.trajectory.getMode() == 6 && trash.trajectory.stopMode)){
			return;
		}else{		
			// The direction flips only after x passes a limit. Moving right from 270, x reaches
			// 271, then flips and returns to 270. Moving left, x reaches 49 and then turns, so x
			// stays within 49 to 271.
			if(binDirection == 1 && binBottomTopLeftDip.x > 270){
				binDirection = -1;
			}else if(binDirection == -1 && binBottomTopLeftDip.x < 50){
				binDirection = 1;
			}
							
			// Both images shift by the same amount, keeping the top and bottom aligned.
			binBottomTopLeftDip.x += (binSpeed*binDirection);
			binTopTopLeftDip.x += (binSpeed*binDirection);
			
			// The 3D centers move against the screen direction, scaled by mult. A full 222-pixel
			// sweep shifts them by about 340.8.
			binTopCenter.x += (-binDirection)*binSpeed*mult;
			binBottomCenter.x += (-binDirection)*binSpeed*mult;		
			
			// The clip is rebuilt so it follows the bin's new world position.
			initAreaToDraw();
		}
	}
}
