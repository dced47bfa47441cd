/*
 * Builds the intent for GameMain when a menu button is clicked: onClick reads the MainMenu's
 * settings fields and the static MainMenu.savedState bundle, copies them into one Bundle, attaches
 * it and starts the activity from the menu. Because savedState is static, every reader and writer
 * of MainMenu shares it, and whether it is null alone decides if a saved game is handed over or
 * only the settings are. Every key is copied under the name it was saved with, so GameMain reads
 * the extras with the saved game's own keys. GAMESTATE holds a GamePhase ordinal, so a missing
 * value falls back to 0, the first phase.
 */
package com.fennonix.germanbridge.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * Click handler that starts GameMain with the menu's settings and, if a saved game is held, the
 * saved game's full state as intent extras.
 */
final class ContinueGameListener implements View.OnClickListener
{
	/**
	 * Supplies the three settings, serves as the Context for the Intent and is the activity that
	 * starts GameMain.
	 */
	final MainMenu menu;
	
	/**
	 * Constructor
	 */
	ContinueGameListener(MainMenu menu)
	{
		this.menu = menu;
	}
	
	/**
	 * Kick off the next activity
	 * and pass in savegame info as needed
	 * 
	 * @param sender
	 */
	@Override
	public void onClick(View sender)
	{
		// Kick off the game activity
		// pass in the saved game info
		Intent intent = new Intent(menu, GameMain.class);
		// Extras are collected here and attached in one putExtras call just before the start, so
		// the order of the puts does not matter.
		Bundle extras = new Bundle();
		
		// Copy over the saved settings
		extras.putInt("BG_COLOR", menu.bgColorIndex);
		// The settings are passed every time, even when there is no saved game.
		extras.putBoolean("SOUND_ON", menu.soundOn);
		extras.putBoolean("SPEED_FAST", menu.speedFast);
		
		// Pass in saved game info if it exists
		if (MainMenu.savedState != null) {
			// Each value is copied under the key it was saved with. A missing int becomes 0 and a
			// missing avatar colour becomes white.
			extras.putInt("GAMESTATE", MainMenu.savedState.getInt("GAMESTATE", 0));
			extras.putInt("ROUNDS", MainMenu.savedState.getInt("ROUNDS", 0));
			extras.putInt("ROUND_NUM", MainMenu.savedState.getInt("ROUND_NUM", 0));
			extras.putInt("TRUMP", MainMenu.savedState.getInt("TRUMP", 0));
			extras.putInt("PLAY_NUM", MainMenu.savedState.getInt("PLAY_NUM", 0));
			extras.putInt("TOTAL_BID", MainMenu.savedState.getInt("TOTAL_BID", 0));
			extras.putInt("START_PLAYER_NUM", MainMenu.savedState.getInt("START_PLAYER_NUM", 0));
			// Only these three ints fall back to Color.WHITE instead of 0.
			extras.putInt("AVATAR_COLOR_1", MainMenu.savedState.getInt("AVATAR_COLOR_1", Color.WHITE));
			extras.putInt("AVATAR_COLOR_2", MainMenu.savedState.getInt("AVATAR_COLOR_2", Color.WHITE));
			extras.putInt("AVATAR_COLOR_3", MainMenu.savedState.getInt("AVATAR_COLOR_3", Color.WHITE));
			extras.putBoolean("ACH_COMEBACK", MainMenu.savedState.getBoolean("ACH_COMEBACK", false));
			// The four score-threshold flags default to true when absent, while the other
			// achievement flags default to false.
			extras.putBoolean("ACH_100PLUS", MainMenu.savedState.getBoolean("ACH_100PLUS", true));
			extras.putBoolean("ACH_150PLUS", MainMenu.savedState.getBoolean("ACH_150PLUS", true));
			extras.putBoolean("ACH_200PLUS", MainMenu.savedState.getBoolean("ACH_200PLUS", true));
			extras.putBoolean("ACH_300PLUS", MainMenu.savedState.getBoolean("ACH_300PLUS", true));
			// String entries have no default, so a key missing from the saved state is passed on
			// as null.
			extras.putString("MAKE_RECORD", MainMenu.savedState.getString("MAKE_RECORD"));
			extras.putString("MAKE_RECORD_P0", MainMenu.savedState.getString("MAKE_RECORD_P0"));
			extras.putString("MAKE_RECORD_P1", MainMenu.savedState.getString("MAKE_RECORD_P1"));
			extras.putString("MAKE_RECORD_P2", MainMenu.savedState.getString("MAKE_RECORD_P2"));
			extras.putString("MAKE_RECORD_P3", MainMenu.savedState.getString("MAKE_RECORD_P3"));
			extras.putString("PLAYED_CARD", MainMenu.savedState.getString("PLAYED_CARD"));
			extras.putString("PLAYED_CARD_ALL", MainMenu.savedState.getString("PLAYED_CARD_ALL"));
			extras.putString("REMAINING_CARDS", MainMenu.savedState.getString("REMAINING_CARDS"));
			extras.putString("PLAYER_0", MainMenu.savedState.getString("PLAYER_0"));
			extras.putString("PLAYER_1", MainMenu.savedState.getString("PLAYER_1"));
			extras.putString("PLAYER_2", MainMenu.savedState.getString("PLAYER_2"));
			extras.putString("PLAYER_3", MainMenu.savedState.getString("PLAYER_3"));
			// The last four entries follow the same rule: the two flags default to false and the
			// two counters to 0.
			extras.putBoolean("ACH_GREAT_COMEBACK", MainMenu.savedState.getBoolean("ACH_GREAT_COMEBACK", false));
			extras.putInt("ACH_ALL_ACES", MainMenu.savedState.getInt("ACH_ALL_ACES", 0));
			extras.putInt("ACH_FOUR_EMPERORS", MainMenu.savedState.getInt("ACH_FOUR_EMPERORS", 0));
			extras.putBoolean("ACH_WASTE_NOT", MainMenu.savedState.getBoolean("ACH_WASTE_NOT", false));
		}
		
		// Kick it off
		intent.putExtras(extras);
		// The menu is not finished here, so it stays below GameMain in the back stack.
		menu.startActivity(intent);
	}
}
