/*
 * Each shadow holds one holder for the life of its SurfaceView, so every getHolder call on the
 * same view returns the same BitmapSurfaceHolder.
 */
package com.nordano.tossit.preview.host;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Hands each SurfaceView a BitmapSurfaceHolder, so the game's own loop draws real frames.
 */
@Implements(SurfaceView.class)
public class ShadowBitmapSurfaceView extends ShadowSurfaceView {

	private final BitmapSurfaceHolder holder = new BitmapSurfaceHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}
}
