/*
 * Connects a throw's input, flight, sound and scoring. The game side calls isPointOnTrash, then
 * setVector and Throw; Throw hands the aim and the wind to the Trajectory, which calls back into
 * this class for sounds and, from its own thread, for onLanded. onLanded schedules
 * backAtStartTime, and updateState on the game loop then returns the trash to the start and
 * changes the wind. draw reads the position the trajectory holds and scales the sprite by depth.
 */
package com.nordano.tossit.preview.common.trash;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;

import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.activity.PlayGameActivity;
import com.nordano.tossit.preview.common.geometry.Point3D;
import com.nordano.tossit.preview.common.stage.GameStage;
import com.nordano.tossit.preview.common.utils.SoundManager;
import com.nordano.tossit.preview.common.utils.StatUtils;
import com.nordano.tossit.preview.common.utils.VibratorManager;
import com.nordano.tossit.preview.full.Settings;
import com.nordano.tossit.preview.graphics.BitmapFrames;
import com.nordano.tossit.preview.graphics.BitmapManager;
import com.nordano.tossit.preview.graphics.Score;
import com.nordano.tossit.preview.graphics.Wind;

import java.util.Random;

/**
 * The piece of trash the player throws: it lies at the stage's start until a swipe that begins
 * on it throws it, flies along its trajectory, and its landing scores the throw.
 */
public class Trash {

	/** How long the trash stays where it came to rest before it is back at the start. */
	static final long REST_PAUSE_MS = 700;
	/** How long each spin frame shows in flight. */
	private static final long SPIN_FRAME_MS = 40;
	/**
	 * This vibration length is used only when a throw misses.
	 */
	private static final long MISS_VIBRATION_MS = 300;

	public final Trajectory trajectory;

	private GameStage stage;
	private Wind wind;
	private Score score;

	private int framesBitmapRef;
	private int restFrame;
	private int frameCount;
	private int highResBitmapRef;
	private int currentFrame;

	/** The start of the current throw set-up; fetched once per set-up, since level 3 moves it. */
	private Point3D start;
	private float xAim;
	/**
	 * Long.MAX_VALUE means no return is pending. The field is volatile because onLanded writes it
	 * on the trajectory's thread while updateState reads it on the game loop.
	 */
	private volatile long backAtStartTime = Long.MAX_VALUE;

	private final Point3D position = new Point3D();
	private final Point onScreen = new Point();
	private final Rect fullRect = new Rect();
	private final Rect drawRect = new Rect();
	private final Random random = new Random();

	/**
	 * The stage's geometry is not set yet when its trash is made, so it is only kept here.
	 */
	public Trash(GameStage stage) {
		this.stage = stage;
		// The trajectory keeps this trash so it can call back with sounds and the landing.
		trajectory = new Trajectory(this);
	}

	/**
	 * Sets the sprites (a sheet of frameCount spin frames, the frame it rests on, and a high
	 * resolution picture for rest) and puts the trash back at the start, ending any throw.
	 */
	public void init(GameStage stage, int framesBitmapRef, int restFrame, int frameCount,
			int highResBitmapRef) {
		this.stage = stage;
		this.framesBitmapRef = framesBitmapRef;
		this.restFrame = restFrame;
		this.frameCount = frameCount;
		this.highResBitmapRef = highResBitmapRef;
		// This calls stage.getStartPosition, so the stage's geometry must already be set before
		// init runs.
		backToStart();
	}

	public void setWind(Wind wind) {
		this.wind = wind;
	}

	public void setScore(Score score) {
		this.score = score;
	}

	private void backToStart() {
		backAtStartTime = Long.MAX_VALUE;
		start = stage.getStartPosition();
		trajectory.reset(stage, start);
		currentFrame = restFrame;
	}

	/**
	 * Spins the trash in flight, and brings it back to the start a while after it has landed,
	 * with a new wind for the next throw.
	 */
	public void updateState(long now) {
		// At rest the frame stays at restFrame and no return is pending.
		if (trajectory.getMode() == Trajectory.MODE_REST) {
			return;
		}
		if (now >= backAtStartTime) {
			backToStart();
			// Each return to the start brings a new wind, so every throw can face a different one.
			wind.change();
		} else if (!trajectory.stopMode) {
			// The frame advances every 40 ms from restFrame and wraps around. For example,
			// restFrame 2, frameCount 8 and 130 ms since release give 2 + 3 = 5.
			currentFrame = (int) ((restFrame + (now - trajectory.getThrowTime()) / SPIN_FRAME_MS)
					% frameCount);
		}
	}

	public boolean isIsBeingThrown() {
		return trajectory.getMode() != Trajectory.MODE_REST;
	}

	public boolean getShouldDrawShadow() {
		return trajectory.getMode() == Trajectory.MODE_REST;
	}

	/**
	 * Whether a touch at this pixel lies on the trash at the start.
	 */
	public boolean isPointOnTrash(PointF touchPix) {
		BitmapFrames frames = BitmapManager.getInstance().getBitmapFrames().get(framesBitmapRef);
		// The hit circle's radius is three quarters of the frame width at the start's scale;
		// comparing squared distances avoids a square root.
		float reach = frames.getFrameWidthPix() * stage.bitmapLengthMultZero * 0.75f;
		float dx = touchPix.x - stage.startPointOnScreen.x;
		float dy = touchPix.y - stage.startPointOnScreen.y;
		return dx * dx + dy * dy <= reach * reach;
	}

	/**
	 * Aims along the swipe from down to up: the trash is to cross the rim's height where the
	 * swipe's line, drawn on from the start, meets it on the screen. The stage's direction arrow
	 * turns the same way.
	 */
	public void setVector(PointF downPix, PointF upPix) {
		float degrees = Trajectory.aimDegrees(upPix.x - downPix.x, upPix.y - downPix.y);
		Point startPix = stage.startPointOnScreen;
		// The arrow turns about the start's screen point by the same clamped angle as the aim.
		stage.rotationMatrix.setRotate(degrees, startPix.x, startPix.y);

		Point3D binTop = stage.getBinTopCenter();
		Point rimPix = new Point();
		StatUtils.project3DPointToScreen(binTop, rimPix);
		// The swipe's line is extended up to the rim's screen row. For example, at 45 degrees with
		// the rim 200 pixels above the start, xPix is startPix.x + 200.
		float xPix = startPix.x
				+ (float) Math.tan(Math.toRadians(degrees)) * (startPix.y - rimPix.y);
		Point3D aimed = new Point3D();
		// The screen point is turned back into a world x at the bin's depth, which is where
		// Trajectory expects xAim.
		StatUtils.invertProjection(xPix, rimPix.y, binTop.z, aimed);
		xAim = aimed.x;
	}

	/**
	 * Throws the trash, unless this throw is past the level's limit: then the limit dialog is
	 * asked for instead.
	 */
	public void Throw(long eventTime) {
		// The count rises before the check, so the throw after MAX_THROWS, and every one after it,
		// opens the limit dialog instead of flying.
		stage.currentThrowNumber++;
		if (stage.currentThrowNumber > stage.MAX_THROWS) {
			Settings.limitExcedeed = true;
			trajectory.getPlayActivityHandler().sendEmptyMessage(
					PlayGameActivity.OPEN_LIMIT_DIALOG);
			return;
		}
		// The wind's acceleration is read once, so it stays the same for the whole flight.
		trajectory.start(eventTime, xAim, wind.getAcceleration());
	}

	/**
	 * Scores the throw once the trash has come to rest; called on the trajectory's thread. A hit
	 * raises the streak, a miss ends it. In a challenge, the streak is the challenge's score, and
	 * below level 9 (which ends on its timer) the first miss ends the challenge.
	 */
	void onLanded(boolean hit) {
		boolean challenge = Settings.CHALLENGE_MODE || Settings.CHALLENGE_ACCEPTED;
		if (hit) {
			score.incrementStreak();
			playSound(random.nextBoolean() ? R.raw.crowd_joy1 : R.raw.crowd_joy2);
			if (challenge) {
				// In a challenge, the score follows the streak after every hit.
				Settings.CHALLENGE_SCORE = score.getStreak();
			}
		} else {
			playMissSound();
			VibratorManager vibrator = VibratorManager.getInstance();
			if (vibrator != null) {
				vibrator.vibrate(MISS_VIBRATION_MS);
			}
			// On level 9 a miss only resets the streak; the challenge goes on.
			if (challenge && stage.levelId != 9) {
				endChallenge();
			}
			score.resetStreak(true);
		}
		// The return to the start is timed from the landing, not from the throw.
		backAtStartTime = SystemClock.uptimeMillis() + REST_PAUSE_MS;
	}

	private void endChallenge() {
		Settings.CHALLENGE_SCORE = score.getStreak();
		try {
			// The trajectory's thread waits here 200 ms before the message is sent.
			Thread.sleep(200);
		} catch (InterruptedException e) {
		}
		int message;
		if (Settings.CHALLENGE_MODE) {
			Settings.CHALLENGE_MODE = false;
			message = PlayGameActivity.CHALLENGE_FINISHED;
		} else {
			Settings.CHALLENGE_ACCEPTED = false;
			message = PlayGameActivity.CHALLENGE_ACCEPTED_FINISHED;
		}
		// This message goes to the handler the activity set through setPlayActivityHandler.
		trajectory.getPlayActivityHandler().sendEmptyMessage(message);
	}

	/** True when the trash went past the bin on the right of the screen. */
	private boolean missedRight() {
		trajectory.getPosition(position);
		// World +x appears on the left of the screen, so an x below the bin's x means the trash
		// ended on the screen's right.
		return position.x < stage.getBinTopCenter().x;
	}

	private void playMissSound() {
		switch (stage.levelId) {
		case 4:
			playSound(missedRight() ? R.raw.lvl4_miss_right : R.raw.crowd_disappointment1);
			break;
		case 5:
			playSound(R.raw.lvl5_miss_lion_roar);
			break;
		case 6:
			int[] left = { R.raw.lvl6_miss_left1, R.raw.lvl6_miss_left2, R.raw.lvl6_miss_left3,
					R.raw.lvl6_miss_left4 };
			int[] right = { R.raw.lvl6_miss_right1, R.raw.lvl6_miss_right2,
					R.raw.lvl6_miss_right3, R.raw.lvl6_miss_right4 };
			// random.nextInt(4) picks one of the four clips on the side the trash missed.
			playSound((missedRight() ? right : left)[random.nextInt(4)]);
			break;
		default:
			playSound(R.raw.crowd_disappointment1);
			break;
		}
	}

	/** The rim's sound; off the rim into the bin it is the rim's and the bottom's together. */
	void playRimSound(boolean intoTheBin) {
		if (stage.levelId == 6) {
			playSound(intoTheBin ? R.raw.lvl6_bin_rim_bottom : R.raw.lvl6_bin_rim);
		} else {
			playSound(intoTheBin ? R.raw.bin_rim_bottom : R.raw.bin_rim);
		}
	}

	void playBinBottomSound() {
		playSound(stage.levelId == 6 ? R.raw.lvl6_bin_bottom : R.raw.bin_bottom);
	}

	void playFloorSound() {
		playSound(stage.levelId == 5 ? R.raw.lvl5_hit_ground : R.raw.paper_floor);
	}

	private void playSound(int resourceId) {
		SoundManager soundManager = SoundManager.getInstance();
		if (soundManager != null) {
			soundManager.playShortSound(resourceId);
		}
	}

	/**
	 * Draws the trash where it is, smaller the deeper it is: the stage's length multipliers give
	 * its size at the start, at the bin's depth and at the least.
	 */
	public void draw(Canvas c) {
		BitmapManager bitmapManager = BitmapManager.getInstance();
		BitmapFrames frames = bitmapManager.getBitmapFrames().get(framesBitmapRef);
		trajectory.getPosition(position);
		StatUtils.project3DPointToScreen(position, onScreen);

		float binZ = stage.getBinTopCenter().z;
		// f is 0 at the start's depth and 1 at the bin's depth, and larger still for a miss that
		// goes deeper.
		float f = (position.z - start.z) / (binZ - start.z);
		// For example, with MultZero 1.0 and MultFirst 0.5, f = 0.5 gives 0.75; at f = 2 the
		// result is 0, which the max raises to bitmapLengthMultSecond.
		float mult = Math.max(stage.bitmapLengthMultSecond, stage.bitmapLengthMultZero
				+ (stage.bitmapLengthMultFirst - stage.bitmapLengthMultZero) * f);
		int halfWidth = Math.round(frames.getFrameWidthPix() * mult / 2);
		int halfHeight = Math.round(frames.getFrameHeightPix() * mult / 2);
		drawRect.set(onScreen.x - halfWidth, onScreen.y - halfHeight, onScreen.x + halfWidth,
				onScreen.y + halfHeight);

		// At rest, the whole high-resolution picture is scaled into the same rectangle a spin
		// frame would fill.
		if (trajectory.getMode() == Trajectory.MODE_REST) {
			fullRect.set(0, 0, bitmapManager.getBitmapWidth(highResBitmapRef),
					bitmapManager.getBitmapHeight(highResBitmapRef));
			bitmapManager.drawBitmap(c, highResBitmapRef, fullRect, drawRect);
		} else {
			bitmapManager.drawBitmapFrameInRectPix(c, framesBitmapRef, currentFrame, drawRect);
		}
	}
}
