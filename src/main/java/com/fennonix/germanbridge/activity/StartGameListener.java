/*
 * Click handler that starts GameMain with the menu's current settings: background color index,
 * sound flag, rounds per game and fast-speed flag.
 */
package com.fennonix.germanbridge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class StartGameListener implements View.OnClickListener
{
	final MainMenu menu;
	
	StartGameListener(MainMenu menu)
	{
		super();
		this.menu = menu;
	}
	
	@Override
	public final void onClick(View v)
	{
		// bundle the settings together and start the game
		Intent intent = new Intent(menu, GameMain.class);
		// BG_COLOR and SOUND_ON use the same keys the achievement and rules pages receive. ROUNDS
		// and SPEED_FAST are sent only here.
		Bundle bundle = new Bundle();
		bundle.putInt("BG_COLOR", menu.bgColorIndex);
		bundle.putBoolean("SOUND_ON", menu.soundOn);
		bundle.putInt("ROUNDS", menu.roundSetting);
		bundle.putBoolean("SPEED_FAST", menu.speedFast);
		intent.putExtras(bundle);
		menu.startActivity(intent);
	}
}
