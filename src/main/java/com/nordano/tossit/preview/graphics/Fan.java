/*
 * Draws a level's fan and moves its blades with the shared Wind. init picks the sheets and the dip
 * position, and it must run before draw does anything. updateState is given the current time on
 * each tick and flips bladeFrame between 0 and 1 once enough time has passed for the current
 * speed. draw paints the under-sprite, then the body, then the blades on top; the under-sprite and
 * the body take their frame from wind.currentDirection.
 */
package com.nordano.tossit.preview.graphics;

import android.graphics.Canvas;
import android.graphics.Point;

import com.nordano.tossit.preview.R;

/**
 * The fan that makes a level's wind: it faces the way the wind blows, and its blades turn faster
 * the stronger the wind. Levels 1, 2, 3, 4 and 7 have one. Each sheet has two frames side by side.
 */
public class Fan {

	private final Wind wind;
	private BitmapManager bitmapManager;
	private boolean initialised = false;

	private int bodyBitmapRef;
	private int bladeBitmapRef;
	/** The reflection or shadow under the fan; 0 where the level has none. */
	private int underBitmapRef;
	private final Point topLeftDip = new Point();
	private final Point underTopLeftDip = new Point();

	private int bladeFrame = 0;
	private long lastTurnTime = 0;

	/** At wind speed 1 the blades change frame every this many ms. */
	private static final float TURN_INTERVAL_MS = 200f;

	public Fan(Wind wind) {
		this.wind = wind;
	}

	public void init(int levelId) {
		bitmapManager = BitmapManager.getInstance();
		// The level 1 sheets are the defaults. Cases 2 and 3 replace all three sheets, case 7
		// replaces only the under-sprite, and every other level keeps the defaults and takes the
		// default position.
		bodyBitmapRef = R.drawable.lvl1_fan_hdpi;
		bladeBitmapRef = R.drawable.lvl1_fan_blade_hdpi;
		underBitmapRef = R.drawable.lvl1_fan_reflection_hdpi;
		switch (levelId) {
		case 2:
			bodyBitmapRef = R.drawable.lvl2_fan_hdpi;
			bladeBitmapRef = R.drawable.lvl2_fan_blade_hdpi;
			underBitmapRef = R.drawable.lvl2_fan_shadow_hdpi;
			topLeftDip.set(240, 150);
			break;
		case 3:
			bodyBitmapRef = R.drawable.lvl3_fan_hdpi;
			bladeBitmapRef = R.drawable.lvl3_fan_blades_hdpi;
			underBitmapRef = 0;
			topLeftDip.set(20, 170);
			break;
		case 7:
			underBitmapRef = R.drawable.lvl7_fan_reflection_hdpi;
			topLeftDip.set(240, 200);
			break;
		default:
			topLeftDip.set(20, 190);
			break;
		}
		// The under-sprite sits 40 dip below the fan's top-left; for example, (240, 150) on level
		// 2 gives (240, 190).
		underTopLeftDip.set(topLeftDip.x, topLeftDip.y + 40);
		initialised = true;
	}

	public void updateState(long nowMs) {
		float speed = wind.getSpeed();
		// The interval shrinks as speed rises: at speed 4 the blades flip every 50 ms, and at 0.5
		// every 400 ms. At speed 0 or below the blades stand still and no division happens.
		if (speed > 0 && nowMs - lastTurnTime >= TURN_INTERVAL_MS / speed) {
			bladeFrame = 1 - bladeFrame;
			lastTurnTime = nowMs;
		}
	}

	/**
	 * Draws nothing on a level whose fan was never initialised.
	 */
	public void draw(Canvas c) {
		if (!initialised) {
			return;
		}
		if (underBitmapRef != 0) {
			bitmapManager.drawBitmapFrame(c, underBitmapRef, wind.currentDirection, underTopLeftDip);
		}
		bitmapManager.drawBitmapFrame(c, bodyBitmapRef, wind.currentDirection, topLeftDip);
		bitmapManager.drawBitmapFrame(c, bladeBitmapRef, bladeFrame, topLeftDip);
	}
}
