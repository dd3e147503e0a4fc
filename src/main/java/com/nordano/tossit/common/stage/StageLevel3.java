/*
 * Builds the third level's stage: a bin placed at depth z = -7, seven candidate throw positions
 * with matching size multipliers, and four ball-shadow bitmaps. getStartPosition picks a throw
 * position, copies its size multiplier and shadow into shared state, then calls recalculateData.
 * recalculateData rebuilds the flight curve from that start point to the bin rim. draw then layers
 * background, score, bin bottom, fan and trash, choosing the order from the trash trajectory's
 * flags. initLevelBitmaps and recycleBitmaps add and remove the same set of level bitmaps in the
 * bitmap manager.
 */
package com.nordano.tossit.common.stage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.SparseArray;

import com.nordano.tossit.common.geometry.Line;
import com.nordano.tossit.common.geometry.Parabola;
import com.nordano.tossit.common.geometry.Point3D;
import com.nordano.tossit.common.utils.StatUtils;
import com.nordano.tossit.graphics.Background;
import com.nordano.tossit.graphics.BitmapFrames;
import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.Settings;

import java.util.Random;

public class StageLevel3 extends GameStage {
	
	
private final int binBottomBitmapRef = R.drawable.lvl3_bin_bottom;
private final android.graphics.Point binBottomTopLeftDip = new android.graphics.Point(141, 240);
	
/**
 * Each shadow bitmap pairs with the position of the same number below, and both are picked
 * together in getStartPosition.
 */
private final int ballShadow1Ref = R.drawable.lvl3_ball_shadow_pos1;
private final int ballShadow2Ref = R.drawable.lvl3_ball_shadow_pos2;
private final int ballShadow3Ref = R.drawable.lvl3_ball_shadow_pos3;
private final int ballShadow4Ref = R.drawable.lvl3_ball_shadow_pos4;

private final android.graphics.Point ballShadow1PosDip = new android.graphics.Point(175, 444);
private final android.graphics.Point ballShadow2PosDip = new android.graphics.Point(105, 362);
private final android.graphics.Point ballShadow3PosDip = new android.graphics.Point(221, 337);
private final android.graphics.Point ballShadow4PosDip = new android.graphics.Point(121, 311);

/**
 * Starts on shadow 1 so draw has a valid bitmap before the first call to getStartPosition.
 */
private int cur_BallShadowRef = R.drawable.lvl3_ball_shadow_pos1;
private android.graphics.Point cur_BallShadowPosDip = ballShadow1PosDip;

/**
 * Shares its index with lengthMultipliers: entry i holds the start point and entry i of
 * lengthMultipliers holds the size factor used for it.
 */
private Point3D[] startPositions = new Point3D[7];
	
private Random rand = new Random();
private float lengthMultipliers[] = new float[7];

/**
 * Fitted in recalculateData through (t=0, start z) and (timeOnBin, bin z), so the ball's depth
 * changes linearly with flight time.
 */
private Line lineZT;
/**
 * Screen Y that the top of every throw is mapped back to, whatever the start depth.
 */
private float highestYOnScreen;

public StageLevel3()
{
	// All the Point3D, Line and Parabola objects below must exist before recalculateData runs,
	// because it writes into them with set calls instead of allocating new ones.
	super();
	
	//initialize data
	binTopCenter = new Point3D(0,0,0);
	binBottomCenter = new Point3D(0,0,0);
	lineZT = new Line(0, 0);
	endPoint = new Point3D(0,0,0);
	binTotalBottom = new Point3D(0,0,0);
	
	//these values must be set BEFORE and NOT be changed later: add to constructor of children classes on top
	this.viewingDistance = 2.0f;	
	this.levelId = 3;
	
	// Values for indexes 0 to 6 line up with startPositions; deeper starts get smaller factors.
	bitmapLengthMultZero = 1.0f;
	lengthMultipliers[0] = 1.0f;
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
	tColInside = 0.2f;
	tBinTop = 1.5f;
	
	xRadius = 53;//in PIXELS
	zRadius = 1.5f;
	jumpBy = new Point3D(20, 16, -0.3f);
	this.smallestInitialZ = -1.9f;//TODO: check if goes beyond the area to draw
	
	startPositions[0] = new Point3D(-47, 0, smallestInitialZ);
	startPositions[1] = new Point3D(45, 0, -2.9f);
	startPositions[2] = new Point3D(-145, 0, -3.6f);	
	startPositions[3] = new Point3D(40,  0, -4.5f);
	startPositions[4] = new Point3D(260,  0, -4.8f);
	startPositions[5] = new Point3D(-185,  0, -6.5f);
	startPositions[6] = new Point3D(80,  0, -7.3f);
		
	// Provisional start used only by the recalculateData call below; getStartPosition replaces it
	// with an entry of startPositions.
	this.startPosition = new Point3D(0,0,-5.0f);
	highestYOnScreen = StatUtils.dipToArdp_Y(130.0f);	
	this.highestPosition = new Point3D(0,100,0);
	
	highestOffsetX = 100.0f;//offset of the highest point on X to the RIGHT
	parYT = new Parabola(0,0,0);
	
	//set binTopCenter and highestPosition
	recalculateData();
	
	//TODO: edit these values, if adding new levels!!!!!
	binXArea = 20;//in PIXELS
	// With xRadius 53 and binXArea 20 this is 33 pixels.
	binXDistanceToCenter = xRadius - binXArea;//distance from the center to the area where trash is considered inside the bin	
	jumpX = 110;
	jumpY = 60;//!!!!NOTE!!!! Y offset is given from MIDDLE going down
	this.floorYAfterJump = 0;
	binYBottomAfterJump = 35;//in case of series of arrows
	collisionXJump = 40;//used when checking collision for multiple trash objects
	
	
	xOffset = 700;
	
	// The projected board corners land in locals that nothing below reads.
	this.boardTopLeft = new Point3D(1200, 1700, -9);
	this.boardBottomRight = new Point3D(100, 800, -9);		
	android.graphics.Point topLeftScore = new android.graphics.Point();
	android.graphics.Point bottomRightScore = new android.graphics.Point();
	StatUtils.project3DPointToScreen(this.boardTopLeft, topLeftScore);
	StatUtils.project3DPointToScreen(this.boardBottomRight, bottomRightScore);
		
	
	android.graphics.Point topLeftBestScore = new android.graphics.Point();
	android.graphics.Point bottomRightBestScore = new android.graphics.Point();
	Point3D localTopLeftBestScore = new Point3D(-800, 1800, -10);
	Point3D localBottomRightBestScore = new Point3D(-1500, 900, -10);
	StatUtils.project3DPointToScreen(localTopLeftBestScore, topLeftBestScore);
	StatUtils.project3DPointToScreen(localBottomRightBestScore, bottomRightBestScore);
    

	background = new Background(R.drawable.lvl3_bg);

	

}

public void initGameObjects()
{
	super.initGameObjects();	
}

public void updateGameObjectsState(long gameTime)
{
	super.updateGameObjectsState(gameTime);
}

public void draw(Canvas canvas)
{
    // Any exception thrown while drawing is caught and ignored, so a failed frame draws nothing
    // further rather than stopping the loop.
    try {
    	if((this.bitmapManager == null) || (canvas == null))
    		return;
    	
    	
    	background.draw(canvas);
    	score.draw(canvas);
    
    	// Painter's order: when the trash is drawn last it appears in front of the bin bottom, the
    	// fan and its shadow; otherwise the bin bottom and fan are drawn over it.
    	if(trash.trajectory.isDrawTrashLast())
    	{
    		this.bitmapManager.drawBitmap(canvas, binBottomBitmapRef, 
    				binBottomTopLeftDip.x, binBottomTopLeftDip.y);
    		fan.draw(canvas);  
    		if(trash.getShouldDrawShadow())
    		{
    			this.bitmapManager.drawBitmap(canvas, cur_BallShadowRef, 
    					cur_BallShadowPosDip.x, cur_BallShadowPosDip.y);  
    		}
    		trash.draw(canvas);   		
    	}else
    	{
    		// While the trash is fully inside the bin it is clipped to areaToDraw, so
    		// initAreaToDraw must have run first.
    		if(trash.trajectory.isPureInsideBin())
    		{
    			canvas.save();
        		canvas.clipPath(areaToDraw);
    			trash.draw(canvas);
    			canvas.restore();
    		}else
    		{
    			trash.draw(canvas);
    		}
    		
    		this.bitmapManager.drawBitmap(canvas, binBottomBitmapRef, 
    				binBottomTopLeftDip.x, binBottomTopLeftDip.y);
    		fan.draw(canvas);  	
    	}
    	
		// The direction arrow and the wind indicator are never drawn in the same frame.
		if(trash.isIsBeingThrown())
		{
			bitmapManager.drawBitmap(canvas, R.drawable.dir_arrow, 
					this.rotationMatrix, this.startPointOnScreen);
		}else
			wind.draw(canvas);   	
		
		if (Settings.CHALLENGE_MODE || Settings.CHALLENGE_ACCEPTED)
		{
			this.bitmapManager.drawBitmap(canvas, R.drawable.challenge_mode, 5, 420);
		}
    	
    } 
    catch (Exception e) {
	}
}

public Point3D getStartPosition()
{
    // nextInt(4) gives 0 to 3, so a random pick only reaches the first four of the seven start
    // positions.
    int rInd = rand.nextInt(4);
    // On the first visit the stored position is reused once and the flag is cleared, so later
    // calls go back to random picks.
    if(Settings.LEVEL3_FIRST_TIME)
    {
    	rInd = Settings.LEVEL3_POSITION;    	
    	Settings.LEVEL3_FIRST_TIME = false;
    }
    
    Settings.LEVEL3_POSITION = rInd;
    bitmapLengthMultZero = lengthMultipliers[rInd];
	startPosition = startPositions[rInd];
	
	// Only indexes 0 to 3 have a case; any other index leaves the previous shadow in place.
	switch(rInd)
	{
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
	
	// Must follow the assignment of startPosition, since the curve and the projected start point
	// both derive from it.
	recalculateData();
		
	return this.startPosition;
}


public void recalculateData()
{
	// binTopCenter and binBottomCenter are reset on every call, so changes made to them elsewhere
	// do not carry over.
	float binZ = -7.0f;
	
	binTopCenter.set(5.0f, 121.0f, binZ); // this is counted from bin TOP border
	binBottomCenter.set(5.0f, 25.0f, binZ);//this is counted from BOTTOM
	// The screen height of the top of the throw is turned back into a 3D point at the depth
	// halfway between start and bin. For start 0 that depth is (-1.9 + -7) / 2 = -4.45.
	StatUtils.invertProjection(0.0f, 
			this.highestYOnScreen, (startPosition.z + binZ)/2.0f, endPoint);
	this.highestPosition.y = endPoint.y;
	// These coefficients make a·t²+b·t+c equal startPosition.y at t = 0 and highestPosition.y at t
	// = tMiddle, where the slope 2a·t+b is zero. With tMiddle 0.9 the peak comes at t = 0.9.
	this.parYT.set((this.startPosition.y - this.highestPosition.y)/(this.tMiddle*this.tMiddle),
			-2.0f*(this.startPosition.y - this.highestPosition.y)/(this.tMiddle),
			this.startPosition.y);
	// Uses the later root so it gets the descending pass through the rim height, not the rising
	// one.
	float timeOnBin = this.parYT.getMaxRoot(this.binTopCenter.y);//time at which y reaches binTopCenter.y
	//solve line equation
	this.lineZT.set(0, this.startPosition.z, timeOnBin, binZ);
	// The parabola is symmetric about tMiddle, so t = 1.8 is when y returns to the start height.
	// Its z on the line becomes the end point's depth.
	float zFinal = this.lineZT.getValue(2.0f*this.tMiddle);
	this.highestPosition.x = this.startPosition.x;
	this.highestPosition.z = this.lineZT.getValue(this.tMiddle);
	this.endPoint.set(0, 0, zFinal);	
	
	this.binTotalBottom.set(0.0f, -100.0f, binZ);
	
	// startPointOnScreen is also where draw places the direction arrow.
	StatUtils.project3DPointToScreen(this.startPosition, this.startPointOnScreen);//this is converted to PIXELS!!!
	
}

public void drawPoints(Canvas canvas)
{
	Paint p = new Paint();
	// Runs over all seven start positions, including the three getStartPosition never picks at
	// random.
	for(int i = 0; i < 7; i ++)
	{
		startPositions[i].draw(canvas, p);
	}
	
	endPoint.draw(canvas, p);
	highestPosition.draw(canvas, p);
}

public void initAreaToDraw()
{
	// Builds the clip region for trash inside the bin. It traces the screen box from x 0 to 500
	// and y 0 to 900, with edges that run in to the projected rim corners and to points 25 pixels
	// below the base corners. The rim corners are inset 5 units from xRadius, and the base corners
	// sit 5 units either side of the bottom center.
	Path p = new Path();
	android.graphics.Point topLeftBin = new android.graphics.Point();
	StatUtils.project3DPointToScreen(new Point3D(this.binTopCenter.x - this.xRadius + 5, 
			this.binTopCenter.y, this.binTopCenter.z), topLeftBin);
	android.graphics.Point bottomLeftBin = new android.graphics.Point();
	StatUtils.project3DPointToScreen(new Point3D(this.binBottomCenter.x - 5, 
			0.0f, this.binBottomCenter.z), bottomLeftBin);
	
	android.graphics.Point topRightBin = new android.graphics.Point();
	StatUtils.project3DPointToScreen(new Point3D(this.binTopCenter.x + this.xRadius - 5, 
			this.binTopCenter.y, this.binTopCenter.z), topRightBin);
	android.graphics.Point bottomRightBin = new android.graphics.Point();
	StatUtils.project3DPointToScreen(new Point3D(this.binBottomCenter.x + 5, 
			0.0f, this.binBottomCenter.z), bottomRightBin);
	
	// The second setLastPoint replaces this first point, so the outline actually starts at (0,
	// topLeftBin.y).
	p.setLastPoint(0, 0);	
	p.setLastPoint(0, topLeftBin.y);  //Левая верхняя точка
	p.lineTo(topLeftBin.x, topLeftBin.y); //рисуем линию от левой верхней точки по краю бина  
	//лев нижняя точка
	p.lineTo(bottomLeftBin.x, bottomLeftBin.y + 25);
	p.lineTo(0, bottomLeftBin.y);
	p.lineTo(0, 900);
	p.lineTo(500, 900);
	p.lineTo(500, bottomRightBin.y);
	//прав нижняя точка
	p.lineTo(bottomRightBin.x, bottomRightBin.y + 25);
	p.lineTo(topRightBin.x, topRightBin.y);
	p.lineTo(500, topRightBin.y);
	p.lineTo(500, 0);
	p.lineTo(0, 0);
	
	// Copied into a new Path, so the local builder is not shared with draw.
	areaToDraw = new Path(p);
}


public void recycleBitmaps()
{
	// Does nothing when no bitmap manager is attached; initLevelBitmaps has the same guard.
	if(this.bitmapManager == null)
		return;
	int key;
	SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps();
	SparseArray<BitmapFrames> bitmapFrames = bitmapManager.getBitmapFrames();
	if((bitmaps == null) || (bitmapFrames == null))
		return;
	try {
		bitmaps.delete(R.drawable.lvl3_bg);
		bitmaps.delete(R.drawable.lvl3_bin_bottom);
		bitmaps.delete(R.drawable.lvl3_ball_shadow_pos1);
		bitmaps.delete(R.drawable.lvl3_ball_shadow_pos2);
		bitmaps.delete(R.drawable.lvl3_ball_shadow_pos3);
		bitmaps.delete(R.drawable.lvl3_ball_shadow_pos4);
		
		// For the frame-based bitmaps the key is captured in the same expression, so the bitmap
		// and its BitmapFrames entry are removed under the same id.
		bitmaps.delete(key = R.drawable.lvl3_fan);
		bitmapFrames.delete(key);
		bitmaps.delete(key = R.drawable.lvl3_fan_blades);
		bitmapFrames.delete(key);
		bitmaps.delete(key = R.drawable.lvl3_score_digits_black);
		bitmapFrames.delete(key);
		
		bitmaps.delete(key = R.drawable.lvl3_wind_arrows_red);
		bitmapFrames.delete(key);
		
	} catch (Exception e) {
		
	}
}


public void initLevelBitmaps()
{
	if(this.bitmapManager == null)
		return;
	
	try
	{
		SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps(); 
		Resources gameResources = Settings.gameResources;
		SparseArray<BitmapFrames> bitmapFrames = bitmapManager.getBitmapFrames();
		if((bitmaps == null) || (gameResources == null) || (bitmapFrames == null))
			return;
		// Decodes each static level bitmap once and stores it under its resource id, which is the
		// id draw passes to bitmapManager.
		bitmaps.put(R.drawable.lvl3_bg, BitmapFactory.decodeResource(gameResources, R.drawable.lvl3_bg));
		bitmaps.put(R.drawable.lvl3_bin_bottom, BitmapFactory.decodeResource(gameResources, R.drawable.lvl3_bin_bottom));
		bitmaps.put(R.drawable.lvl3_ball_shadow_pos1, BitmapFactory.decodeResource(gameResources, R.drawable.lvl3_ball_shadow_pos1));
		bitmaps.put(R.drawable.lvl3_ball_shadow_pos2, BitmapFactory.decodeResource(gameResources, R.drawable.lvl3_ball_shadow_pos2));
		bitmaps.put(R.drawable.lvl3_ball_shadow_pos3, BitmapFactory.decodeResource(gameResources, R.drawable.lvl3_ball_shadow_pos3));
		bitmaps.put(R.drawable.lvl3_ball_shadow_pos4, BitmapFactory.decodeResource(gameResources, R.drawable.lvl3_ball_shadow_pos4));
		
		
		Bitmap b;
		int key;
		// The decoded bitmap's width and height feed its BitmapFrames entry, so the frame data
		// matches the loaded image. If a decode returns null, getWidth throws and the catch below
		// skips the remaining entries.
		bitmaps.put(key = R.drawable.lvl3_fan, b = BitmapFactory.decodeResource(gameResources, key)); 
		bitmapFrames.put(key, new BitmapFrames(key, b.getWidth(), b.getHeight(), 2, 1));
		bitmaps.put(key = R.drawable.lvl3_fan_blades, b = BitmapFactory.decodeResource(gameResources, key));
		bitmapFrames.put(key, new BitmapFrames(key, b.getWidth(), b.getHeight(), 2, 1));
		bitmaps.put(key = R.drawable.lvl3_score_digits_black, b = BitmapFactory.decodeResource(gameResources, key));
		bitmapFrames.put(key, new BitmapFrames(key, b.getWidth(), b.getHeight(), 11, 1));		
		bitmaps.put(key = R.drawable.lvl3_wind_arrows_red, b = BitmapFactory.decodeResource(gameResources, key));
		bitmapFrames.put(key, new BitmapFrames(key, b.getWidth(), b.getHeight(), 2, 10));		
		
	} catch (Exception e) {
		
	}
}


}
