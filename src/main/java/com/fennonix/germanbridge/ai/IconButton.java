package com.fennonix.germanbridge.ai;

import android.graphics.drawable.Drawable;

import com.fennonix.germanbridge.achievements.GameEngine;

/**
 * A labelled icon that counts as a human player
 */
public class IconButton extends Player
{
	// Icon to show
	public Drawable icon;
	
	// Label text
	private String label;
	
	/**
	 * Constructor
	 * @param label
	 * @param icon
	 * @param context
	 */
	public IconButton(String label, Drawable icon, GameEngine context)
	{
		super(context);
		this.label = label;
		this.icon = icon;
		this.icon = icon;
	}

	@Override
	public boolean isHuman() {
		return true;
	}
}
