package com.fennonix.germanbridge.ai;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fennonix.germanbridge.achievements.GameEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Sparkle effect.
 * 
 * A fan of white dots moving outward from a point
 * while their radius shrinks
 */
public final class Sparkle extends TimedEffect
{
	private GameEngine context;
	
	// Display parameters
	private float radius = 9;
	private Paint paint = new Paint();
	private float fadeDelay = 0;
	
	// Direction angles, travel distances
	// and current coordinates
	private List angles = new ArrayList();
	private List distances = new ArrayList();
	private List xs = new ArrayList();
	private List ys = new ArrayList();
	
	private RectF area = null;
	
	// Number of dots in this vector
	private int dotCount;
	
	// Initial dot radius
	private float startRadius;
	
	/**
	 * Constructor
	 * @param context
	 * @param x
	 * @param y
	 * @param start Start angle
	 * @param sweep End angle
	 */
	public Sparkle(GameEngine context, float x, float y, int start, int sweep) {
		super();
		init(context, x, y, start, sweep);
	}
	
	private void init(GameEngine context, float x, float y, int start, int sweep)
	{
		this.context = context;
		
		this.posX = x;
		this.posY = y;
		this.duration = 500;
		dotCount = 6;
		startRadius = context.scaleDp(9);
		
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setAlpha(170);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1.5f);
		paint.setShadowLayer(context.scaleDp(5), 0, 0, Color.WHITE & 0xaaffffff);
		
		// Create the direction angles
		// and assign the distances
		for (int i = 0; i < dotCount; i++)
		{
			// Distribute the dots between the start and end angles
			angles.add(start + ((float)i / (float)(dotCount - 1)) * (sweep - start));
			// Distance travelled over the full duration
			distances.add(Float.valueOf(context.scaleDp(40)));
			// Start these all out in the same place
			xs.add(Float.valueOf(x));
			ys.add(Float.valueOf(y));
		}
	}
	
	@Override
	public void advance(long milliseconds)
	{
		super.advance(milliseconds);
		
		if (!finished)
		{
			if (elapsed > fadeDelay)
			{
				// Linear scaledown of circle radius
				radius = startRadius * (1 - (elapsed - fadeDelay) / 500);
				radius = Math.max(0, radius);
			}
			
			// Uniform velocity calculation to get the dot x and y
			for (int i = 0; i < dotCount; i++)
			{
				// Theta angle
				float angle = ((Float)angles.get(i)).floatValue();
				// Distance grows linearly to the full 40 dp at 500 ms.
				float distance = (Float.valueOf((elapsed / 500f)) * ((Float)distances.get(i)).floatValue());
				// Angle 0 points up and angles turn clockwise on screen, since y grows downward.
				// Hence sin for x and -cos for y.
				float x = (float)Math.sin(angle * Math.PI / 180) * distance;
				xs.set(i, x + posX);
				float y = (float)-Math.cos(angle * Math.PI / 180) * distance;
				ys.set(i, y + posY);
			}
		}
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		// Nothing is drawn once the effect has finished.
		if (!finished)
			for (int i = 0; i < dotCount; i++)
				canvas.drawCircle(((Float)xs.get(i)).floatValue(), ((Float)ys.get(i)).floatValue(),
						radius, paint);
	}
}
