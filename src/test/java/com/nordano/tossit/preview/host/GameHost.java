/*
 * Static helpers that play the device's part for the game under Robolectric. They cover the sound
 * player, the surface the game draws on, the clock, and touches. Tests call prepare first, then
 * startGame or startLevel, then throwAt with playThrow, and finally end. Game time moves only
 * through pass and play: each advances the shared clock and runs the main looper, and play adds
 * short real sleeps so the game's own threads can catch up. pixelAt reads the next posted frame
 * from the BitmapSurfaceHolder.
 */
package com.nordano.tossit.preview.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nordano.tossit.preview.activity.PlayGameActivity;
import com.nordano.tossit.preview.common.geometry.Point3D;
import com.nordano.tossit.preview.common.stage.GameStage;
import com.nordano.tossit.preview.common.utils.StatUtils;
import com.nordano.tossit.preview.full.GameSurfaceView;
import com.nordano.tossit.preview.full.Settings;
import com.zaltavan.clay.ZaltaVan;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the game under Robolectric: sounds that play, the surface the game draws
 * on, time, and touches.
 */
public class GameHost {

	/**
	 * Lets every sound the game loads play, as a device would, and puts the process-wide state
	 * back as a fresh start of the app has it.
	 */
	public static void prepare() {
		// Every media source reports a 1000 ms duration and no preparation delay, so sounds load
		// and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ZaltaVan.getInstance().setUpgraded(false);
		Settings.level = 1;
		Settings.CHALLENGE_MODE = false;
		Settings.CHALLENGE_ACCEPTED = false;
		Settings.CHALLENGE_SCORE = 0;
		Settings.limitExcedeed = false;
		Settings.level9restoredFromPause = true;
	}

	/** Starts the game as the main menu does, with its surface shown and the level menu up. */
	public static ActivityController<PlayGameActivity> startGame() throws InterruptedException {
		ActivityController<PlayGameActivity> game = Robolectric.buildActivity(PlayGameActivity.class).setup();
		// The surface is given after setup, and that starts the drawing loop. Start-up may then
		// take up to 5000 ms of game time.
		showSurface(gameView(game.get()));
		playUntil(() -> gameView(game.get()).isGameInitialised(), 5000);
		return game;
	}

	/** Taps a level button of the level menu's first page and waits for the level to be up. */
	public static GameStage startLevel(GameSurfaceView view, int slot) throws InterruptedException {
		// The four slots of page 1 in dip: top left, top right, bottom left, bottom right. The
		// tests read them as levels 1, 9, 3 and 4.
		int[][] slotsDip = { {100, 175}, {220, 175}, {100, 285}, {220, 285} };
		tap(view, StatUtils.dipToArdp_X(slotsDip[slot][0]), StatUtils.dipToArdp_Y(slotsDip[slot][1]));
		// Waits up to 3000 ms for the menu to close, then 200 ms more for the level to settle.
		playUntil(() -> !view.isMenuShown(), 3000);
		play(200);
		return view.getCurrentLevel();
	}

	/** Swipes from the trash towards the point at the rim's height dx world units from the bin's centre. */
	public static void throwAt(GameSurfaceView view, GameStage stage, float dx) {
		Point3D binTop = stage.getBinTopCenter();
		android.graphics.Point target = new android.graphics.Point();
		// Projects the point at rim height and swipes to it from the trash's start point.
		StatUtils.project3DPointToScreen(new Point3D(binTop.x + dx, binTop.y, binTop.z), target);
		swipe(view, stage.startPointOnScreen.x, stage.startPointOnScreen.y, target.x, target.y);
	}

	/** Plays until the thrown trash is back at the start. */
	public static void playThrow(GameStage stage) throws InterruptedException {
		// First waits up to 1000 ms for the throw to begin, then up to 6000 ms for it to end. A
		// swipe that never starts a throw fails at the first wait.
		playUntil(() -> stage.trash.isIsBeingThrown(), 1000);
		playUntil(() -> !stage.trash.isIsBeingThrown(), 6000);
	}

	public static void end(ActivityController<PlayGameActivity> game) {
		game.pause().stop().destroy();
	}

	/** Plays on until the condition holds, or fails after the given game time. */
	public static void playUntil(BooleanSupplier condition, long maxMs) throws InterruptedException {
		// Game time is counted in 20 ms steps. A condition that is already true returns at once
		// with no time passing. For example, with maxMs 1000 the error comes once 1020 ms have
		// passed.
		for (long done = 0; !condition.getAsBoolean(); done += 20) {
			if (done > maxMs) {
				throw new AssertionError("still waiting after " + maxMs + " ms");
			}
			pass(20);
			// A short real pause lets the game's threads react to each step.
			Thread.sleep(5);
		}
	}

	public static GameSurfaceView gameView(Activity activity) {
		return find(activity.getWindow().getDecorView(), GameSurfaceView.class);
	}

	/** The first view of the given class in the tree, or null. */
	public static <T> T find(View v, Class<T> cls) {
		// Searches depth-first and checks a parent before its children, so it returns the first
		// match in that order.
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static BitmapSurfaceHolder holder(GameSurfaceView view) {
		// The cast throws a ClassCastException if the view's holder is not a BitmapSurfaceHolder.
		return (BitmapSurfaceHolder) view.getHolder();
	}

	/** The display gives the game its surface, which starts its loop. */
	public static BitmapSurfaceHolder showSurface(GameSurfaceView view) {
		BitmapSurfaceHolder holder = holder(view);
		// The surface is sized to the display metrics of the current configuration.
		int width = view.getResources().getDisplayMetrics().widthPixels;
		int height = view.getResources().getDisplayMetrics().heightPixels;
		holder.create(width, height);
		return holder;
	}

	/** The next frame the game draws, waiting up to 5 s of real time. */
	public static Bitmap nextFrame(GameSurfaceView view) throws InterruptedException {
		BitmapSurfaceHolder holder = holder(view);
		// Waits for a frame posted after the current count, so an old frame is never returned
		// unless the 5 s run out.
		return holder.awaitFrameAfter(holder.getFramesPosted(), 5000);
	}

	/** Lets the given time pass on the clock every thread reads, and runs the main thread's work. */
	public static void pass(long ms) {
		// Robolectric's idleFor moves SystemClock forward and runs the main-looper tasks that fall
		// due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets time pass in steps, giving the game's threads real time to follow each step. */
	public static void play(long ms) throws InterruptedException {
		// Steps of 20 ms, so a time that is not a multiple of 20 rounds up. play(1100) runs 55
		// steps, and play(30) runs 40 ms.
		for (long done = 0; done < ms; done += 20) {
			pass(20);
			Thread.sleep(5);
		}
	}

	/** The colour of the last frame at a dip position. */
	public static int pixelAt(GameSurfaceView view, int xDip, int yDip) throws InterruptedException {
		Bitmap frame = nextFrame(view);
		// The frame is fresh, taken after the call starts. Positions are converted from dip to
		// pixels for each axis.
		return frame.getPixel(StatUtils.dipToArdp_X(xDip), StatUtils.dipToArdp_Y(yDip));
	}

	public static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and the meta state is 0.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(e);
		// The event is recycled after dispatch, so the view must not hold on to it.
		e.recycle();
	}

	/** Presses at one point and releases at another. */
	public static void swipe(View view, float x1, float y1, float x2, float y2) {
		touch(view, MotionEvent.ACTION_DOWN, x1, y1);
		// A single move at the midpoint lies between the press and the release.
		touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
		touch(view, MotionEvent.ACTION_UP, x2, y2);
	}

	public static void tap(View view, float x, float y) throws InterruptedException {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		// Real pauses between and after the touches; the game clock does not move here.
		Thread.sleep(50);
		touch(view, MotionEvent.ACTION_UP, x, y);
		Thread.sleep(50);
	}
}
