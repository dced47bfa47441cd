/*
 * Click handler that opens AchievementPage from the main menu. Before opening it, it clears the
 * menu's notification state and hides the notify marker. It passes the current background color
 * index and sound setting to the page as extras.
 */
package com.fennonix.germanbridge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fennonix.germanbridge.R;

// launches the achievement page
final class AchievementsListener implements View.OnClickListener
{
	final MainMenu menu;
	
	AchievementsListener(MainMenu menu)
	{
		super();
		this.menu = menu;
	}
	
	@Override
	public final void onClick(View v)
	{
		// bundle the settings together and open the page
		Intent intent = new Intent(menu, AchievementPage.class);
		// The notify image is hidden and its animation stopped before the page starts, so the
		// marker is already gone when the user comes back.
		MainMenu.clearNotify(menu);
		ImageView img = (ImageView)menu.findViewById(R.id.notify);
		img.setVisibility(View.INVISIBLE);
		img.clearAnimation();
		Bundle bundle = new Bundle();
		bundle.putInt("BG_COLOR", menu.bgColorIndex);
		bundle.putBoolean("SOUND_ON", menu.soundOn);	
		intent.putExtras(bundle);
		menu.startActivity(intent);
	}
}
