/*
 * Click handler that cycles the rounds-per-game setting 4, then 8, then 13, then back to 4, and
 * sets the round button's label to match.
 */
package com.fennonix.germanbridge.activity;

import android.view.View;

import com.fennonix.germanbridge.R;

// changes the number of rounds played per game
final class RoundModeListener implements View.OnClickListener
{
	final MainMenu menu;
	
	RoundModeListener(MainMenu menu)
	{
		super();
		this.menu = menu;
	}
	
	@Override
	public final void onClick(View v)
	{
		if (menu.roundSetting == 4)
		{
			menu.roundSetting = 8;
			menu.roundButton.setText(R.string.game_mode_8r);
		}
		else if (menu.roundSetting == 8)
		{
			menu.roundSetting = 13;
			menu.roundButton.setText(R.string.game_mode_traditional);
		}
		else
		{
			// Every value other than 4 or 8, including 13, goes back to 4.
			menu.roundSetting = 4;
			menu.roundButton.setText(R.string.game_mode_4r);
		}
	}

}
