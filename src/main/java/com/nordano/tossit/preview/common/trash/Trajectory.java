/*
 * Computes one throw's flight on its own thread as a chain of timed phases. start sets up the
 * release, run steps every 10 ms, and step moves through as many phases as the clock has passed,
 * with nextPhase choosing each phase from the one that ended. Each phase keeps its start time, its
 * length and the state it began from, and moveTo turns the time into the phase into a position
 * through a closed formula for the current mode. Position is written under this object's lock and
 * copied out through getPosition, while mode is read without the lock. When a resting phase ends,
 * run reports the result through onLanded.
 */
package com.nordano.tossit.preview.common.trash;

import android.os.Handler;
import android.os.SystemClock;

import com.nordano.tossit.preview.common.geometry.Line;
import com.nordano.tossit.preview.common.geometry.Parabola;
import com.nordano.tossit.preview.common.geometry.Point3D;
import com.nordano.tossit.preview.common.stage.GameStage;

/**
 * The flight of one throw, worked out on its own thread from the moment of release until the
 * trash comes to rest. The stage fixes the height over time (up to its highest point at tMiddle
 * and down again) and the depth (the bin's depth when the trash falls to the rim's height); the
 * aim and the wind set the sideways position. At the rim's height the stage's bin decides where
 * it goes: in, onto the rim, against the wall, or past the bin to the floor.
 */
public class Trajectory implements Runnable {

	/** Lying at the start, ready to be thrown. */
	public static final int MODE_REST = 0;
	/** Falling into the bin straight through the opening. */
	public static final int MODE_FALL_IN = 1;
	/** Falling into the bin after bouncing in off the rim. */
	public static final int MODE_ROLL_IN = 2;
	/** In the air in front of the bin, from the release down to the rim's height. */
	public static final int MODE_FLIGHT = 3;
	/** Falling past the bin to the floor. */
	public static final int MODE_FALL_BESIDE = 4;
	/** Bouncing on the floor; it rests there once stopMode is set. */
	public static final int MODE_FLOOR = 5;
	/** Bouncing on the bin's bottom; it rests there once stopMode is set. */
	public static final int MODE_BIN_BOTTOM = 6;
	/** Bouncing off the rim, inwards or outwards. */
	public static final int MODE_RIM = 7;
	/** Knocked off the bin's outer wall. */
	public static final int MODE_WALL = 8;

	/** Set once the trash has come to rest; the throw's result is then known. */
	public boolean stopMode = false;

	/**
	 * This is the sleep between steps; positions come from the clock, so a late step does not slow
	 * the flight down.
	 */
	private static final long STEP_MS = 10;
	/** The steepest aim, in degrees either side of straight ahead. */
	private static final float MAX_AIM_DEGREES = 75f;

	private final Trash trash;
	private GameStage stage;
	private Handler playActivityHandler;
	private Thread calcThread;

	/**
	 * It is volatile because getMode and the draw checks read it from other threads without the
	 * lock.
	 */
	private volatile int mode = MODE_REST;
	private boolean hit;
	private long throwTime;

	// Where the trash is, read by the drawing thread
	private final Point3D position = new Point3D();

	// The throw's set-up
	private Point3D start;
	private final Parabola parYT = new Parabola(0, 0, 0);
	private Line lineZT;
	private float tRim;
	private float gravity;
	private float vx;
	private float windAcceleration;

	// The phase under way: its start time and length, and the state it started from
	private double phaseStartMs;
	private float phaseLength;
	private float x0, y0, z0, vx0, vy0, vz0;
	/** Offsets from the bin's centre at the phase's start and end, while at or in the bin. */
	private float relX0, relX1;
	/** The height a bounce ends at. */
	private float yRest;
	/** +1 when the trash meets the bin on its world +x side (the left of the screen), else -1. */
	private float side;

	public Trajectory(Trash trash) {
		this.trash = trash;
	}

	/**
	 * Puts the trash at rest at the start of the stage, ending any throw under way.
	 */
	public synchronized void reset(GameStage stage, Point3D start) {
		stopCalcThread();
		this.stage = stage;
		this.start = start;
		stopMode = false;
		mode = MODE_REST;
		position.set(start.x, start.y, start.z);
	}

	/**
	 * The aim angle of a swipe in degrees, clockwise from straight up the screen. A swipe
	 * downwards aims as steeply as allowed to its side.
	 */
	public static float aimDegrees(float dxPix, float dyPix) {
		// atan2(dx, -dy) measures from straight up the screen. For example, a swipe of 50 pixels
		// right and 50 pixels up gives atan2(50, 50) = 45 degrees.
		float degrees = (float) Math.toDegrees(Math.atan2(dxPix, -dyPix));
		// A swipe straight down gives 180 degrees, which the clamp turns into 75; a swipe down and
		// to the left gives -180, which becomes -75.
		return Math.max(-MAX_AIM_DEGREES, Math.min(MAX_AIM_DEGREES, degrees));
	}

	/**
	 * Starts the flight, released at the given uptime, on the calculation thread. Without wind
	 * the trash reaches the rim's height at world x xAim.
	 */
	public synchronized void start(long releaseTime, float xAim, float windAcceleration) {
		throwTime = releaseTime;
		this.windAcceleration = windAcceleration;
		float tMiddle = stage.gettMiddle();
		float rise = start.y - stage.highestPosition.y;
		// If the height is a·t² + b·t + c, as the slope at the rim also assumes, these values give
		// start.y at t = 0 and highestPosition.y at t = tMiddle, where the slope 2a·t + b is zero.
		parYT.set(rise / (tMiddle * tMiddle), -2 * rise / tMiddle, start.y);
		// The height's second derivative is 2a, so gravity is the downward acceleration. For
		// example, a rise of -100 over tMiddle 0.5 gives a = -400 and gravity 800.
		gravity = -2 * parYT.getA();
		Point3D binTop = stage.getBinTopCenter();
		// tRim is the time the flight reaches the rim's height; the depth line and vx both aim at
		// that moment.
		tRim = parYT.getMaxRoot(binTop.y);
		// The depth changes linearly, from start.z at release to the bin's depth at tRim.
		lineZT = new Line(0, start.z, tRim, binTop.z);
		// Without wind, x reaches xAim exactly at tRim; wind adds windAcceleration·t²/2 on top of
		// that.
		vx = (xAim - start.x) / tRim;
		stopMode = false;
		hit = false;
		mode = MODE_FLIGHT;
		phaseStartMs = releaseTime;
		phaseLength = tRim;
		position.set(start.x, start.y, start.z);
		// A new thread is created for each throw, and reset interrupts it.
		calcThread = new Thread(this, "Trajectory");
		calcThread.start();
	}

	public void run() {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				// Time is measured on the uptime clock, the same clock as releaseTime, so the
				// first step already accounts for any delay since the touch.
				if (!step(SystemClock.uptimeMillis())) {
					// onLanded runs here on the calculation thread, once, just before the thread
					// ends.
					trash.onLanded(hit);
					return;
				}
				Thread.sleep(STEP_MS);
			}
		} catch (InterruptedException e) {
			// the throw is abandoned; the next reset puts the trash back at the start
		}
	}

	/**
	 * Moves the trash to where it is at the given time, through as many phases as have passed.
	 * Returns false once it has come to rest.
	 */
	synchronized boolean step(long now) {
		while (!stopMode) {
			// t is the time in seconds since the current phase began.
			float t = (float) ((now - phaseStartMs) / 1000.0);
			if (t < phaseLength) {
				moveTo(t);
				return true;
			}
			// The phase ends exactly at its end point, so the next phase starts from a position
			// that matches where this one finished.
			moveTo(phaseLength);
			// The start moves on by the phase's length, not to now, so the leftover time carries
			// into the next phase. For example, a 0.3 s phase that began at 1000 ms, with now at
			// 1350, leaves the next phase at t = 0.05.
			phaseStartMs += phaseLength * 1000.0;
			nextPhase();
		}
		return false;
	}

	private void moveTo(float t) {
		// f is the fraction of the phase that has passed, from 0 to 1; only the rim, wall and hop
		// modes use it.
		float f = t / phaseLength;
		switch (mode) {
		case MODE_FLIGHT:
			position.set(flightX(t), parYT.value(t), lineZT.getValue(t));
			break;
		case MODE_RIM:
			position.set(binX() + relX0 + (relX1 - relX0) * f,
					y0 + 4 * stage.jumpY * f * (1 - f), z0);
			break;
		case MODE_WALL:
			position.set(binX() + relX0 + (relX1 - relX0) * f, fallY(t), z0);
			break;
		case MODE_FALL_IN:
		case MODE_ROLL_IN:
			position.set(binX() + relX0, fallY(t), z0);
			break;
		case MODE_FALL_BESIDE:
			// Beside the bin, x keeps the wind's acceleration and z can keep moving deeper through
			// vz0.
			position.set(x0 + vx0 * t + windAcceleration * t * t / 2, fallY(t), z0 + vz0 * t);
			break;
		case MODE_BIN_BOTTOM:
			// a small hop towards the middle of the bin
			position.set(binX() + relX0 * (1 - f / 2), hopY(f), z0 + stage.getJumpBy().z * f);
			break;
		case MODE_FLOOR:
			// a small hop on, away from the bin
			position.set(x0 + side * stage.getJumpBy().x * f, hopY(f),
					z0 + stage.getJumpBy().z * f);
			break;
		}
	}

	/**
	 * Starts what follows the phase that has just ended.
	 */
	private void nextPhase() {
		switch (mode) {
		case MODE_FLIGHT:
			atRimHeight();
			break;
		case MODE_RIM:
			// This is the arc's vertical speed at f = 1, 4·jumpY·(1 − 2f)/phaseLength, so the fall
			// continues smoothly from the end of the bounce.
			vy0 = -4 * stage.jumpY / phaseLength;
			if (hit) {
				dropIn(MODE_ROLL_IN, relX1);
			} else {
				// Bouncing out of the rim keeps no sideways speed: the trash falls straight down
				// from the offset the arc ended at.
				fallBeside(binX() + relX1, y0, z0, 0, vy0);
			}
			break;
		case MODE_WALL:
			// This carries on the downward speed reached at the end of the wall phase into the
			// fall to the floor.
			fallBeside(position.x, position.y, z0, 0, vy0 - gravity * phaseLength);
			break;
		case MODE_FALL_IN:
		case MODE_ROLL_IN:
			// A roll-in plays no bottom sound here, since the rim sound for going in already
			// includes the bottom.
			if (mode == MODE_FALL_IN) {
				trash.playBinBottomSound();
			}
			bounce(MODE_BIN_BOTTOM, stage.binYBottomAfterJump);
			break;
		case MODE_FALL_BESIDE:
			trash.playFloorSound();
			bounce(MODE_FLOOR, start.y + stage.floorYAfterJump);
			break;
		default:
			// at rest in the bin or on the floor
			stopMode = true;
			break;
		}
	}

	/**
	 * At the rim's height the trash is at the bin's depth; its distance from the bin's centre
	 * decides the rest.
	 */
	private void atRimHeight() {
		Point3D binTop = stage.getBinTopCenter();
		float dx = position.x - binTop.x;
		float distance = Math.abs(dx);
		// A trash exactly over the bin's centre counts as being on the +x side.
		side = (dx >= 0) ? 1f : -1f;
		x0 = position.x;
		y0 = binTop.y;
		z0 = binTop.z;
		// This is the flight's vertical speed at tRim, negative on the way down, which the fall
		// into or past the bin starts from.
		vy0 = 2 * parYT.getA() * tRim + parYT.getB();
		relX0 = dx;
		// The distance from the bin's centre decides the outcome: up to binXDistanceToCenter the
		// trash falls in; up to xRadius it lands on the rim; up to xRadius + binXArea it hits the
		// wall; beyond that it misses.
		if (distance <= stage.binXDistanceToCenter) {
			// straight in through the opening
			hit = true;
			dropIn(MODE_FALL_IN, dx);
		} else if (distance <= stage.getxRadius()) {
			// on the rim: its inner half throws the trash in, its outer half out
			hit = distance <= stage.binXDistanceToCenter + stage.binXArea / 2;
			// Going in, the trash ends halfway between the centre and the opening's edge on its
			// own side; going out, it lands jumpX beyond where it hit.
			relX1 = hit ? side * stage.binXDistanceToCenter / 2 : side * (distance + stage.jumpX);
			trash.playRimSound(hit);
			mode = MODE_RIM;
			phaseLength = stage.gettDown();
		} else if (distance <= stage.getxRadius() + stage.binXArea) {
			// against the outside of the wall, which knocks it away
			relX1 = side * (distance + stage.getCollisionXJump());
			trash.playRimSound(false);
			mode = MODE_WALL;
			phaseLength = stage.gettBounce();
		} else {
			// past the bin: the flight goes on down to the floor, and deeper
			fallBeside(x0, y0, z0, vx + windAcceleration * tRim,  vy0);
			// This must come after fallBeside, which sets vz0 to 0; the miss then keeps moving
			// deeper at the rate the stage's end point sets.
			vz0 = (stage.getEndPoint().z - start.z) / (2 * stage.gettMiddle());
		}
	}

	/** Starts a fall into the bin from the rim's height, at the given offset from its centre. */
	private void dropIn(int newMode, float offset) {
		relX0 = offset;
		y0 = stage.getBinTopCenter().y;
		z0 = stage.getBinTopCenter().z;
		// The fall ends at the bin's bottom, using whatever vy0 the previous phase left behind.
		phaseLength = fallTime(y0 - stage.getBinBottomCenter().y);
		mode = newMode;
	}

	/** Starts a fall from the given point to the floor, at the start's height. */
	private void fallBeside(float x, float y, float z, float vxStart, float vyStart) {
		x0 = x;
		y0 = y;
		z0 = z;
		vx0 = vxStart;
		vy0 = vyStart;
		vz0 = 0;
		// The floor lies at the start's height, so the fall lasts until y reaches start.y.
		phaseLength = fallTime(y - start.y);
		mode = MODE_FALL_BESIDE;
	}

	/** Starts the last hop, from where the trash has landed to the height it rests at. */
	private void bounce(int newMode, float restHeight) {
		x0 = position.x;
		y0 = position.y;
		z0 = position.z;
		relX0 = position.x - binX();
		yRest = restHeight;
		// Each hop takes twice the stage's bounce time.
		phaseLength = 2 * stage.gettBounce();
		mode = newMode;
	}

	/** Time to fall the given height from the phase's start speed. */
	private float fallTime(float height) {
		// Solves y0 + vy0·t − g·t²/2 = y0 − height for the positive t. For example, vy0 = 0, g =
		// 800 and height 100 give 400/800 = 0.5 s. The max keeps the square root real when the
		// target lies above.
		return (float) ((vy0 + Math.sqrt(vy0 * vy0 + 2 * gravity * Math.max(0, height))) / gravity);
	}

	private float fallY(float t) {
		return y0 + vy0 * t - gravity * t * t / 2;
	}

	private float hopY(float f) {
		// The height moves linearly from y0 to yRest, with a hop of jumpBy.y added that peaks
		// halfway through.
		return y0 + (yRest - y0) * f + stage.getJumpBy().y * 4 * f * (1 - f);
	}

	private float flightX(float t) {
		return start.x + vx * t + windAcceleration * t * t / 2;
	}

	private float binX() {
		return stage.getBinTopCenter().x;
	}

	public synchronized void getPosition(Point3D out) {
		out.set(position.x, position.y, position.z);
	}

	public long getThrowTime() {
		return throwTime;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * True while the trash is in front of the bin, so it is drawn over it.
	 */
	public boolean isDrawTrashLast() {
		// mode is read once, so all three comparisons test the same value even if the other thread
		// changes it in between.
		int m = mode;
		return m == MODE_REST || m == MODE_FLIGHT || m == MODE_RIM;
	}

	/**
	 * True while the trash is inside the bin, where its walls hide it.
	 */
	public boolean isPureInsideBin() {
		int m = mode;
		return m == MODE_FALL_IN || m == MODE_ROLL_IN || m == MODE_BIN_BOTTOM;
	}

	public Handler getPlayActivityHandler() {
		return playActivityHandler;
	}

	public void setPlayActivityHandler(Handler handler) {
		playActivityHandler = handler;
	}

	public Thread getCalcThread() {
		return calcThread;
	}

	private void stopCalcThread() {
		// The interrupt ends run at its next loop check or sleep; reset clears the reference
		// straight away.
		if (calcThread != null) {
			calcThread.interrupt();
			calcThread = null;
		}
	}
}
