/*
 * A timed throwing level: the constructor fits the throw path, a countdown runs from a full or
 * restored start value, and the level draws its scene and loads or frees its bitmaps. It sets the
 * vertical path as a parabola peaking at tMiddle and the depth path as a line reaching the bin's
 * depth when the parabola meets the bin top. initLevelBitmaps must run before the first update or
 * draw, because only it creates timeDrawer. updateTimer keeps the remaining seconds in
 * Settings.LEVEL9_TIME, which initGameObjects reads back on a restore. When the count reaches
 * zero, the timer stops and one message goes to the play activity's handler.
 */
package com.nordano.tossit.preview.common.stage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.SparseArray;

import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.activity.PlayGameActivity;
import com.nordano.tossit.preview.common.geometry.Line;
import com.nordano.tossit.preview.common.geometry.Parabola;
import com.nordano.tossit.preview.common.geometry.Point3D;
import com.nordano.tossit.preview.common.utils.StatUtils;
import com.nordano.tossit.preview.full.Settings;
import com.nordano.tossit.preview.graphics.Background;
import com.nordano.tossit.preview.graphics.BitmapFrames;
import com.nordano.tossit.preview.graphics.NumberDrawer;

public class StageLevel9 extends GameStage{
	/** bitmap of the bin bottom */
	protected final int binBottomBitmapRef = R.drawable.lvl7_bin_bottom_hdpi;
	/** top-left position of the bin bottom bitmap */
	protected final Point binBottomTopLeftDip = new Point(121, 278);
	
	/** in seconds */
	private final int TIME = 121;
	
	/** bitmap of the time digits */
	private final int timeBitmapRef = R.drawable.lvl1_wind_digits_white_hdpi;
	/** handles drawing time */
	private NumberDrawer timeDrawer = null;
	
	/** position of time */
	private Point curTimePosDip = new Point(45, 75);
	
	/** 
	 * true if the timer is stopped
	 */
	public boolean paused = false;
	
	/**
	 * Stays true until the first restart(), so a saved time is never used on the first init of an
	 * instance.
	 */
	private boolean firstTimeLoaded = true;
	
	/** rest seconds */
	private int secondsLeft = TIME;
	
	/**
	 * Uptime in milliseconds when the countdown began; updateTimer subtracts it from globalTime.
	 */
	private float startTime;

	public StageLevel9(int width, int height){
		super(width, height);
		
		viewingDistance = 5.0f;
		
		/* ***Settings for bitmap scaling*** */
		levelId = 9;
		bitmapLengthMultZero = 1f;
		bitmapLengthMultFirst = 0.6f;
		bitmapLengthMultSecond = 0.3f;
		
		/* *** ANIMATION PARAMS*** */
		tMiddle = 0.75f;
		tBounce = 0.09f;
		tDown = 0.35f;

		tColInside = 0.2f;
		// The bin top is reached by 2 * tMiddle = 1.5, which is also where zFinal is read from the
		// depth line.
		tBinTop = tMiddle * 2.0f;
		
		smallestInitialZ = -5.0f;
		
		startPosition = new Point3D(0, mYOffset, smallestInitialZ);
		
		// settings for highest point
		float highestY = 330.0f;
		float zForHighest = 0.0f;		
		highestPosition = new Point3D(0, highestY, zForHighest);
		highestOffsetX = 50;
		
		// y of the bin top
		float binYTop = 119.0f;
		// z of the bin
		float binClosestZ = -6.8f;

		binTopCenter = new Point3D(0, binYTop, binClosestZ);
		binBottomCenter = new Point3D(0, 25.0f, binClosestZ);
		
		// step 1 - recalculate all parameters for temp Y trajectory
		// parY(t) = t*t*(y0 - yh)/tMiddle^2 - 2*t*(y0 - yh)/tMiddle + y0
		parYT = new Parabola(0, 0, 0);
		// With a = (y0 - yh)/tMiddle², b = -2(y0 - yh)/tMiddle and c = y0, the value at t =
		// tMiddle is yh, so the peak is highestY = 330 at 0.75. For a start y of 0 this gives a ≈
		// -586.7 and b = 880.
		parYT.set(
				(startPosition.y - highestPosition.y) / (tMiddle*tMiddle), 
				-2 * (startPosition.y - highestPosition.y) / tMiddle, 
				startPosition.y);
		// step 2 get Z line from the time when trash reaches the bin top
		float timeOnBin = parYT.getMaxRoot(binTopCenter.y);
		// The depth line runs from the start z (-5.0) at time 0 to the bin z (-6.8) at timeOnBin.
		// zFinal is read from it at 1.5 and the peak z at 0.75.
		Line lineZT = new Line(0, startPosition.z, timeOnBin, binClosestZ);
		float zFinal = lineZT.getValue(2 * tMiddle);
		// also adjust highest point z
		highestPosition.z = lineZT.getValue(tMiddle);
		
		// how trash is spread according to x axe
		jumpBy = new Point3D(10.0f, 15.0f, -0.3f);
		
		// after sticking in bin it should be center + or - radius
		xRadius = 52.0f;
		// for z the radius is smaller since bin is thiner 
		zRadius = 1.1f;
		
		binXArea = 14.0f;
		// 52 - 14 gives 38.
		binXDistanceToCenter = xRadius - binXArea;

		jumpX = 90.0f;
		jumpY = 50.0f;
		floorYAfterJump = 0.0f;
		binYBottomAfterJump = binBottomCenter.y;
		collisionXJump = 40.0f;
		
		endPoint = new Point3D(0, 0, zFinal);
		binTotalBottom = new Point3D(0, -100.0f, binClosestZ);

		xOffset = 360;
		
		boardTopLeft = new Point3D(1200.0f, 1700.0f, -9.0f);
		boardBottomRight = new Point3D(100.0f, 800.0f, -9.0f);
		

		Point topLeftScore = new Point();
		Point bottomRightScore = new Point();
		
		StatUtils.project3DPointToScreen(boardTopLeft, topLeftScore);
		StatUtils.project3DPointToScreen(boardBottomRight, bottomRightScore);
				
		Point topLeftBestScore = new Point();
		Point bottomRightBestScore = new Point();
		
		StatUtils.project3DPointToScreen(new Point3D(-800.0f, 1800.0f, -10.0f), topLeftBestScore);
		StatUtils.project3DPointToScreen(new Point3D(-1500.0f, 900.0f, -10.0f), bottomRightBestScore);
		
		background = new Background(R.drawable.lvl9_bg_hdpi);

	}
	
	@Override
	public void initGameObjects() {
		super.initGameObjects();
		
		secondsLeft = TIME;
		// Start value for the countdown; it is replaced below when a paused game is restored.
		MANUAL_START_TIME = TIME;
		
		// A saved time is used only after the first load of this instance, because restart()
		// clears firstTimeLoaded. The flag is consumed after restart() has kept the streak, so a
		// later init starts from the full TIME.
		boolean restoredFromPause = Settings.level9restoredFromPause && !firstTimeLoaded;
		if(restoredFromPause){
			secondsLeft = Settings.LEVEL9_TIME;
			MANUAL_START_TIME = Settings.LEVEL9_TIME;
		}
		
		// restart() must run before the flag is cleared, because it reads
		// Settings.level9restoredFromPause when resetting the streak.
		restart();
		if(restoredFromPause){
			Settings.level9restoredFromPause = false;
		}
	}
	
	@Override
	public void updateGameObjectsState(long globalTime) {
		super.updateGameObjectsState(globalTime);

		// Runs after the shared state update; the timer needs timeDrawer, so initLevelBitmaps must
		// have been called first.
		updateTimer(globalTime);
	}
	
	public void restart(){
		// Restarting the clock here makes the countdown begin from MANUAL_START_TIME again.
		startTime = SystemClock.uptimeMillis();
		
		score.resetStreak(!Settings.level9restoredFromPause);
		
		// reset a long streak when the timer starts close to the full time
		if(MANUAL_START_TIME > TIME - 10){
			// Applies only when the start value is above 111 seconds. A start at 121 with a streak
			// of 12 resets it, while a start at 100 keeps any streak.
			if(score.getStreak() > 10){
				score.resetStreak(true);
			}
		}
		
		paused = false;
		// Clearing this lets later inits use a saved time.
		firstTimeLoaded = false;
	}
	
	/**
	 * Seconds the countdown starts from: TIME, or the saved Settings.LEVEL9_TIME after a restore.
	 */
	private int MANUAL_START_TIME;
	private void updateTimer(long globalTime) {
		if (!paused) {
			// Elapsed milliseconds are turned into seconds and truncated by the int cast. For
			// example, 121 - 2500/1000 = 118.5 gives 118. Any value below 1 becomes 0, which ends
			// the level.
			secondsLeft = (int)(MANUAL_START_TIME - (globalTime - startTime) / 1000.0f);
			
			timeDrawer.setNumberToDraw(secondsLeft);
			
			// Saved every frame so that a later restore can resume from this value.
			Settings.LEVEL9_TIME = secondsLeft;

			if (secondsLeft <= 0) {
				// on timer finish - notify the play activity
				paused = true;
				
				if(Settings.CHALLENGE_MODE){
					// The streak is stored before the mode flag is cleared and the handler is
					// notified.
					Settings.CHALLENGE_SCORE = score.getStreak();
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) { }
					Settings.CHALLENGE_MODE = false;

					trash.trajectory.getPlayActivityHandler()
							.sendEmptyMessage(PlayGameActivity.CHALLENGE_FINISHED);
				} else if(Settings.CHALLENGE_ACCEPTED){
					Settings.CHALLENGE_SCORE = score.getStreak();
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) { }
					Settings.CHALLENGE_ACCEPTED = false;

					trash.trajectory.getPlayActivityHandler().sendEmptyMessage(
							PlayGameActivity.CHALLENGE_ACCEPTED_FINISHED);
				} else {
					try{
						trash.trajectory.getPlayActivityHandler().sendEmptyMessage(
								PlayGameActivity.SHOW_GAME_OVER_DIALOG);
					}catch(Exception e){}
				}

			}
		}

	}

	@Override
	public void draw(Canvas c) {
		try {
			// if not set -> nothing to draw
			if (bitmapManager != null && c != null) {
				
				background.draw(c);
				
				score.draw(c);

				// Draw order decides what hides what. Here the bin bottom is drawn first, then the
				// shadow and the trash on top of it. In the other branch the trash is drawn first
				// and the bin bottom covers it.
				if (trash.trajectory.isDrawTrashLast()) {
					bitmapManager.drawBitmap(c, binBottomBitmapRef,
							binBottomTopLeftDip.x, binBottomTopLeftDip.y);
					
					if(trash.getShouldDrawShadow()){
						bitmapManager.drawBitmap(c, R.drawable.ball_shadow_hdpi, ballShadowPosDip.x,
								ballShadowPosDip.y);
					}
					
					trash.draw(c);
				} else {
					if (trash.trajectory.isPureInsideBin()) {
						c.save();

						// Clipping to areaToDraw hides the parts of the trash that lie outside the
						// projected bin walls.
						c.clipPath(areaToDraw);

						trash.draw(c);

						c.restore();
					} else {
						trash.draw(c);
					}

					bitmapManager.drawBitmap(c, binBottomBitmapRef,
							binBottomTopLeftDip.x, binBottomTopLeftDip.y);


				}

				// screen level decoration
				if (trash.isIsBeingThrown()) {

					// While a throw is in progress, the direction arrow is drawn at the projected
					// start point in place of the wind indicator.
					bitmapManager.drawBitmap(c, R.drawable.dir_arrow_hdpi,
							rotationMatrix, startPointOnScreen);

				} else {
					wind.draw(c);
				}
				
				if(Settings.CHALLENGE_MODE || Settings.CHALLENGE_ACCEPTED){
					bitmapManager.drawBitmap(c, R.drawable.challenge_mode_hdpi, 5, 420);
				}

				timeDrawer.draw(c);
			}

		} catch (Exception e) {
		}
	}

	@Override
	public Point3D getStartPosition() {
		// Refreshes startPointOnScreen, which draw uses for the arrow, before the start position
		// is handed out.
		recalculateData();
		return startPosition;
	}

	@Override
	public void drawPoints(Canvas c) {
	}

	@Override
	public void initAreaToDraw() {

		// Inset in world x units: the top corners sit 5 inside xRadius and the bottom corners sit
		// 5 either side of the bin centre.
		int minOblRad = 5;

		Path p = new Path();

		Point topLeftBin = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binTopCenter.x
				- xRadius + minOblRad, binTopCenter.y, binTopCenter.z),
				topLeftBin);

		Point bottomLeftBin = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binBottomCenter.x
				- minOblRad, 0, binBottomCenter.z), bottomLeftBin);

		Point topRightBin = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binTopCenter.x
				+ xRadius - minOblRad, binTopCenter.y, binTopCenter.z),
				topRightBin);

		Point bottomRightBin = new Point();
		StatUtils.project3DPointToScreen(new Point3D(binBottomCenter.x
				+ minOblRad, 0, binBottomCenter.z), bottomRightBin);

		// The second setLastPoint replaces this point, so the outline starts at (0, topLeftBin.y).
		p.setLastPoint(0, 0);

		// The outline goes in along the left bin wall and out along the right one. It never runs
		// along x = 0 or x = 500 between the wall heights. The strips outside the walls are
		// therefore excluded, while the area above, below and between the walls stays inside. The
		// bottom wall points are shifted 25 pixels down.
		p.setLastPoint(0, topLeftBin.y); // up
		p.lineTo(topLeftBin.x, topLeftBin.y);
		p.lineTo(bottomLeftBin.x, bottomLeftBin.y + 25);
		p.lineTo(0, bottomLeftBin.y);
		p.lineTo(0, 900);
		p.lineTo(500, 900);
		p.lineTo(500, bottomRightBin.y);
		p.lineTo(bottomRightBin.x, bottomRightBin.y + 25);
		p.lineTo(topRightBin.x, topRightBin.y);
		p.lineTo(500, topRightBin.y);
		p.lineTo(500, 0); // up
		p.lineTo(0, 0); // close to left
		

		areaToDraw = new Path(p);
	}

	@Override
	public void recalculateData() {
		StatUtils.project3DPointToScreen(startPosition, startPointOnScreen);
	}

	@Override
	public void recycleBitmaps() {
		if (bitmapManager != null) {
			SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps();
			SparseArray<BitmapFrames> bitmapFrames = bitmapManager.getBitmapFrames();

			if (bitmaps != null && bitmapFrames != null) {
				try {
					// Removes the same keys that initLevelBitmaps puts, with frame entries for the
					// three strip images.
					bitmaps.delete(R.drawable.lvl9_bg_hdpi);
					
					bitmaps.delete(R.drawable.lvl7_bin_bottom_hdpi);
					
					bitmaps.delete(R.drawable.lvl3_score_digits_black_hdpi);
					bitmapFrames.delete(R.drawable.lvl3_score_digits_black_hdpi);
					
					bitmaps.delete(R.drawable.lvl1_wind_arrows_black_hdpi);
					bitmapFrames.delete(R.drawable.lvl1_wind_arrows_black_hdpi);
					
					bitmaps.delete(R.drawable.lvl1_wind_digits_white_hdpi);		
					bitmapFrames.delete(R.drawable.lvl1_wind_digits_white_hdpi);					
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void initLevelBitmaps() {
		if (bitmapManager != null) {
			try {		
				SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps();
				Resources gameResources = Settings.gameResources;
				SparseArray<BitmapFrames> bitmapFrames = bitmapManager.getBitmapFrames();
							
				if(bitmaps != null && gameResources != null && bitmapFrames != null){
					bitmaps.put(R.drawable.lvl9_bg_hdpi,
							bitmapManager.getScaledBitmap(gameResources, R.drawable.lvl9_bg_hdpi));		

					bitmaps.put(R.drawable.lvl7_bin_bottom_hdpi, bitmapManager.getScaledBitmap(gameResources,
							R.drawable.lvl7_bin_bottom_hdpi));
	
					// score drawer frames
					int id = R.drawable.lvl3_score_digits_black_hdpi;					
					Bitmap b1 = bitmapManager.getScaledBitmap(gameResources, id);
					
					bitmaps.put(id, b1);
					
					// The digit strip is split into 11 columns in a single row.
					int columns = 11;
					bitmapFrames.put(id, new BitmapFrames(id, b1.getWidth(), b1.getHeight(), columns, 1));
					
					// wind drawer frames
					id = R.drawable.lvl1_wind_arrows_black_hdpi;
					b1 = bitmapManager.getScaledBitmap(gameResources, id);
					bitmaps.put(id, b1);			
					
					// Here the wind arrows use 2 columns and 10 rows, in the same argument order
					// as the digit strips.
					bitmapFrames.put(id, new BitmapFrames(id, b1.getWidth(), b1.getHeight(), 2, 10));
					
					// digits, also used for the time
					id = R.drawable.lvl1_wind_digits_white_hdpi;
					b1 = bitmapManager.getScaledBitmap(gameResources, id);
					bitmaps.put(id, b1);
					
					columns = 11;
					bitmapFrames.put(id, new BitmapFrames(id, b1.getWidth(), b1.getHeight(), columns, 1));
					
					timeDrawer = new NumberDrawer(timeBitmapRef);
					// Starts the time display from the current secondsLeft at the fixed time
					// position.
					timeDrawer.init(secondsLeft, curTimePosDip.x, curTimePosDip.y);	
				}
			} catch (Exception e) {}
		}
	}
}
