/*
 * Wraps a Drawable that is either centred on a point or placed in a given rectangle, and fades it
 * in over 300ms. With the default duration of -1 it then stays fully visible. With any other
 * duration it also fades out between 4700ms and 5000ms.
 */
package com.fennonix.germanbridge.ai;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class Sprite extends TimedEffect {
	protected Drawable drawable;
	protected Rect bounds = null;

	public Sprite(float x, float y, Drawable drawable) {
		this.duration = -1.0f;
		this.posX = x;
		this.posY = y;
		this.drawable = drawable;
		// Integer halves of the intrinsic size centre the drawable on the point; an odd width or
		// height loses a pixel.
		bounds = new Rect(
				-drawable.getIntrinsicWidth() / 2,
				-drawable.getIntrinsicHeight() / 2, 
				drawable.getIntrinsicWidth() / 2,
				drawable.getIntrinsicHeight() / 2);
		bounds.offset((int) posX, (int) posY);
		this.drawable.setBounds(bounds);
	}

	public Sprite(Rect rect, Drawable drawable) {
		this.duration = -1.0f;
		this.bounds = rect;
		this.drawable = drawable;
		this.posX = bounds.exactCenterX();
		this.posY = bounds.exactCenterY();
		this.drawable.setBounds(rect);
	}

	@Override
	public void advance(long millis) {
		super.advance(millis);
		if (duration != -1.0f) {
			if (elapsed < 300.0f) {
				drawable.setAlpha((int) ((elapsed * 255) / 300.0f));
			} else if (elapsed >= 300.0f && elapsed <= 4700.0f) {
				drawable.setAlpha(255);
			} else {
				// For example, elapsed 4850 gives (150/300)*255, which is about 127.
				drawable.setAlpha((int) (Math.max(0,
						(5000.0f - elapsed) / 300.0f) * 255));
			}
		} else {
			if (elapsed < 300.0f) {
				drawable.setAlpha((int) ((elapsed * 255) / 300.0f));
			} else if (elapsed >= 300.0f) {
				drawable.setAlpha(255);
			}
		}
	}

	@Override
	public void draw(Canvas c) {
		drawable.draw(c);
	}

	public final boolean contains(float x, float y) {
		return bounds.contains((int) x, (int) y);
	}
}
