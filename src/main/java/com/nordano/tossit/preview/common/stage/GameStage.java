/*
 * Abstract base for one game level: it holds the level's 3D layout (start point, bin top and
 * bottom, side planes, highest point, board corners) and the per-throw state built on it.
 * Subclasses fill in the geometry, `levelId`, `viewingDistance`, `startPosition` and `background`
 * before `initGameObjects` runs, because that method reads them all. `initGameObjects` connects
 * the shared `wind`, `fan`, `trash` and `score` objects and sets the throw limit. After that,
 * `updateGameObjectsState` advances `trash`, and `fan` on levels that have one, once per frame.
 */
package com.nordano.tossit.preview.common.stage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.common.geometry.Parabola;
import com.nordano.tossit.preview.common.geometry.Point3D;
import com.nordano.tossit.preview.common.trash.Trash;
import com.nordano.tossit.preview.common.utils.StatUtils;
import com.nordano.tossit.preview.full.Settings;
import com.nordano.tossit.preview.graphics.Background;
import com.nordano.tossit.preview.graphics.BitmapManager;
import com.nordano.tossit.preview.graphics.Fan;
import com.nordano.tossit.preview.graphics.Score;
import com.nordano.tossit.preview.graphics.Wind;
import com.zaltavan.clay.ZaltaVan;
import com.zaltavan.clay.utils.Log;

public abstract class GameStage {
	public static final int challengeMode = R.drawable.challenge_mode_hdpi;
	
	public float bitmapLengthMultFirst;
	public float bitmapLengthMultSecond;
	public float bitmapLengthMultZero;
	public float smallestInitialZ;
	public float viewingDistance;
	public float floorYAfterJump;
	public float binYBottomAfterJump;
	public float binXDistanceToCenter;
	public float highestOffsetX;
	public float jumpX;
	public float jumpY;

	public float binXArea;
	
	protected float tColInside;
	protected float tBinTop;
	
	protected float tBounce;
	protected float collisionXJump;
	
	protected float tDown;
	
	protected float tMiddle;
	
	/**
	 * The `Point3D` fields are shared by reference: the setters store the caller's object, and the
	 * getters hand out the stage's own object.
	 */
	protected Point3D endPoint;
	
	protected Point3D binBottomCenter;
	protected Point3D binTopCenter;

	protected Point3D binTotalBottom;
	protected float binBottomXRadius;
	protected float binBottomZRadius;
	
	
	protected Point3D jumpBy;
	
	protected Parabola parYT;
	
	protected Point3D planeLeft1;
	protected Point3D planeLeft2;
	protected Point3D planeRight1;
	protected Point3D planeRight2;
	public Point3D highestPosition;
	protected float xRadius;
	protected float zRadius;
	
	protected Point3D startPosition;
	public Point startPointOnScreen = new Point(0,0); 
	
	protected Point3D boardTopLeft;
	protected Point3D boardBottomRight;
	
	public int levelId;
	
	protected final int ballShadowRef = R.drawable.ball_shadow_hdpi;
	protected final int directionRef = R.drawable.dir_arrow_hdpi;
	/**
	 * Screen position, in dip, of the ball shadow bitmap.
	 */
	protected Point ballShadowPosDip = new Point(128,435);
	
	protected int xOffset;
	protected int xMaxOffset;
	/**
	 * Vertical pixels of the 480-unit stage that do not fit on screen above the 30-pixel
	 * engagement bar, clamped at 0.
	 */
	protected int mYOffset;

	public int currentThrowNumber = 0;
	
	public Matrix rotationMatrix = new Matrix();

	private static final String TAG = "GameStage";

	private static final int GAME_STAGE_HEIGHT = 480;
	private static final int OFFSET_ENGAGEMENT_BAR = 30;

	protected Background background;
	protected BitmapManager bitmapManager;
	/**
	 * `wind` is created before `fan` so the fan can be built with it. `trash` and `score` are
	 * linked to each other later, in `initGameObjects`.
	 */
	protected Wind wind = new Wind();
	/**
	 * `trash` receives this stage in its constructor, while the stage's own fields are still being
	 * set up. It receives the stage again in `initGameObjects`.
	 */
	public Trash trash = new Trash(this);
	protected Fan fan = new Fan(wind);
	protected Path areaToDraw;
	public Score score = new Score();
	
	public int MAX_THROWS;
	
	/**
	 * Example: a height of 480 gives 480 - 450 = 30, and a height of 800 gives a negative value
	 * that is clamped to 0. `width` is not used here.
	 */
	public GameStage(int width, int height) {

		// Part of the stage height that does not fit above the engagement bar
		mYOffset = Math.max(0,GAME_STAGE_HEIGHT - (height-OFFSET_ENGAGEMENT_BAR));
	}

	public abstract void initLevelBitmaps();

	public abstract void recycleBitmaps();

	public  void initGameObjects(){
		// `viewingDistance` is copied into the static `StatUtils` field, so the value from the
		// stage initialised last stays there. That happens before `startPosition` is projected
		// into `startPointOnScreen`.
		StatUtils.viewingDistance=viewingDistance;
		StatUtils.project3DPointToScreen(startPosition, startPointOnScreen);
		bitmapManager = BitmapManager.getInstance();
		background.init();
		wind.init(levelId);
		// Levels 5, 6, 8 and 9 have no fan. `updateGameObjectsState` skips those same four ids, so
		// the two checks must be kept in step.
		if(levelId!=5 && levelId!=6 && levelId !=8 && levelId != 9){
			fan.init(levelId);
		}
		// Level 6 uses the iphone sprite sheet and high-resolution image. Every other level uses
		// the ball images. The two calls also pass different number pairs (23, 25 and 6, 24).
		if(levelId == 6){
			trash.init(this, R.drawable.iphone_frames_hdpi, 23, 25, R.drawable.iphone_high_res_hdpi);
		} else {
			trash.init(this, R.drawable.balls_hdpi, 6, 24, R.drawable.ball_high_res_hdpi);
		}
		
		trash.setWind(wind);
		score.init(levelId);
		trash.setScore(score);
		initAreaToDraw();
		
		int[] maxThrows;
		// Depending if it's upgraded
		if(ZaltaVan.getInstance().isUpgraded()){
			maxThrows = Settings.MAX_THROWS_UPGRADED;
		}else{
			maxThrows = Settings.MAX_THROWS_UNUPGRADED;
		}
		// The limit array is indexed by the level's order from `GameLevels.getOrderByLevel`, not
		// by `levelId`. Each entry of `Settings.MAX_THROWS_UPGRADED` and
		// `Settings.MAX_THROWS_UNUPGRADED` therefore lines up with that ordering.
		MAX_THROWS = maxThrows[GameLevels.getOrderByLevel(levelId)];
		Log.v(TAG, "Getting throws limit for level: " + levelId + ": " +
				maxThrows + " MAX_THROWS: " + MAX_THROWS);
		
		// The throw count resumes from the score's current streak instead of 0. The static limit
		// flag is then cleared for the new session.
		currentThrowNumber = score.getStreak();
		Settings.limitExcedeed = false;
	};

	public abstract void initAreaToDraw();
	
	public  void updateGameObjectsState(long globalTime) {
		trash.updateState(globalTime);
		if(levelId!=5 && levelId != 6 && levelId != 8 && levelId != 9){
			fan.updateState(globalTime);
		}
	}

	public void draw(Canvas c) {
	}

	/**
	 * Draws red markers at the main 3D reference points, using a new `Paint` on each call. These
	 * are the start, bin centres and highest position, plus the four bin-rim extremes at plus and
	 * minus `xRadius` and `zRadius` around `binTopCenter`. It also marks the highest height at `x
	 * = highestOffsetX` and `x = -highestOffsetX`. Any of these points that is still null makes
	 * the call throw.
	 */
	public void drawLevel(Canvas c) {
		Paint p = new Paint();
		p.setColor(Color.RED);
		startPosition.draw(c, p);
		binBottomCenter.draw(c, p);
		binTopCenter.draw(c, p);
		highestPosition.draw(c,p);
		
		
		new Point3D(binTopCenter.x-xRadius,  binTopCenter.y,  binTopCenter.z).draw(c,p);
		new Point3D(binTopCenter.x+xRadius,  binTopCenter.y,  binTopCenter.z).draw(c,p);
		
		new Point3D(binTopCenter.x, binTopCenter.y, binTopCenter.z-zRadius).draw(c, p);
		new Point3D(binTopCenter.x, binTopCenter.y, binTopCenter.z+zRadius).draw(c, p);
		
		new Point3D(highestOffsetX, highestPosition.y, highestPosition.z).draw(c,p);
		new Point3D(-highestOffsetX, highestPosition.y, highestPosition.z).draw(c,p);
	}

	public abstract void drawPoints(Canvas c);

	public abstract Point3D getStartPosition();
	
	public abstract void recalculateData();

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
	 * The `tFinal` getter and setter read and write `tColInside`. No field named `tFinal` exists.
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
}
