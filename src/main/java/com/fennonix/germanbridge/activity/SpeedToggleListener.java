/*
 * Click handler that flips the main menu's fast-speed flag and then asks the menu to refresh its
 * speed icon.
 */
package com.fennonix.germanbridge.activity;

import android.view.View;

// toggles the speed icon
final class SpeedToggleListener implements View.OnClickListener
{
	final MainMenu menu;
	
	SpeedToggleListener(MainMenu menu)
	{
		super();
		this.menu = menu;
	}
	
	@Override
	public final void onClick(View v)
	{
		menu.speedFast = !menu.speedFast;
		menu.updateSpeedIcon();
	}
}
