package com.fennonix.germanbridge.ai;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.fennonix.germanbridge.achievements.GameEngine;

/**
 * A sprite drawn over a colored fill,
 * cached as a bitmap
 */
public final class TintedSprite extends Sprite
{
	// The tint to apply
	public int color = 0;
	
	// Fill paint for the tint
	private Paint fillPaint = new Paint();
	private Rect bounds;
	private GameEngine context;
	private Bitmap bitmap;
	
	/**
	 * Constructor
	 * @param x
	 * @param y
	 * @param drawable
	 * @param color
	 * @param context
	 */
	public TintedSprite(float x, float y, Drawable drawable, int color, GameEngine context)
	{
		super(x, y, drawable);
		this.color = color;
		this.context = context;
		this.bounds = new Rect();
		
		// Set up the fill paint
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(color);
		
		// Cache the tinted bitmap
		drawable.copyBounds(bounds);
		Bitmap b = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
		b.setDensity(context.resources.getDisplayMetrics().densityDpi);
		Canvas c = new Canvas(b);
		Rect destination = new Rect();
		
		destination.set(bounds);
        destination.offsetTo(0, 0);
		// The drawable is moved to the origin to draw into the bitmap and is not moved back.
		drawable.setBounds(destination);
		
		// Draw the tint rectangle
		Rect fill = new Rect();
		fill.set(destination);
		// The tint is inset 4 dp at top-left and 6 dp at bottom-right, so it stays under the art
		// and leaves the shadow area uncovered.
		fill.top += context.scaleDp(4);
		fill.left += context.scaleDp(4);
		fill.right -= context.scaleDp(6); // To account for the shadow
		fill.bottom -= context.scaleDp(6);
		c.drawRect(fill, fillPaint);
		
		// Draw the drawable over the tint
		drawable.draw(c);
		
		bitmap = b;
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		// Draws at the drawable's position captured in the constructor, not at the x and y given
		// to Sprite.
		canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
	}
}
