/*
 * Shows multi-line text over a background drawable sized to fit the text, with insets chosen by a
 * BubbleId side. It fades in over 300ms, holds, and fades out from 2200ms to 2500ms. The Paint
 * passed in is shared, and its alpha is changed here.
 */
package com.fennonix.germanbridge.ai;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.fennonix.germanbridge.achievements.GameEngine;

public class TextBubble extends TimedEffect {
	private GameEngine metrics;
	public Drawable icon;
	private Paint paint;
	private String text;
	/**
	 * Scratch rectangle used for measuring. After the constructor it holds the last line's bounds,
	 * and its top is reused for the background.
	 */
	Rect bounds = new Rect(0, 0, 0, 0);
	String[] lines;
	int[] lineHeights;
	private int totalHeight = 0;
	private int maxWidth = 0;
	private float yOffset = 0.0f;
	private float xOffset = 0.0f;

	public TextBubble(GameEngine m, int id, float x, float y, Drawable d,
			Paint p, String text) {
		metrics = m;
		duration = 2500.0f;
		posX = x;
		posY = y;
		icon = d;
		this.text = text;
		paint = p;

		lines = text.split("\n");
		lineHeights = new int[lines.length];
		for (int i = 0; i < lines.length; i++) {
			p.getTextBounds(lines[i], 0, lines[i].length(), bounds);
			// maxWidth keeps the largest right edge, and totalHeight is the sum of the line
			// heights.
			if (bounds.right > maxWidth)
				maxWidth = bounds.right;
			lineHeights[i] = bounds.bottom - bounds.top;
			totalHeight += bounds.bottom - bounds.top;
		}

		switch (id) {
		case BubbleId.BOTTOM:
			yOffset = metrics.scaleDp(10.0f);
			xOffset = metrics.scaleDp(14.0f);
			break;
		case BubbleId.LEFT:
			yOffset = metrics.scaleDp(10.0f);
			xOffset = metrics.scaleDp(14.0f);
			break;
		case BubbleId.RIGHT:
			yOffset = metrics.scaleDp(17.0f);
			xOffset = metrics.scaleDp(12.0f);
			// The bubble is drawn to the left of the anchor
			posX -= maxWidth + metrics.scaleDp(50.0f);
			break;
		case BubbleId.TOP:
			yOffset = metrics.scaleDp(8.0f);
			xOffset = metrics.scaleDp(12.0f);
			break;
		default:
			yOffset = metrics.scaleDp(8.0f);
			xOffset = metrics.scaleDp(12.0f);
			break;
		}

		// The background is 30dp wider than the widest line and 15dp taller than all lines
		// together, then moved to the bubble position.
		Rect rect = new Rect(0, bounds.top, (int) metrics.scaleDp(30.0f)
				+ maxWidth, (int) metrics.scaleDp(15.0f) + totalHeight);
		rect.offset((int) posX, (int) posY);
		icon.setBounds(rect);
	}

	@Override
	public final void advance(long millis) {
		super.advance(millis);
		// With duration -1 it only fades in and then stays visible.
		if (duration == -1.0f) {
			if (elapsed < 300.0f) {
				icon.setAlpha((int) ((elapsed * 255) / 300.0f));
				paint.setAlpha((int) ((elapsed * 255) / 300.0f));
			} else if (elapsed >= 300.0f) {
				icon.setAlpha(255);
				paint.setAlpha(255);
			}
		} else {
			if (elapsed < 300.0f) {
				icon.setAlpha((int) ((elapsed * 255) / 300.0f));
				paint.setAlpha((int) ((elapsed * 255) / 300.0f));
			} else if (elapsed >= 300.0f && elapsed <= 2200.0f) {
				icon.setAlpha(255);
				paint.setAlpha(255);
			} else {
				icon.setAlpha((int) (Math.max(0,
						(2500.0f - elapsed) / 300.0f) * 255));
				paint.setAlpha((int) (Math.max(0,
						(2500.0f - elapsed) / 300.0f) * 255));
			}
		}
	}

	@Override
	public final void draw(Canvas c) {
		icon.draw(c);
		// The first baseline is yOffset below posY. Each following baseline moves down by the
		// previous line's measured height.
		int currentY = (int) (posY + yOffset);

		for (int i = 0; i < lines.length; i++) {
			c.drawText(lines[i], posX + xOffset, currentY, paint);
			currentY += lineHeights[i];
		}
	}
}
