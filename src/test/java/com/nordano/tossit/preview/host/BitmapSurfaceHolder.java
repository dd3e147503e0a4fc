/*
 * A SurfaceHolder backed by an in-memory Bitmap, which the game's drawing thread and the test
 * thread share. create and destroy play the display's part: they make or drop the bitmap and run
 * the registered callbacks. Each unlockCanvasAndPost keeps a copy of the frame, counts it and
 * wakes any waiter, so awaitFrameAfter can block until a newer frame exists. The monitor on this
 * object guards surface, lastFrame and framesPosted.
 */
package com.nordano.tossit.preview.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's display for a SurfaceView under Robolectric: a Bitmap to draw on, and a copy of the
 * last frame posted.
 */
public class BitmapSurfaceHolder implements SurfaceHolder {

	/**
	 * The callbacks registered through addCallback, in registration order.
	 */
	private final List<Callback> callbacks = new ArrayList<Callback>();
	private Bitmap surface;
	private Bitmap lastFrame;
	private int framesPosted;

	public void addCallback(Callback callback) {
		callbacks.add(callback);
	}

	public void removeCallback(Callback callback) {
		callbacks.remove(callback);
	}

	/** The display gives the view a surface of this size. */
	public void create(int width, int height) {
		// The bitmap is set under the lock, because the drawing thread reads it in lockCanvas.
		synchronized (this) {
			surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		// The loop runs over a copy, so a callback may add or remove callbacks without breaking
		// it.
		for (Callback c : new ArrayList<Callback>(callbacks)) {
			c.surfaceCreated(this);
			// Format 0 is passed along with the size.
			c.surfaceChanged(this, 0, width, height);
		}
	}

	public void destroy() {
		// Callbacks run before the surface is dropped, so the game can still draw while it stops
		// its loop.
		for (Callback c : new ArrayList<Callback>(callbacks)) {
			c.surfaceDestroyed(this);
		}
		synchronized (this) {
			surface = null;
		}
	}

	public synchronized Canvas lockCanvas() {
		// Returns null while there is no surface, so a drawing loop gets no canvas before create
		// or after destroy.
		return surface == null ? null : new Canvas(surface);
	}

	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	public synchronized void unlockCanvasAndPost(Canvas canvas) {
		if (surface != null) {
			// The frame is copied because drawing into surface goes on; lastFrame keeps the frame
			// exactly as it was posted.
			lastFrame = surface.copy(Bitmap.Config.ARGB_8888, false);
			framesPosted++;
			// Wakes threads waiting in awaitFrameAfter.
			notifyAll();
		}
	}

	public synchronized int getFramesPosted() {
		return framesPosted;
	}

	/** Waits up to the given real time for a frame after the given count. */
	public synchronized Bitmap awaitFrameAfter(int count, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		// The loop repeats after spurious wakeups. max(1, …) keeps the timeout positive, because
		// wait(0) would wait with no limit. On timeout it returns the older frame, or null if none
		// was ever posted.
		while (framesPosted <= count && System.currentTimeMillis() < end) {
			wait(Math.max(1, end - System.currentTimeMillis()));
		}
		return lastFrame;
	}

	public synchronized Bitmap getLastFrame() {
		return lastFrame;
	}

	public boolean isCreating() {
		return false;
	}

	public void setType(int type) {
	}

	public void setFixedSize(int width, int height) {
	}

	public void setSizeFromLayout() {
	}

	public void setFormat(int format) {
	}

	public void setKeepScreenOn(boolean screenOn) {
	}

	public Surface getSurface() {
		return null;
	}

	public synchronized Rect getSurfaceFrame() {
		// With no surface, the frame is an empty Rect.
		return surface == null ? new Rect() : new Rect(0, 0, surface.getWidth(), surface.getHeight());
	}
}
