/*
 * Holds the game's bitmaps as one shared instance, keyed by drawable resource id. init builds it
 * once and loads the common and menu bitmaps plus two framed sheets, scaled to the screen; release
 * recycles them and drops the instance. The draw methods look up a bitmap or its BitmapFrames by
 * id and draw it on a canvas at a dip or pixel position, between rects, or under a matrix.
 * BitmapFrames fetches this instance when it is built and calls back into it to draw.
 */
package com.nordano.tossit.preview.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.SparseArray;

import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.common.utils.StatUtils;
import com.nordano.tossit.preview.full.GameSurfaceView;
import com.nordano.tossit.preview.full.Settings;

public class BitmapManager {

	public static BitmapManager getInstance(){
		// Returns null before init and after release.
		return bitmapManager;
	}

	public static void init(GameSurfaceView surfaceView) {
		// Repeat calls are ignored until release runs.
		if (isInitialised) {
			return;
		}
		isInitialised = true;
		// The instance is assigned before loadBitmaps, because each BitmapFrames built there
		// fetches it through getInstance.
		bitmapManager = new BitmapManager();
		bitmapManager.loadBitmaps(surfaceView);
	}

	public static void release() {
		if (!isInitialised) {
			return;
		}
		// Recycled bitmaps cannot be drawn, so the arrays are dropped and the instance cleared;
		// getInstance then returns null until init runs again.
		bitmapManager.recycleBitmaps();
		bitmapManager.bitmaps = null;
		bitmapManager.bitmapFrames = null;
		bitmapManager = null;
		isInitialised = false;
	}

	private BitmapManager() {
		// do nothing constructor
	}

	/**
	 * Loads what every level and the menu draw; each level loads its own bitmaps itself. If a
	 * bitmap fails to load, getWidth throws for the framed sheets and loading stops there.
	 */
	private void loadBitmaps(GameSurfaceView surfaceView) {
		Resources gameResources = surfaceView.getResources();
		// The levels load their bitmaps from here.
		Settings.gameResources = gameResources;

		int[] plain = {
				R.drawable.ball_high_res_hdpi, R.drawable.iphone_high_res_hdpi,
				R.drawable.ball_shadow_hdpi, R.drawable.dir_arrow_hdpi,
				R.drawable.challenge_mode_hdpi,
				// Menu
				R.drawable.menu_bg_hdpi, R.drawable.menu_levels_hdpi,
				R.drawable.menu_triangle_left_hdpi, R.drawable.menu_triangle_right_hdpi,
				R.drawable.menu_lvl1_unpressed_hdpi, R.drawable.menu_lvl1_pressed_hdpi,
				R.drawable.menu_lvl2_unpressed_hdpi, R.drawable.menu_lvl2_pressed_hdpi,
				R.drawable.menu_lvl2_unpressed_preview_hdpi, R.drawable.menu_lvl2_pressed_preview_hdpi,
				R.drawable.menu_lvl3_unpressed_hdpi, R.drawable.menu_lvl3_pressed_hdpi,
				R.drawable.menu_lvl3_unpressed_preview_hdpi, R.drawable.menu_lvl3_pressed_preview_hdpi,
				R.drawable.menu_lvl4_unpressed_hdpi, R.drawable.menu_lvl4_pressed_hdpi,
				R.drawable.menu_lvl4_unpressed_preview_hdpi, R.drawable.menu_lvl4_pressed_preview_hdpi,
				R.drawable.menu_lvl5_unpressed_hdpi, R.drawable.menu_lvl5_pressed_hdpi,
				R.drawable.menu_lvl6_unpressed_hdpi, R.drawable.menu_lvl6_pressed_hdpi,
				R.drawable.menu_lvl6_unpressed_preview_hdpi, R.drawable.menu_lvl6_pressed_preview_hdpi,
				R.drawable.menu_lvl7_unpressed_hdpi, R.drawable.menu_lvl7_pressed_hdpi,
				R.drawable.menu_lvl8_unpressed_hdpi, R.drawable.menu_lvl8_pressed_hdpi,
				R.drawable.menu_lvl9_unpressed_hdpi, R.drawable.menu_lvl9_pressed_hdpi };
		for (int bitmapResId : plain) {
			bitmaps.put(bitmapResId, getScaledBitmap(gameResources, bitmapResId));
		}

		// FRAMES BELOW

		// Balls: 4 columns by 6 rows give 24 frames, indexes 0 to 23.
		int bitmapResId = R.drawable.balls_hdpi;
		Bitmap bitmapLoaded = getScaledBitmap(gameResources, bitmapResId);
		bitmaps.put(bitmapResId, bitmapLoaded);
		bitmapFrames.put(bitmapResId, new BitmapFrames(bitmapResId,
				bitmapLoaded.getWidth(), bitmapLoaded.getHeight(), 4, 6));

		// The phone of level 6: 5 columns by 5 rows give its 25 frames.
		bitmapResId = R.drawable.iphone_frames_hdpi;
		bitmapLoaded = getScaledBitmap(gameResources, bitmapResId);
		bitmaps.put(bitmapResId, bitmapLoaded);
		bitmapFrames.put(bitmapResId, new BitmapFrames(bitmapResId,
				bitmapLoaded.getWidth(), bitmapLoaded.getHeight(), 5, 5));
	}

	/**
	 * The art is made for a screen 480 px wide; it is scaled to this screen's width.
	 */
	public Bitmap getScaledBitmap(Resources resources, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at the file's own pixel size, leaving the only resize to the step below.
		options.inScaled = false;
		Bitmap b = BitmapFactory.decodeResource(resources, resId, options);
		// Example: a screenDensityX of 360 gives 1.5, so a 100 by 40 bitmap becomes 150 by 60;
		// Math.max keeps a tiny bitmap at least 1 px on each side.
		float scale = StatUtils.screenDensityX / 240f;
		// A failed decode returns null, and at scale 1 no copy is made.
		if (b == null || scale == 1f) {
			return b;
		}
		return Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * scale)),
				Math.max(1, Math.round(b.getHeight() * scale)), true);
	}

	private void recycleBitmaps() {
		for (int i = 0; i < bitmaps.size(); i++) {
			// Skips ids whose decode returned null.
			if (bitmaps.valueAt(i) != null) {
				bitmaps.valueAt(i).recycle();
			}
		}
		bitmaps.clear();

		for (int i = 0; i < bitmapFrames.size(); i++) {
			bitmapFrames.valueAt(i).release();
		}
		bitmapFrames.clear();
	}

	public SparseArray<Bitmap> getBitmaps() {
		// Returns the live arrays, not copies, so callers' changes reach the manager.
		return bitmaps;
	}

	public SparseArray<BitmapFrames> getBitmapFrames() {
		return bitmapFrames;
	}

	public void drawBitmap(Canvas c, Integer bitmapRef, int dipLeft, int dipTop) {
		// The dip position is converted to pixels; drawBitmapPix below takes pixels as they are.
		c.drawBitmap(bitmaps.get(bitmapRef), StatUtils.dipToArdp_X(dipLeft),
				StatUtils.dipToArdp_Y(dipTop), null);
	}
	
	public void drawBitmapPix(Canvas c, Integer bitmapRef, int pixLeft, int pixTop) {
		c.drawBitmap(bitmaps.get(bitmapRef), pixLeft,
				pixTop, null);
	}

	public void drawBitmap(Canvas c, Integer bitmapRef, Rect sourceRect,
			Rect destRect) {
		Bitmap b = bitmaps.get(bitmapRef);
		c.drawBitmap(b, sourceRect, destRect, null);
	}

	/**
	 * Draws the bitmap standing on the pixel position, its bottom centre there, transformed by m.
	 */
	public void drawBitmap(Canvas c, int bitmapRef, Matrix m, Point positionPix) {
		Bitmap b = bitmaps.get(bitmapRef);
		// setMatrix replaces the canvas matrix, which is reset to identity afterwards rather than
		// restored. Example: a 60 by 80 bitmap at (200, 300) is drawn from (170, 220).
		c.setMatrix(m);
		c.drawBitmap(b, positionPix.x - b.getWidth() / 2, positionPix.y - b.getHeight(), null);
		c.setMatrix(identityMatrix);
	}

	public void drawBitmapFrame(Canvas c, Integer bitmapFrameRef,
			int frameIndex, Point dipTopLeft) {
		// For an id with no BitmapFrames, get returns null and this throws NullPointerException;
		// loadBitmaps registers just balls_hdpi and iphone_frames_hdpi.
		bitmapFrames.get(bitmapFrameRef).drawFrame(c, frameIndex, dipTopLeft);
	}

	public void drawBitmapFrameInRectPix(Canvas c, Integer bitmapFrameRef,
			int frameIndex, Rect rectToDrawInPix) {
		bitmapFrames.get(bitmapFrameRef).drawFrameInRectPix(c, frameIndex,
				rectToDrawInPix);
	}

	public int getBitmapWidth(Integer bitmapRef) {
		// Throws NullPointerException for an id that is not loaded.
		return bitmaps.get(bitmapRef).getWidth();
	}

	public int getBitmapHeight(Integer bitmapRef) {
		return bitmaps.get(bitmapRef).getHeight();
	}

	private SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();
	private SparseArray<BitmapFrames> bitmapFrames = new SparseArray<BitmapFrames>();
	private Matrix identityMatrix = new Matrix();
	private static BitmapManager bitmapManager;
	private static boolean isInitialised = false;

}
