/*
 * Base for timed animations. advance adds elapsed milliseconds and sets finished once past
 * duration; a duration of -1 never ends.
 */
package com.fennonix.germanbridge.ai;

import android.graphics.Canvas;

public class TimedEffect {
	public boolean finished = false;
	protected float duration = -1.0f;
	protected float elapsed = 0.0f;
	protected float posX;
	protected float posY;

	public void advance(long millis) {
		elapsed += millis;
		if (elapsed > duration && duration != -1.0f) {
			finished = true;
		}
	}

	public void draw(Canvas c) {

	}
}
