package com.nordano.tossit.common.stage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.nordano.tossit.common.geometry.Ellipse;
import com.nordano.tossit.common.geometry.Parabola;
import com.nordano.tossit.common.geometry.Point3D;
import com.nordano.tossit.common.trash.Trash;
import com.nordano.tossit.common.utils.StatUtils;
import com.nordano.tossit.graphics.Background;
import com.nordano.tossit.graphics.BitmapManager;
import com.nordano.tossit.graphics.Fan;
import com.nordano.tossit.graphics.Score;
import com.nordano.tossit.graphics.Wind;
import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.Settings;

/**
 * Base for one level's geometry and drawing. A subclass constructor has to set background,
 * startPosition, viewingDistance and levelId before initGameObjects runs, since that method uses
 * them without checks.
 */
public abstract class GameStage {

	/**
	 * Holds a drawable resource id for the challenge badge, not a mode flag.
	 */
	public static final int challengeMode = R.drawable.challenge_mode;
	
	/**
	 * One-based, matching GameLevels, because initGameObjects reads Settings.MAX_THROWS[levelId -
	 * 1].
	 */
	public int levelId ;
	protected Background background;
	public Score score;
	// measured coordinates in DIP
	public Point startPointOnScreen = new Point(0,0);
	
	// Some parameters of the level
	/// Cartesian coordinates
	public float viewingDistance;

	// t values for ball throwing process
	protected float tMiddle;
	protected float tBounce;
	protected float tDown;
	protected float tColInside;
	protected float tBinTop;
	
	// height of the ball over time
	protected Parabola parYT;
	
	public float bitmapLengthMultZero;
	public float bitmapLengthMultFirst;
	public float bitmapLengthMultSecond;
	
	// highest point of ball trajectory (Cartesian coordinates)
	public Point3D highestPosition;	
	// maximal X position of ball on x axis for plane (when trajectory is a line, not parabola)
	public float highestOffsetX;
	// initial Z coordinate
	public float smallestInitialZ;
	// start position of ball
	protected Point3D startPosition;
	// shift of ball center after bounce in X 
	protected Point3D jumpBy;
	// Shift of ball center after bounce in X  (after collision with plane)
	public float jumpX;
	// Shift of ball center after bounce in Y  (after collision with plane)
	public float jumpY;
	// Y value for ball center after bounce from floor
	public float floorYAfterJump;
	// Y value for ball center after bounce from bin bottom
	public float binYBottomAfterJump;
	// Shift of ball center in X - in collision between ball and plane
	protected float collisionXJump;
	// Position of ball after end of simulation
	protected Point3D endPoint;
	
	// Bin parts positions
	protected Point3D binTopCenter;
	protected Point3D binBottomCenter;
	protected Ellipse binEllipse;
	protected Point3D binTotalBottom;
	
	// virtual planes for collision detection and ball relocation (left side)
	protected Point3D planeLeft1;
	protected Point3D planeLeft2;
	
	// virtual planes for collision detection and ball relocation (right side)
	protected Point3D planeRight1;
	protected Point3D planeRight2;
	
	// plane surrounding bin paralellogram
	protected Point3D boardTopLeft;
	protected Point3D boardBottomRight;
	
	// x and z radiuses of top and bottom ellipses of the inner bin 
	protected float xRadius;
	protected float zRadius;
	// additional radiuses for bottom ellipse
	protected float binBottomXRadius;
	protected float binBottomZRadius;
	
	// length along x axis of left and right inner bin areas considered as a part of the board for collision detection
	public float binXArea;
	// distance along x axis from the border of bin and the point from which we initiate collision processing (after collision with the board)
	public float binXDistanceToCenter;
	
	/// Screen coordinates
	protected int xMaxOffset;
	protected int xOffset;
	
	protected BitmapManager bitmapManager;
	
	// shadow of the ball while throwing
	protected final int ballShadowRef = R.drawable.ball_shadow;
	protected Point ballShadowPosDip = new Point(128,435);
	// direction arrow
	protected final int directionRef = R.drawable.dir_arrow;
	
	// Area to clip trash drawing
	protected Path areaToDraw;
	
	// current # of throws
	public int currentThrowNumber = 0;
	/**
	 * Zero until initGameObjects copies it from Settings.
	 */
	public int MAX_THROWS;
	
	// for arrow to rotate
	public Matrix rotationMatrix = new Matrix();
	
	/**
	 * Wind is created before Fan because Fan takes it. This runs before the subclass constructor
	 * body, so Trash receives this while subclass fields such as startPosition are still unset.
	 */
	public GameStage(){
		wind = new Wind();
		trash = new Trash(this);
		fan = new Fan(wind);
		score = new Score();
	}
	
	public Point3D getBinBottomCenter() {
		return binBottomCenter;
	}

	public int getxMaxOffset() {
		return xMaxOffset;
	}

	public float getHighestOffsetX() {
		return highestOffsetX;
	}

	public void setxMaxOffset(int xMaxOffset) {
		this.xMaxOffset = xMaxOffset;
	}

	public int getxOffset() {
		return xOffset;
	}

	public void setxOffset(int xOffset) {
		this.xOffset = xOffset;
	}

	public Point3D getBoardBottomRight() {
		return boardBottomRight;
	}

	public void setBoardBottomRight(Point3D boardBottomRight) {
		this.boardBottomRight = boardBottomRight;
	}

	public Point3D getBoardTopLeft() {
		return boardTopLeft;
	}

	public void setBoardTopLeft(Point3D boardTopLeft) {
		this.boardTopLeft = boardTopLeft;
	}

	public float getCollisionXJump() {
		return collisionXJump;
	}

	public Point3D getPlaneLeft1() {
		return planeLeft1;
	}
	
	public Path getAreaToDraw() {
		return areaToDraw;
	}

	public float gettBinTop() {
		return tBinTop;
	}

	public void setPlaneLeft1(Point3D planeLeft1) {
		this.planeLeft1 = planeLeft1;
	}

	public Point3D getPlaneLeft2() {
		return planeLeft2;
	}

	public void setPlaneLeft2(Point3D planeLeft2) {
		this.planeLeft2 = planeLeft2;
	}

	public Point3D getPlaneRight1() {
		return planeRight1;
	}

	public void setPlaneRight1(Point3D planeRight1) {
		this.planeRight1 = planeRight1;
	}

	public Point3D getPlaneRight2() {
		return planeRight2;
	}

	public void setPlaneRight2(Point3D planeRight2) {
		this.planeRight2 = planeRight2;
	}
	
	public float gettBounce() {
		return tBounce;
	}

	public void settBounce(float tBounce) {
		this.tBounce = tBounce;
	}
	
	public float gettDown() {
		return tDown;
	}

	public float getBinBottomXRadius() {
		return binBottomXRadius;
	}

	public void setBinBottomXRadius(float binBottomXRadius) {
		this.binBottomXRadius = binBottomXRadius;
	}

	public float getBinBottomZRadius() {
		return binBottomZRadius;
	}

	public void setBinBottomZRadius(float binBottomZRadius) {
		this.binBottomZRadius = binBottomZRadius;
	}

	public Point3D getBinTotalBottom() {
		return binTotalBottom;
	}

	public void setBinTotalBottom(Point3D binTotalBottom) {
		this.binTotalBottom = binTotalBottom;
	}

	public void settDown(float tDown) {
		this.tDown = tDown;
	}

	/**
	 * Reads tColInside; gettFinal and settFinal are the only accessors for that field.
	 */
	public float gettFinal() {
		return tColInside;
	}
	
	public Point3D getEndPoint() {
		return endPoint;
	}

	public void settFinal(float tFinal) {
		this.tColInside = tFinal;
	}
	
	public float gettMiddle() {
		return tMiddle;
	}

	public void settMiddle(float tMiddle) {
		this.tMiddle = tMiddle;
	}

	public void setBinBottomCenter(Point3D binBottomCenter) {
		this.binBottomCenter = binBottomCenter;
	}
	
	public Ellipse getBinEllipse() {
		return binEllipse;
	}

	public void setBinEllipse(Ellipse binEllipse) {
		this.binEllipse = binEllipse;
	}

	public Point3D getBinTopCenter() {
		return binTopCenter;
	}

	public void setBinTopCenter(Point3D binTopCenter) {
		this.binTopCenter = binTopCenter;
	}

	public Point3D getJumpBy() {
		return jumpBy;
	}

	public void setJumpBy(Point3D jumpBy) {
		this.jumpBy = jumpBy;
	}

	public float getxRadius() {
		return xRadius;
	}

	public void setxRadius(float xRadius) {
		this.xRadius = xRadius;
	}

	public float getzRadius() {
		return zRadius;
	}

	public void setzRadius(float zRadius) {
		this.zRadius = zRadius;
	}
	
	// ball moving processes
	protected Wind wind;
	public Trash trash;
	
	// fans
	protected Fan fan;

	// initiation method for game stage
	public void initGameObjects(){
		// project start position
		StatUtils.viewingDistance = viewingDistance;
		// StatUtils.viewingDistance is static and shared, so it holds the distance of whichever
		// stage was initialised last.
		StatUtils.project3DPointToScreen(startPosition, startPointOnScreen);
		
		bitmapManager = BitmapManager.getInstance();
		
		// init level background
		background.init();
		
		// init wind
		wind.init(levelId);
		
		// init fans
		if(levelId != GameLevels.LEVEL_5 && levelId != GameLevels.LEVEL_6)
		fan.init(levelId);
		
		// init trash
		if(levelId == GameLevels.LEVEL_6){
			// Level 6 throws a separate sprite sheet with its own numeric arguments; every other
			// level uses the ball sheet.
			trash.init(this, R.drawable.iphone_frames, 23, 25, R.drawable.iphone_high_res);
		} else {
			trash.init(this, R.drawable.balls, 6, 24, R.drawable.ball_high_res);
		}
		// add wind
		trash.setWind(wind);
		
		// add possibility to check if ball inside bin
		score.init(levelId);
		trash.setScore(score);
		
		// init area that we need to draw inside bin
		initAreaToDraw();
		
		// Index 0 is level 1. Settings.MAX_THROWS needs an entry for each level id, or this throws
		// ArrayIndexOutOfBoundsException.
		MAX_THROWS = Settings.MAX_THROWS[levelId-1];
		
		// The throw counter resumes from the score's streak instead of restarting at zero.
		currentThrowNumber = score.getStreak();
		
		// Cleared on every level start.
		Settings.limitExcedeed = false;
	}
	
	/**
	 * Fans are skipped on levels 5 and 6 both here and in initGameObjects. The two conditions must
	 * stay the same so that only initialised fans are updated.
	 */
	public void updateGameObjectsState(long currentTime){
		// update ball state (position)
		trash.updateState(currentTime);
		
		// update fans state
		if(levelId != GameLevels.LEVEL_5 && levelId != GameLevels.LEVEL_6)
			fan.updateState(currentTime);
	}
	
	public abstract void recalculateData();
	public abstract void initLevelBitmaps();
	public abstract void recycleBitmaps();
	
	/// should be implemented in child class
	public abstract void initAreaToDraw();
	
	/**
	 * Draws nothing; subclasses override it.
	 */
	public void draw(Canvas canvas){}
	
	// for debugging (draws key points in 3D coordinates)
	public void drawLevel(Canvas canvas){
		// Debug only; needs highestPosition, binTopCenter and binBottomCenter set. Marks the rim
		// extremes at ±xRadius and ±zRadius around binTopCenter, and the two points at
		// ±highestOffsetX.
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		startPosition.draw(canvas, paint);
		binBottomCenter.draw(canvas, paint);
		binTopCenter.draw(canvas, paint);
		highestPosition.draw(canvas, paint);
		(new Point3D(binTopCenter.x - xRadius, binTopCenter.y, binTopCenter.z)).draw(canvas, paint);
		(new Point3D(binTopCenter.x + xRadius, binTopCenter.y, binTopCenter.z)).draw(canvas, paint);
		(new Point3D(binTopCenter.x, binTopCenter.y, binTopCenter.z - zRadius)).draw(canvas, paint);
		(new Point3D(binTopCenter.x, binTopCenter.y, binTopCenter.z + zRadius)).draw(canvas, paint);
		(new Point3D(highestOffsetX, highestPosition.y, highestPosition.z)).draw(canvas, paint);
		(new Point3D(-highestOffsetX, highestPosition.y, highestPosition.z)).draw(canvas, paint);
	}
	
	/**
	 * Implementations may refresh startPointOnScreen as a side effect, as level 1 does.
	 */
	public abstract Point3D getStartPosition();
	public abstract void drawPoints(Canvas canvas);
	
}
