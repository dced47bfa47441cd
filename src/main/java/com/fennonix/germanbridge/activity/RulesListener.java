package com.fennonix.germanbridge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

// launches the rules page
final class RulesListener implements View.OnClickListener
{
	final MainMenu menu;
	
	RulesListener(MainMenu menu)
	{
		super();
		this.menu = menu;
	}
	
	@Override
	public final void onClick(View v)
	{
		// bundle the settings together and open the page
		Intent intent = new Intent(menu, RulesPage.class);
		Bundle bundle = new Bundle();
		bundle.putInt("BG_COLOR", menu.bgColorIndex);
		bundle.putBoolean("SOUND_ON", menu.soundOn);	
		intent.putExtras(bundle);
		menu.startActivity(intent);
	}
}
