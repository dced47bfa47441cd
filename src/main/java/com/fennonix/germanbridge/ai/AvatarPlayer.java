/*
 * Extends Player, which is bound to a GameEngine, with a text label and a public icon Drawable,
 * and marks every instance as computer-controlled.
 */
package com.fennonix.germanbridge.ai;

import android.graphics.drawable.Drawable;

import com.fennonix.germanbridge.achievements.GameEngine;

/**
 * A player shown by a name label and an icon: the base of the computer players
 */
public class AvatarPlayer extends Player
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
	public AvatarPlayer(String label, Drawable icon, GameEngine context)
	{
		super(context);
		this.label = label;
		this.icon = icon;
	}

	/**
	 * Always true here, so a subclass counts as AI unless it overrides this.
	 */
	@Override
	public boolean isAI() {
		return true;
	}
}
