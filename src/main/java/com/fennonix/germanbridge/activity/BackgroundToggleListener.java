/*
 * Click handler that steps the main menu's background color index through 0 to 5, wrapping 5 back
 * to 0, and then reapplies the background gradient.
 */
package com.fennonix.germanbridge.activity;

import android.view.View;

// toggles the background icon
final class BackgroundToggleListener implements View.OnClickListener
{
	final MainMenu menu;
	
	BackgroundToggleListener(MainMenu menu)
	{
		super();
		this.menu = menu;
	}
	
	@Override
	public final void onClick(View v)
	{
		menu.bgColorIndex = (menu.bgColorIndex == 5 ? 0 : menu.bgColorIndex + 1);
		menu.applyBackgroundGradient();
	}
}
