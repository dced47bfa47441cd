package com.fennonix.germanbridge.ai;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.fennonix.germanbridge.achievements.GameEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * An award message balloon with an icon, a title,
 * some lines of text and sparkles at its corners
 */
public class MessageBubble extends TimedEffect
{
	// Scratch rectangle for measuring text
	Rect hitBounds = new Rect(0, 0, 0, 0);
	
	// Vertical offset
	int textOffsetY = 0;
	
	// Calculated text height
	private int textHeight = 0;
	// Calculated text width
	private int textWidth = 0;
	
	// Bubble bounds
	protected Rect bounds = null;
	
	private GameEngine context;
	private Drawable background;
	private Drawable icon;
	private String text;
	private String title;
	
	private Paint titlePaint;
	private Paint textPaint;
	String[] lines;
	int[] lineHeights;
	
	// Are we showing the message or not?
	public boolean visible = false;
	
	// Sparkles at 4 points in this message bubble
	private List sparkles = new ArrayList();
	
	/**
	 * A message bubble balloon effect
	 * @param context The game context
	 * @param x Center x coord
	 * @param y Center y coord
	 * @param background
	 * @param icon
	 * @param textPaint
	 * @param title
	 * @param text
	 */
	public MessageBubble(GameEngine context, float x, float y, Drawable background, Drawable icon, Paint textPaint, String title, String text)
	{
		this.context = context;
		
		// The bubble lasts 2500 ms. Time only counts while it is visible, because advance skips
		// hidden bubbles.
		duration = 2500f;
		this.background = background;
		this.icon = icon;
		this.text = text;
		this.title = title;
		
		posX = x;
		posY = y;
		
		titlePaint = new Paint();
		titlePaint.setAntiAlias(true);
		titlePaint.setColor(textPaint.getColor());
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setTextSize(context.scaleDp(25));
		titlePaint.setFakeBoldText(true);
		titlePaint.setTypeface(textPaint.getTypeface());
		titlePaint.setShadowLayer(context.scaleDp(2), 1, 1, Integer.MIN_VALUE);
		
		this.textPaint = textPaint;
		lines = text.split("\n");
		lineHeights = new int[lines.length];
		
		titlePaint.getTextBounds(title, 0, title.length(), hitBounds);
		if (hitBounds.right > textWidth) textWidth = hitBounds.right;
		// Subtract the top as this causes an offset
		textOffsetY -= hitBounds.top;
		textHeight += hitBounds.height();
		
		for (int i = 0; i < lines.length; i++)
		{
			this.textPaint.getTextBounds(lines[i], 0, lines[i].length(), hitBounds);
			// Only the right edge counts toward the width, so any left bearing is included in it.
			if (hitBounds.right > textWidth) textWidth = hitBounds.right;
			lineHeights[i] = hitBounds.height();
			textHeight += hitBounds.height();
		}
		
		// The text block is never shorter than the icon beside it.
		textHeight = Math.max(textHeight, icon.getIntrinsicHeight());
		
		int height = (int)(textHeight + context.scaleDp(29));
		
		// Start from a minimum width
		int width = (int)context.scaleDp(200);
		// Increase the width until it is at least as wide
		// as the icon + text
		while (width - context.scaleDp(18) < (textWidth + icon.getIntrinsicWidth()))
			width += context.scaleDp(50);
		
		// Create the rectangle
		bounds = new Rect(width / 2 * -1, height / 2 * -1, width / 2, height / 2);
		bounds.offset((int)posX, (int)posY);
		this.background.setBounds(bounds);
		
		// Set the icon position based on the background
		Rect iconBounds = new Rect(0, 0, 0, 0);
		iconBounds.set(-icon.getIntrinsicWidth() / 2, -icon.getIntrinsicHeight() / 2,
				icon.getIntrinsicWidth() / 2, icon.getIntrinsicHeight() / 2);
		// The icon is centred 29 dp in from the left edge, on the bubble's vertical centre.
		iconBounds.offset((int)(bounds.left + context.scaleDp(29)), (int)posY);
		this.icon.setBounds(iconBounds);
		
		// Sparkles at each corner
		sparkles.add(new Sparkle(context, bounds.left + 5, bounds.top + 5, 195, 435));
		sparkles.add(new Sparkle(context, bounds.right - 7, bounds.top + 5, -75, 165));
		sparkles.add(new Sparkle(context, bounds.right - 7, bounds.bottom - 7, 15, 255));
		sparkles.add(new Sparkle(context, bounds.left + 5, bounds.bottom - 7, 105, 345));
	}
	
	@Override
	public void advance(long milliseconds)
	{
		// While hidden, neither the bubble's timer nor its sparkles advance.
		if (visible)
		{
			super.advance(milliseconds);
			
			for (int i = 0; i < sparkles.size(); i++)
				((Sparkle)sparkles.get(i)).advance(milliseconds);
		}
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		// draw does not check visible, so the caller decides whether to draw.
		background.draw(canvas);
		icon.draw(canvas);
		
		// Draw the title near the top of the background
		int y = (int)(bounds.top + context.scaleDp(12) + textOffsetY);
		canvas.drawText(title, bounds.exactCenterX(), y, titlePaint);
		
		// The lines start below the title
		y = (int)(y + 1.3 * lineHeights[0]);
		
		for (int j = 0; j < lines.length; j++) {
			canvas.drawText(lines[j], bounds.exactCenterX(), y, textPaint);
			y += lineHeights[j];
		}
		
		// Draw the sparkles
		for (int i = 0; i < sparkles.size(); i++)
			((Sparkle)sparkles.get(i)).draw(canvas);
	}
	
	/**
	 * Returns true if the specified point lies
	 * inside the message bubble's boundaries
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean hitTest(float x, float y)
	{
		return bounds.contains((int)x, (int)y);
	}
}
