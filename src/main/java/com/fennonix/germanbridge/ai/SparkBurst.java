/*
 * Animates a ring of sparks that fly outward from a point for 600ms and shrink during the last
 * 150ms. advance computes positions and draw paints them. Both stop once finished is set.
 */
package com.fennonix.germanbridge.ai;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fennonix.germanbridge.achievements.GameEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class SparkBurst extends TimedEffect {
	private GameEngine metrics;
	private static final Random random = new Random();
	private float radius = 4.0f;
	private float baseRadius;
	private int startAngle = 0;
	private Paint paint = new Paint();
	private float fadeStart = 450.0f;
	private List<Float> angles = new ArrayList<Float>();
	private List<Float> distances = new ArrayList<Float>();
	private List<Float> xs = new ArrayList<Float>();
	private List<Float> ys = new ArrayList<Float>();
	private int count = 18;

	public SparkBurst(GameEngine m, float x, float y, int color) {
		setup(m, x, y, color, 18, 0);
	}

	/**
	 * The byte argument is not read. This form gives 9 sparks that turn through 180 degrees over
	 * the effect's life.
	 */
	public SparkBurst(GameEngine m, float x, float y, int color, byte smallsparks) {
		setup(m, x, y, color, 9, 180);
	}

	private void setup(GameEngine m, float x, float y, int color, int count,
			int startAngle) {
		metrics = m;
		posX = x;
		posY = y;
		duration = 600.0f;
		this.count = count;
		this.startAngle = startAngle;
		float modifier = 1.0f;
		// On large screens, size, travel distance, stroke and glow are all scaled by 1.5.
		if (m.isLargeScreen) {
			modifier = 1.5f;
		}
		baseRadius = metrics.scaleDp(4.0f * modifier);
		radius = baseRadius;
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setAlpha(170);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(metrics.scaleDp(1.5f) * modifier);
		paint.setShadowLayer(metrics.scaleDp(5.0f) * modifier, 0.0f, 0.0f,
				0xAAFFFFFF);
		// Sparks are spaced evenly around the circle; with 18 sparks, spark 1 sits at 20 degrees.
		for (int i = 0; i < this.count; i++) {
			float a = (float) i / (float) this.count;
			a *= 360.0f;
			angles.add(a);
			distances.add(metrics.scaleDp(40.0f * modifier));
			xs.add(x);
			ys.add(y);
		}
	}

	@Override
	public final void advance(long millis) {
		super.advance(millis);
		if (!finished) {
			if (elapsed > fadeStart) {
				// The radius falls from baseRadius to 0 between 450ms and 600ms; for example,
				// 525ms gives half of baseRadius.
				radius = baseRadius * (1.0f - (elapsed - fadeStart) / 150.0f);
				radius = Math.max(0.0f, radius);
			}
			for (int i = 0; i < count; i++) {
				float a = angles.get(i);
				// Distance grows linearly to the full 40dp at 600ms. Angle 0 points straight up,
				// and because y uses -cos, angles increase clockwise on screen.
				a += startAngle * (elapsed / 600.0f);
				float distance = distances.get(i);
				distance *= (elapsed / 600.0f);
				xs.set(i,
						(float) Math.sin((a * 3.1415926535897932384626433832795) / 180.0)
								* distance
								+ posX);
				ys.set(i,
						(float) -Math
								.cos((a * 3.1415926535897932384626433832795) / 180.0)
								* distance + posY);
			}
		}
	}

	@Override
	public final void draw(Canvas c) {
		if (!finished) {
			for (int i = 0; i < count; i++) {
				c.drawCircle(xs.get(i), ys.get(i), radius, paint);
			}
		}
	}
}
