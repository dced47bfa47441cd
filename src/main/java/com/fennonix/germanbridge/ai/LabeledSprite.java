/*
 * Draws a panel holding a title, an icon and a value string over a background drawable, and plays
 * a spark burst when a value first appears. The shared Paint has its text size set again on each
 * draw. setIcon must run before draw, because the icon starts out null.
 */
package com.fennonix.germanbridge.ai;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.fennonix.germanbridge.achievements.GameEngine;

public class LabeledSprite extends Sprite {
	private GameEngine metrics;
	private Paint paint;
	public String title;
	/**
	 * Created by setValue when the value goes from empty to non-empty. After that it is advanced
	 * and drawn along with the panel.
	 */
	private SparkBurst burst = null;
	private Drawable icon = null;
	private String value;

	public LabeledSprite(GameEngine m, Rect rect, Drawable drawable, Paint p,
			String title, String value) {
		super(rect, drawable);
		metrics = m;
		paint = p;
		this.title = title;
		icon = null;
		this.value = value;
	}

	@Override
	public final void advance(long millis) {
		super.advance(millis);
		if (burst != null) {
			burst.advance(millis);
		}
	}

	@Override
	public final void draw(Canvas c) {
		paint.setTextSize(metrics.scaleDp(20.0f));
		c.drawText(title, bounds.left + bounds.width() / 2 - metrics.scaleDp(4.5f), bounds.top + metrics.scaleDp(25.0f), paint);
		icon.draw(c);

		paint.setTextSize(metrics.scaleDp(30.0f));
		// The value's baseline is 55dp below the top plus the icon's height, so it stays under an
		// icon placed 30dp down.
		c.drawText(value, bounds.left + bounds.width() / 2 - metrics.scaleDp(4.5f), bounds.top + metrics.scaleDp(55.0f) + icon.getIntrinsicHeight(), paint);
		if (burst != null) {
			burst.draw(c);
		}
		super.draw(c);
	}

	/**
	 * Centres the icon horizontally, shifted 4.5dp left like both text lines, with its top 30dp
	 * below the panel top.
	 */
	public final void setIcon(Drawable d) {
		icon = d;
		Rect bounds2 = new Rect(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		bounds2.offsetTo(
				(int) (bounds.left + bounds.width() / 2 - icon.getIntrinsicWidth() / 2 - metrics.scaleDp(4.5f)),
				(int) (bounds.top + metrics.scaleDp(30.0f)));
		icon.setBounds(bounds2);
	}

	public final void setValue(String value) {
		// When the value goes from empty to non-empty, the background grows 30dp taller. The burst
		// is placed on the value line, corrected by half the value's text height, which is
		// measured with the paint's current text size.
		if (this.value.isEmpty() && !value.isEmpty()) {
			bounds.bottom += metrics.scaleDp(30.0f);
			drawable.setBounds(bounds);
			Rect bounds2 = new Rect(0, 0, 0, 0);
			paint.getTextBounds(value, 0, value.length(), bounds2);
			int verticalGap = bounds2.height() / 2 - bounds2.bottom;
			burst = new SparkBurst(metrics, bounds.left + bounds.width() / 2
					- metrics.scaleDp(4.5f), bounds.top + metrics.scaleDp(95.0f)
					- verticalGap, paint.getColor());
		}
		// Clearing the value removes the 30dp added above, so the two branches stay balanced.
		if (!this.value.isEmpty() && value.isEmpty()) {
			bounds.bottom -= metrics.scaleDp(30.0f);
			drawable.setBounds(bounds);
		}
		this.value = value;
	}
}
