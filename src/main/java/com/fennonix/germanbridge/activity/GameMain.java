/*
 * Hosts the card game screen: it reads the chosen settings and, if present, a saved game from the
 * launching Intent, then sets up the shared SoundManager sound pool and an ad banner. onCreate
 * copies the saved-game fields into savedState, and onRestoreInstanceState may replace that bundle
 * with the system one before the first onResume. That first onResume builds the GameView, pushes
 * the settings into its GameEngine, rebuilds the engine from savedState when it is set, and
 * installs the layout. onPause and onResume move the game thread between phase 1 (running) and
 * phase 2 (paused), and onSaveInstanceState lets the engine write its own state.
 */
package com.fennonix.germanbridge.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fennonix.germanbridge.R;
import com.fennonix.germanbridge.achievements.AchievementManager;
import com.fennonix.germanbridge.achievements.GameEngine;
import com.fennonix.germanbridge.achievements.GamePhase;
import com.fennonix.germanbridge.achievements.SoundManager;
import com.fennonix.germanbridge.ai.Card;
import com.fennonix.germanbridge.ai.Deck;
import com.fennonix.germanbridge.ai.Player;
import com.fennonix.germanbridge.ai.Suit;

import java.util.ArrayList;
import java.util.List;

public class GameMain extends Activity {
	
	// The GameView, where all the fun happens
	GameView gameView = null;
	
	// The AdMob view
	AdView adView;
	
	// Bundle of saved instance variables
	Bundle savedState = null;
	
	// Internal parameters
	private int bgColor = 0;
	/**
	 * These defaults are overwritten in onCreate; a missing boolean extra reads as false and a
	 * missing int as 0, so rounds becomes 0 rather than 4 when ROUNDS is absent.
	 */
	private boolean soundOn = true;
	private boolean speedFast = true;
	private int rounds = 4;
	
	// Set up the views of the activity
	RelativeLayout rootLayout = null;
	
	// Flag for first startup
	boolean firstRun = true;
	
	// Called when the first ad has loaded; clearing firstRun adds the banner only once
	void prepareAdView() {
		// This is the only place firstRun is cleared.
		firstRun = false;
	}
	
	// Method to do stuff upon back button clicked from GameView
	@Override
	public void onBackPressed() {
		// One ExitDialogListener serves both buttons, so it tells Yes from No by the button value
		// it is given.
		AlertDialog.Builder backAlert = new AlertDialog.Builder(this);
		backAlert.setTitle("Exit?");
		backAlert.setIcon(R.drawable.app_icon);

		// Set up dialog
		ExitDialogListener listener = new ExitDialogListener(this);
		
		backAlert.setPositiveButton("Yes", listener);
		backAlert.setNegativeButton("No", listener);
		
		backAlert.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hardware volume keys then adjust the same stream the sound pool plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Initialize the AchievementManager
		AchievementManager.getInstance();
		// The manager gets this activity as its context before any game code can report an
		// achievement.
		AchievementManager.init(this);
		
		// Retrieve information from the starting Intent
		Bundle bundle = getIntent().getExtras();
		bgColor = bundle.getInt("BG_COLOR");
		soundOn = bundle.getBoolean("SOUND_ON");
		speedFast = bundle.getBoolean("SPEED_FAST");
		rounds = bundle.getInt("ROUNDS");
		// -1 marks a fresh game; any stored state index, including 0, means a saved game follows
		// in the extras.
		int stateId = bundle.getInt("GAMESTATE", -1);
		
		// Initialize the savedState variable
		if(stateId != -1)
		{
			// Collecting the fields into savedState gives onResume one restore path, whether the
			// data came from the Intent or from the system in onRestoreInstanceState.
			savedState = new Bundle();
			savedState.putInt("GAMESTATE", bundle.getInt("GAMESTATE", 0));
			savedState.putInt("ROUNDS", bundle.getInt("ROUNDS", 4));
			savedState.putInt("ROUND_NUM", bundle.getInt("ROUND_NUM", 0));
			savedState.putInt("TRUMP", bundle.getInt("TRUMP", 0));
			savedState.putInt("PLAY_NUM", bundle.getInt("PLAY_NUM", 0));
			savedState.putInt("TOTAL_BID", bundle.getInt("TOTAL_BID", 0));
			savedState.putInt("START_PLAYER_NUM", bundle.getInt("START_PLAYER_NUM", 0));
			savedState.putInt("AVATAR_COLOR_1", bundle.getInt("AVATAR_COLOR_1", Color.WHITE));
			savedState.putInt("AVATAR_COLOR_2", bundle.getInt("AVATAR_COLOR_2", Color.WHITE));
			savedState.putInt("AVATAR_COLOR_3", bundle.getInt("AVATAR_COLOR_3", Color.WHITE));
			savedState.putBoolean("ACH_COMEBACK", bundle.getBoolean("ACH_COMEBACK", false));
			// The score-milestone flags default to true when absent, while ACH_COMEBACK defaults
			// to false; missing strings come back as null.
			savedState.putBoolean("ACH_100PLUS", bundle.getBoolean("ACH_100PLUS", true));
			savedState.putBoolean("ACH_150PLUS", bundle.getBoolean("ACH_150PLUS", true));
			savedState.putBoolean("ACH_200PLUS", bundle.getBoolean("ACH_200PLUS", true));
			savedState.putBoolean("ACH_300PLUS", bundle.getBoolean("ACH_300PLUS", true));
			savedState.putString("MAKE_RECORD", bundle.getString("MAKE_RECORD"));
			savedState.putString("MAKE_RECORD_P0", bundle.getString("MAKE_RECORD_P0"));
			savedState.putString("MAKE_RECORD_P1", bundle.getString("MAKE_RECORD_P1"));
			savedState.putString("MAKE_RECORD_P2", bundle.getString("MAKE_RECORD_P2"));
			savedState.putString("MAKE_RECORD_P3", bundle.getString("MAKE_RECORD_P3"));
			savedState.putString("PLAYED_CARD", bundle.getString("PLAYED_CARD"));
			savedState.putString("PLAYED_CARD_ALL", bundle.getString("PLAYED_CARD_ALL"));
			savedState.putString("REMAINING_CARDS", bundle.getString("REMAINING_CARDS"));
			savedState.putString("PLAYER_0", bundle.getString("PLAYER_0"));
			savedState.putString("PLAYER_1", bundle.getString("PLAYER_1"));
			savedState.putString("PLAYER_2", bundle.getString("PLAYER_2"));
			savedState.putString("PLAYER_3", bundle.getString("PLAYER_3"));
			// These four reads pass no default, so a missing key gives false or 0.
			savedState.putBoolean("ACH_GREAT_COMEBACK", bundle.getBoolean("ACH_GREAT_COMEBACK"));
			savedState.putInt("ACH_ALL_ACES", bundle.getInt("ACH_ALL_ACES"));
			savedState.putInt("ACH_FOUR_EMPERORS", bundle.getInt("ACH_FOUR_EMPERORS"));
			savedState.putBoolean("ACH_WASTE_NOT", bundle.getBoolean("ACH_WASTE_NOT"));
		}
		
		// Initialize SoundManager and load sounds
		SoundManager.getInstance();
		// SoundManager keeps its state in static fields, so this screen's pool, ids and context
		// replace those of any earlier screen.
		SoundManager.context = this;
		// The pool of an earlier game screen is released before this one replaces it.
		if (SoundManager.soundPool != null) {
			SoundManager.soundPool.release();
		}
		// At most 4 sounds play at once, on the music stream; the last argument is the sample-rate
		// quality, 0 being the default.
		SoundManager.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		// Keys 1 to 7 are the sound numbers game code plays by; each value is the pool sound ID
		// that load returns.
		SoundManager.soundIds = new SparseIntArray();
		
		SoundManager.audioManager = (AudioManager) SoundManager.context.getSystemService(Context.AUDIO_SERVICE);
		
		// load returns the ID at once and decodes the file in the background, so a sound may not
		// be playable right after this block; every sound gets priority 1.
		SoundManager.soundIds.put(1, SoundManager.soundPool.load(SoundManager.context, R.raw.player_press, 1));
		SoundManager.soundIds.put(2, SoundManager.soundPool.load(SoundManager.context, R.raw.play_card, 1));
		SoundManager.soundIds.put(3, SoundManager.soundPool.load(SoundManager.context, R.raw.trick_get, 1));
		SoundManager.soundIds.put(4, SoundManager.soundPool.load(SoundManager.context, R.raw.trick_get_all, 1));
		SoundManager.soundIds.put(5, SoundManager.soundPool.load(SoundManager.context, R.raw.trick_get_over, 1));
		SoundManager.soundIds.put(6, SoundManager.soundPool.load(SoundManager.context, R.raw.acg_get, 1));
		SoundManager.soundIds.put(7, SoundManager.soundPool.load(SoundManager.context, R.raw.firework, 1));
		
		// Set up layout and the AdView
		int screenSize = getResources().getConfiguration().screenLayout &
				  	     Configuration.SCREENLAYOUT_SIZE_MASK;
		// The mask keeps only the screen-size bits of screenLayout, so the checks below compare
		// sizes alone.
		AdSize size = AdSize.BANNER;
		
	    // Large and extra-large screens use AdSize.FULL_BANNER; all others keep AdSize.BANNER.
	    if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE ||
		    screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
	        size = AdSize.FULL_BANNER;
	    }
		
		adView = new AdView(this);
		// The ad unit ID is a string resource.
		adView.setAdUnitId(getText(R.string.admob_id).toString());
		adView.setAdSize(size);
		
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		
		adView.loadAd(adRequest);
		// The listener holds this activity so it can act once an ad has loaded.
		adView.setAdListener(new GameAdListener(this));
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// Pause the game thread if it is running
		if(gameView.thread.phase == 1) {
			gameView.thread.phase = 2;
		}
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Always call the superclass so it can restore the view hierarchy
		
		//! Explicitly save the bundle
		savedState = savedInstanceState;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		// The view and the restore run once per activity instance; later resumes only touch the
		// thread phase.
		if(gameView == null)
		{
		
			gameView = new GameView(GameMain.this, this);
			
			GameEngine engine = gameView.engine;
			
			// Apply the chosen background color pair
			engine.bgColor = bgColor;
			// bgColor values 0 to 5 pick a pair of color resources; any other value leaves
			// bgColors as the engine set them.
			if(bgColor == 0) {
				engine.bgColors[0] = engine.resources.getColor(R.color.bg_color_1_1);
				engine.bgColors[1] = engine.resources.getColor(R.color.bg_color_1_2);
			} else if(bgColor == 1) {
				engine.bgColors[0] = engine.resources.getColor(R.color.bg_color_2_1);
				engine.bgColors[1] = engine.resources.getColor(R.color.bg_color_2_2);
			} else if(bgColor == 2) {
				engine.bgColors[0] = engine.resources.getColor(R.color.bg_color_3_1);
				engine.bgColors[1] = engine.resources.getColor(R.color.bg_color_3_2);
			} else if(bgColor == 3) {
				engine.bgColors[0] = engine.resources.getColor(R.color.bg_color_4_1);
				engine.bgColors[1] = engine.resources.getColor(R.color.bg_color_4_2);
			} else if(bgColor == 4) {
				engine.bgColors[0] = engine.resources.getColor(R.color.bg_color_5_1);
				engine.bgColors[1] = engine.resources.getColor(R.color.bg_color_5_2);
			} else if(bgColor == 5) {
				engine.bgColors[0] = engine.resources.getColor(R.color.bg_color_6_1);
				engine.bgColors[1] = engine.resources.getColor(R.color.bg_color_6_2);
			}
			engine.soundEnabled = soundOn;
			engine.animationsEnabled = speedFast;
			// When a saved game exists, roundCount is read again from savedState just below.
			engine.roundCount = rounds;
			
			// Restore the saved game state
			if(null != savedState) {
				// GAMESTATE is an ordinal of GamePhase, so an index outside values() throws.
				engine.phase = GamePhase.values()[savedState.getInt("GAMESTATE")];
				engine.roundCount = savedState.getInt("ROUNDS");
				engine.round = savedState.getInt("ROUND_NUM");
				// With 13 rounds the trick target follows the round number, otherwise it is fixed
				// at 13: roundCount 13 and round 5 give 5, and roundCount 4 gives 13.
				engine.trickTarget = (engine.roundCount == 13 ? engine.round : 13);
				int trump = savedState.getInt("TRUMP");
				// Codes 0 to 3 map to spade, heart, club and diamond; other codes keep the
				// engine's current trump.
				if(trump == 0) {
					engine.trump = Suit.SPADE;
				} else if(trump == 1) {
					engine.trump = Suit.HEART;
				} else if(trump == 2) {
					engine.trump = Suit.CLUB;
				} else if(trump == 3) {
					engine.trump = Suit.DIAMOND;
				}
				engine.playNumber = savedState.getInt("PLAY_NUM");
				engine.totalBid = savedState.getInt("TOTAL_BID");
				engine.startPlayer = savedState.getInt("START_PLAYER_NUM");
				engine.avatarColors[0] = savedState.getInt("AVATAR_COLOR_1");
				engine.avatarColors[1] = savedState.getInt("AVATAR_COLOR_2");
				engine.avatarColors[2] = savedState.getInt("AVATAR_COLOR_3");
				engine.canComeback = savedState.getBoolean("ACH_COMEBACK");
				engine.reached100 = savedState.getBoolean("ACH_100PLUS");
				engine.reached150 = savedState.getBoolean("ACH_150PLUS");
				engine.reached200 = savedState.getBoolean("ACH_200PLUS");
				engine.reached300 = savedState.getBoolean("ACH_300PLUS");
				engine.recordCodes[0] = savedState.getString("MAKE_RECORD_P0");
				engine.recordCodes[1] = savedState.getString("MAKE_RECORD_P1");
				engine.recordCodes[2] = savedState.getString("MAKE_RECORD_P2");
				engine.recordCodes[3] = savedState.getString("MAKE_RECORD_P3");
				engine.canGreatComeback = savedState.getBoolean("ACH_GREAT_COMEBACK");
				engine.allAcesCount = savedState.getInt("ACH_ALL_ACES");
				engine.emperorCount = savedState.getInt("ACH_FOUR_EMPERORS");
				engine.canWasteNot = savedState.getBoolean("ACH_WASTE_NOT");
				
				String recCode = savedState.getString("MAKE_RECORD");
				// MAKE_RECORD fills slot 3 only when that slot holds the empty string and
				// MAKE_RECORD itself is non-empty.
				if("".equals(engine.recordCodes[3]) && recCode != null && !recCode.isEmpty()) {
					engine.recordCodes[3] = recCode;
				}
				
				// The pipe is escaped because split takes a regex; an empty string splits to one
				// empty element, hence the check on the first entry. Cards go to seats in play
				// order from startPlayer: startPlayer 2 with three cards fills seats 2, 3 and 0.
				String[] playedCards = savedState.getString("PLAYED_CARD").split("\\|");
				if(!playedCards[0].isEmpty()) {
					for(int i = 0; i < playedCards.length; ++i) {
						engine.trickCards[(engine.startPlayer + i) % 4] = new Card(playedCards[i], engine);
					}
				}
				
				// Cards are appended in stored order to whatever playedCardsAll already holds.
				String[] playedCardsAll = savedState.getString("PLAYED_CARD_ALL").split("\\|");
				if(!playedCardsAll[0].isEmpty()) {
					for(int i = 0; i < playedCardsAll.length; ++i) {
						engine.playedCardsAll.add(new Card(playedCardsAll[i], engine));
					}
				}
				
				String remainCardString = savedState.getString("REMAINING_CARDS");
				// A missing REMAINING_CARDS skips the deck, but an empty string still yields an
				// empty list, creating a deck if none exists.
				if(remainCardString != null) {
					String[] remainingCards = remainCardString.split("\\|");
					List<Card> cardList = new ArrayList<Card>();
					if(!remainingCards[0].isEmpty()) {
						for(int i = 0; i < remainingCards.length; ++i) {
							cardList.add(new Card(remainingCards[i], engine));
						}
					}
					
					// An existing deck keeps its cards and gets the restored ones added.
					if(engine.deck == null) engine.deck = new Deck(cardList);
					else engine.deck.addCards(cardList);
				}
				
				for(int i = 0; i < 4; i++) {
					Player p = engine.players[i];
					
					// Each seat reads its own PLAYER_n string; a bid of -1 is shown as an empty
					// bid text.
					p.loadState(savedState.getString("PLAYER_" + String.valueOf(i)));
					engine.bidTexts[i] = p.getBid() == -1 ? "" : String.valueOf(p.getBid());
					// The trick color is set after loadState, from the player's restored values.
					engine.setTrickColor(i);
				}
			}
			
			// Add the views to the layout
			rootLayout = new RelativeLayout(this);
			
			// The banner wraps its content and is pinned to the parent's right edge.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				    RelativeLayout.LayoutParams.WRAP_CONTENT, 
				    RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			adView.setLayoutParams(params);
			
			rootLayout.addView(gameView);
			
			setContentView(rootLayout);
		}
		
		// Resume the game thread if it was paused
		if(gameView.thread.phase == 2) {
			gameView.thread.phase = 1;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The engine writes its fields before the superclass call; Android hands this bundle back
		// to onRestoreInstanceState when the activity is recreated.
		gameView.engine.saveState(outState);
		
		// Always call the superclass so it can save the view hierarchy state
	    super.onSaveInstanceState(outState);
	}
}
