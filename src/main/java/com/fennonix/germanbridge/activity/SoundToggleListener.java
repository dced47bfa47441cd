/*
 * Click handler that flips the main menu's sound flag and then asks the menu to refresh its sound
 * icon.
 */
package com.fennonix.germanbridge.activity;

import android.view.View;

// toggles the sound icon
final class SoundToggleListener implements View.OnClickListener
{
	final MainMenu menu;
	
	SoundToggleListener(MainMenu menu)
	{
		super();
		this.menu = menu;
	}
	
	@Override
	public final void onClick(View v)
	{
		menu.soundOn = !menu.soundOn;
		menu.updateSoundIcon();
	}
}
