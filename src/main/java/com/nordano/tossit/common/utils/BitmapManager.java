package com.nordano.tossit.common.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.nordano.tossit.preview.GameSurfaceView;
import com.nordano.tossit.preview.R;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * Process-wide holder of decoded bitmaps keyed by drawable resource id, plus frame grids for the
 * sprite sheets.
 */
public class BitmapManager {

	/**
	 * Returns null before init and after release. Callers that cached the instance keep the old
	 * one after a release and a new init.
	 */
	public static BitmapManager getInstance(){
		return bitmapManager;
	}

	/**
	 * Repeated calls are ignored until release, even if a different view is passed.
	 */
	public static void init(GameSurfaceView surfaceView) {
		if (isInitialised) {
			return;
		}
		isInitialised = true;
		// The static field is assigned before loading, because BitmapFrames fields fetch it via
		// getInstance during loadBitmaps.
		bitmapManager = new BitmapManager();
		bitmapManager.loadBitmaps(surfaceView);
	}

	public static void release() {
		if (!isInitialised) {
			return;
		}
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
	 * If decodeResource returns null, the null is stored. For the framed sheets, getWidth then
	 * throws and loading stops there.
	 */
	private void loadBitmaps(GameSurfaceView surfaceView) {
		Resources gameResources = surfaceView.getResources();
		Bitmap bitmapLoaded;
		int bitmapResId;

		// Backgrounds
		bitmapResId = R.drawable.bg_hdpi;
		bitmapLoaded = BitmapFactory.decodeResource(gameResources, bitmapResId);
		bitmaps.put(bitmapResId, bitmapLoaded);

		// Ball shadow
		bitmapResId = R.drawable.ball_shadow;
		bitmapLoaded = BitmapFactory.decodeResource(gameResources, bitmapResId);
		bitmaps.put(bitmapResId, bitmapLoaded);

		// Bin
		bitmapResId = R.drawable.bin;
		bitmapLoaded = BitmapFactory.decodeResource(gameResources, bitmapResId);
		bitmaps.put(bitmapResId, bitmapLoaded);
		
		bitmapResId = R.drawable.pufik;
		bitmapLoaded = BitmapFactory.decodeResource(gameResources, bitmapResId);
		bitmaps.put(bitmapResId, bitmapLoaded);

		// Direction arrow
		bitmapResId = R.drawable.dir_arrow;
		bitmapLoaded = BitmapFactory.decodeResource(gameResources, bitmapResId);
		bitmaps.put(bitmapResId, bitmapLoaded);

		// FRAMES BELOW

		// Balls
		bitmapResId = R.drawable.balls;
		bitmapLoaded = BitmapFactory.decodeResource(gameResources, bitmapResId);
		bitmaps.put(bitmapResId, bitmapLoaded);
		// 4 columns by 6 rows give 24 frames, indexes 0 to 23.
		bitmapFrames.put(bitmapResId, new BitmapFrames(bitmapResId,
				bitmapLoaded.getWidth(), bitmapLoaded.getHeight(), 4, 6));

		// Small balls
		bitmapResId = R.drawable.balls_small;
		bitmapLoaded = BitmapFactory.decodeResource(gameResources, bitmapResId);
		bitmaps.put(bitmapResId, bitmapLoaded);
		bitmapFrames.put(bitmapResId, new BitmapFrames(bitmapResId,
				bitmapLoaded.getWidth(), bitmapLoaded.getHeight(), 4, 6));

		// Wind Fan
		bitmapResId = R.drawable.fan;
		bitmapLoaded = BitmapFactory.decodeResource(gameResources, bitmapResId);
		bitmaps.put(bitmapResId, bitmapLoaded);
		bitmapFrames.put(bitmapResId, new BitmapFrames(bitmapResId,
				bitmapLoaded.getWidth(), bitmapLoaded.getHeight(), 2, 1));

		// Wind fan blade
		bitmapResId = R.drawable.fan_blade;
		bitmapLoaded = BitmapFactory.decodeResource(gameResources, bitmapResId);
		bitmaps.put(bitmapResId, bitmapLoaded);
		bitmapFrames.put(bitmapResId, new BitmapFrames(bitmapResId,
				bitmapLoaded.getWidth(), bitmapLoaded.getHeight(), 5, 2));

		// Score digits
		bitmapResId = R.drawable.score;
		bitmapLoaded = BitmapFactory.decodeResource(gameResources, bitmapResId);
		bitmaps.put(bitmapResId, bitmapLoaded);
		// Ten single-row frames; Score passes a digit value straight in as the frame index.
		bitmapFrames.put(bitmapResId, new BitmapFrames(bitmapResId,
				bitmapLoaded.getWidth(), bitmapLoaded.getHeight(), 10, 1));

		// WindArrow
		bitmapResId = R.drawable.wind_arrow;
		bitmapLoaded = BitmapFactory.decodeResource(gameResources, bitmapResId);
		bitmaps.put(bitmapResId, bitmapLoaded);
		// Two frames, chosen by Wind.currentDirection, which is 0 or 1.
		bitmapFrames.put(bitmapResId, new BitmapFrames(bitmapResId,
				bitmapLoaded.getWidth(), bitmapLoaded.getHeight(), 1, 2));

		// WindDigits
		bitmapResId = R.drawable.wind_speed;
		bitmapLoaded = BitmapFactory.decodeResource(gameResources, bitmapResId);
		bitmaps.put(bitmapResId, bitmapLoaded);
		// Eleven frames; Wind draws frame 10 between its first and second digits.
		bitmapFrames.put(bitmapResId, new BitmapFrames(bitmapResId,
				bitmapLoaded.getWidth(), bitmapLoaded.getHeight(), 11, 1));
	}

	/**
	 * Bitmaps are recycled before the map is cleared; drawing one afterwards throws.
	 */
	private void recycleBitmaps() {
		int curResourceId;

		Enumeration<Integer> keyEnum;
		keyEnum = Collections.enumeration(bitmaps.keySet());
		while (keyEnum.hasMoreElements()) {
			curResourceId = keyEnum.nextElement();
			bitmaps.get(curResourceId).recycle();
		}
		bitmaps.clear();

		keyEnum = Collections.enumeration(bitmapFrames.keySet());
		while (keyEnum.hasMoreElements()) {
			curResourceId = keyEnum.nextElement();
			bitmapFrames.get(curResourceId).release();
		}
		bitmapFrames.clear();
	}

	/**
	 * The left and top are converted from dip; drawBitmapPix below uses raw pixels. An unknown id
	 * gives a null bitmap, so the draw fails.
	 */
	public void drawBitmap(Canvas c, Integer bitmapRef, int dipLeft, int dipTop) {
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

	public void drawBitmap(Canvas c, Integer bitmapRef, Matrix m,
			PointF positionDip) {
		// The canvas matrix is replaced, not combined, and then set back to identity rather than
		// to any earlier matrix.
		c.setMatrix(m);
		c.drawBitmap(bitmaps.get(bitmapRef), positionDip.x, positionDip.y, null);
		c.setMatrix(identityMatrix);
	}

	public void drawBitmapFrame(Canvas c, Integer bitmapFrameRef,
			int frameIndex, Point dipTopLeft) {
		// An id without a frame grid gives null here and throws.
		bitmapFrames.get(bitmapFrameRef).drawFrame(c, frameIndex, dipTopLeft);
	}

	public void drawBitmapFrameInRectPix(Canvas c, Integer bitmapFrameRef,
			int frameIndex, Rect rectToDrawInPix) {
		bitmapFrames.get(bitmapFrameRef).drawFrameInRectPix(c, frameIndex,
				rectToDrawInPix);
	}

	public int getBitmapWidth(Integer bitmapRef) {
		return bitmaps.get(bitmapRef).getWidth();
	}

	private HashMap<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
	private HashMap<Integer, BitmapFrames> bitmapFrames = new HashMap<Integer, BitmapFrames>();
	private Matrix identityMatrix = new Matrix();
	private static BitmapManager bitmapManager;
	private static boolean isInitialised = false;

}
