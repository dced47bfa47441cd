/*
 * Animates a marker of eight small squares around a point. A bright square with two fainter ones
 * trailing behind it steps clockwise around the ring. The duration keeps its default of -1, so the
 * effect never finishes on its own.
 */
package com.fennonix.germanbridge.ai;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.fennonix.germanbridge.achievements.GameEngine;

import java.util.ArrayList;
import java.util.List;

public class SelectionBox extends TimedEffect {
	private GameEngine metrics;
	private Paint paint = new Paint();
	private List<RectF> cells = new ArrayList<RectF>();
	private int index = 0;

	public SelectionBox(GameEngine m, Point point) {
		metrics = m;
		this.posX = point.x;
		this.posY = point.y;
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setAlpha(255);

		// The eight centres start at the top-left and go clockwise around the point, each one
		// increment away on each axis that changes.
		int increment = (int) metrics.scaleDp(10.0f);
		List<Point> originalPositions = new ArrayList<Point>();
		originalPositions.add(new Point(point.x + increment * -1, point.y
				+ increment * -1));
		originalPositions.add(new Point(point.x + increment * 0, point.y
				+ increment * -1));
		originalPositions.add(new Point(point.x + increment * 1, point.y
				+ increment * -1));
		originalPositions.add(new Point(point.x + increment * 1, point.y
				+ increment * 0));
		originalPositions.add(new Point(point.x + increment * 1, point.y
				+ increment * 1));
		originalPositions.add(new Point(point.x + increment * 0, point.y
				+ increment * 1));
		originalPositions.add(new Point(point.x + increment * -1, point.y
				+ increment * 1));
		originalPositions.add(new Point(point.x + increment * -1, point.y
				+ increment * 0));
		for (int i = 0; i < originalPositions.size(); i++) {
			Point point2 = originalPositions.get(i);
			// Each square's half size is increment divided by scaleDp(2.0f).
			cells.add(new RectF(point2.x - increment / metrics.scaleDp(2.0f),
					point2.y - increment / metrics.scaleDp(2.0f), point2.x
							+ increment / metrics.scaleDp(2.0f), point2.y
							+ increment / metrics.scaleDp(2.0f)));
		}
	}

	@Override
	public final void advance(long millis) {
		super.advance(millis);
		// One lap takes 1200ms. For example, elapsed 450 gives floor(450/1200*8) = 3, the square
		// to the right of the point.
		index = (int) Math.floor((elapsed % 1200.0f) / 1200.0f * cells.size());
	}

	@Override
	public final void draw(Canvas c) {
		// Draws the current square at full alpha and the two before it at 100 and 50, wrapping
		// past index 0; index 0 also lights squares 7 and 6.
		int tempIndex = index;
		RectF point = cells.get(tempIndex);
		paint.setAlpha(255);
		c.drawRect(point, paint);
		tempIndex -= 1;
		if (tempIndex < 0) {
			tempIndex = cells.size() - 1;
		}
		point = cells.get(tempIndex);
		paint.setAlpha(100);
		c.drawRect(point, paint);
		tempIndex -= 1;
		if (tempIndex < 0) {
			tempIndex = cells.size() - 1;
		}
		point = cells.get(tempIndex);
		paint.setAlpha(50);
		c.drawRect(point, paint);
	}
}
