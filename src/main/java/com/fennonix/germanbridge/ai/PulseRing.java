/*
 * Animates a white ring that expands from a point and fades out near the end of its 450ms life.
 */
package com.fennonix.germanbridge.ai;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fennonix.germanbridge.achievements.GameEngine;

public final class PulseRing extends TimedEffect {
	private float radius = 0.0f;
	private GameEngine metrics;
	private Paint paint = new Paint();
	private float fadeStart = 300.0f;

	public PulseRing(GameEngine m, float x, float y) {
		metrics = m;
		posX = x;
		posY = y;
		duration = 450.0f;
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setAlpha(170);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(metrics.scaleDp(3.0f));
		paint.setShadowLayer(metrics.scaleDp(5.0f), 0.0f, 0.0f, 0xAAFFFFFF);
	}

	@Override
	public final void advance(long millis) {
		super.advance(millis);
		// The radius grows linearly to 30dp at 450ms; for example, 225ms gives 15dp.
		radius = Math.min(elapsed / 450.0f, 1.0f);
		radius *= metrics.scaleDp(30.0f);
		// Between 300ms and 450ms the alpha drops from 170 to 0; for example, 375ms gives 85.
		if (elapsed > fadeStart) {
			int alpha = Math.max(0,
					(int) (170.0f * (1.0f - (elapsed - fadeStart) / 150.0f)));
			paint.setAlpha(alpha);
		}
	}

	@Override
	public final void draw(Canvas c) {
		c.drawCircle(posX, posY, radius, paint);
	}
}
