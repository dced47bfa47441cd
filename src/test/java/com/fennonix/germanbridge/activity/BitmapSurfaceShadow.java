/*
 * Robolectric shadow registered through @Config, so SurfaceView.getHolder returns one
 * FakeSurfaceHolder per view whose lockCanvas draws into memory instead of onto a screen.
 */
package com.fennonix.germanbridge.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of a SurfaceView: its holder hands out a Canvas on a Bitmap, as a real surface
 * would hand out one on the screen.
 */
@Implements(SurfaceView.class)
public class BitmapSurfaceShadow extends ShadowSurfaceView {
	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		private Bitmap frame;

		@Override
		public Canvas lockCanvas() {
			// Created on the first lock at 480 by 800 and reused, so each frame draws over the
			// last one.
			if (frame == null) {
				frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			}
			return new Canvas(frame);
		}
	};

	@Override
	@Implementation
	protected FakeSurfaceHolder getHolder() {
		return holder;
	}
}
