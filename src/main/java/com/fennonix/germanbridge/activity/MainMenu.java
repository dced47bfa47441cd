/*
 * Main menu activity that loads user settings, achievement records and any unfinished game from
 * the PAK_GERMAN_BRIDGE preferences in onCreate, wires each button to a listener built with this
 * activity, and writes everything back in onPause. The static savedState Bundle is the hand-off
 * point for a game in progress: the game's exit dialog stores it through setSavedState, onPause
 * copies its keys into preferences (or GAMESTATE -1 when it is null), and the next onCreate
 * rebuilds it from those keys. onResume then enables or greys out the Continue button from
 * savedState and may show the pulsing rate prompt.
 */
package com.fennonix.germanbridge.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.fennonix.germanbridge.R;
import com.fennonix.germanbridge.achievements.Achievement;
import com.fennonix.germanbridge.achievements.AchievementManager;

public class MainMenu extends Activity {

	/** Remember the state of last game in progress for continuing game */
	static Bundle savedState = null;
	/**
	 * Static, so it outlives a single menu instance; set true in onCreate on the first run when
	 * the achievement manager reports -1 for APPRENTICE, and replaced in onResume by the pending
	 * game's ASK_FOR_RATE flag.
	 */
	static public boolean askForRate = false;

	public static void setSavedState(Bundle b) {
		savedState = b;
	}

	/**
	 * Clears the achievement page notice for good; onPause stores it.
	 */
	static void clearNotify(MainMenu menu) {
		// Once onPause stores false under NOTIFY_ACH_PAGE_VER_11, the next onCreate computes
		// showNotify as false and the blinking notice stays hidden.
		menu.notifyAchPage = false;
	}

	/**
	 * The user went to rate the app; onPause stores it, so the prompt stays hidden.
	 */
	static void hideRatePrompt(MainMenu menu) {
		menu.rated = 1;
	}

	/**
	 * Loaded once in onCreate from the asset font and applied to the title, version label and
	 * every text button.
	 */
	private Typeface typeface;

	/**
	 * Paints the menu background as a radial two-colour gradient sized to the screen, with the
	 * colour pair chosen by bgColorIndex; called once near the end of onCreate, so a later
	 * bgColorIndex change needs another call to show.
	 */
	public final void applyBackgroundGradient() {
		View tableLayout = findViewById(R.id.TableLayout1);
		int gradientHeight = 0;
		int gradientWidth = 0;
		float gradientRadius = 0;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		gradientHeight = height / 2;
		gradientWidth = width / 2;
		// Integer arithmetic runs left to right, e.g. 1080x1920: 540*1080/2 = 291600 plus
		// 960*1920/2 = 921600 gives 1213200, whose square root is about 1101.5 pixels.
		gradientRadius = (float) Math.sqrt(gradientWidth * width / 2
				+ gradientHeight * height / 2);

		int[] gradientColor = new int[] { 0, 0 };
		// Indexes 0 to 5 select a palette pair; any other value leaves both stops at 0.
		if (bgColorIndex == 0) {
			gradientColor[0] = getResources().getColor(R.color.bg_color_1_1);
			gradientColor[1] = getResources().getColor(R.color.bg_color_1_2);
		} else if (bgColorIndex == 1) {
			gradientColor[0] = getResources().getColor(R.color.bg_color_2_1);
			gradientColor[1] = getResources().getColor(R.color.bg_color_2_2);
		} else if (bgColorIndex == 2) {
			gradientColor[0] = getResources().getColor(R.color.bg_color_3_1);
			gradientColor[1] = getResources().getColor(R.color.bg_color_3_2);
		} else if (bgColorIndex == 3) {
			gradientColor[0] = getResources().getColor(R.color.bg_color_4_1);
			gradientColor[1] = getResources().getColor(R.color.bg_color_4_2);
		} else if (bgColorIndex == 4) {
			gradientColor[0] = getResources().getColor(R.color.bg_color_5_1);
			gradientColor[1] = getResources().getColor(R.color.bg_color_5_2);
		} else if (bgColorIndex == 5) {
			gradientColor[0] = getResources().getColor(R.color.bg_color_6_1);
			gradientColor[1] = getResources().getColor(R.color.bg_color_6_2);
		}
		GradientDrawable gradient = new GradientDrawable(
				GradientDrawable.Orientation.BL_TR, gradientColor);

		gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);

		gradient.setDither(true);
		gradient.setGradientRadius(gradientRadius);
		gradient.setBounds(0, 0, width, height);

		tableLayout.setBackgroundDrawable(gradient);
	}

	/**
	 * Shows the icon matching soundOn; the icon does not follow the field by itself, so call this
	 * again after soundOn changes.
	 */
	public final void updateSoundIcon() {
		if (soundOn) {
			soundButton.setImageResource(R.drawable.sound_on);
		} else {
			soundButton.setImageResource(R.drawable.sound_off);
		}
	}

	/**
	 * Same as updateSoundIcon, for speedFast.
	 */
	public final void updateSpeedIcon() {
		if (speedFast) {
			speedButton.setImageResource(R.drawable.speed_fast);
		} else {
			speedButton.setImageResource(R.drawable.speed_normal);
		}
	}

	private Button startButton;
	private Button continueButton;
	private Button achButton;
	private ImageButton bgButton;
	private ImageButton soundButton;
	private ImageButton speedButton;
	Button roundButton;
	private Button rulesButton;
	private Button rateButton;
	/**
	 * 4 or 8 select those round modes; any other value is shown as the traditional mode. Stored
	 * under ROUND_SETTING.
	 */
	int roundSetting = 4;
	/**
	 * Palette index 0 to 5 used by applyBackgroundGradient; stored under BG_COLOR.
	 */
	int bgColorIndex = 0;

	boolean soundOn = true;
	boolean speedFast = true;

	private SharedPreferences prefs;
	/**
	 * -1 means never stored; onCreate turns it into 0 on the first run and hideRatePrompt sets 1,
	 * which stops onResume from showing the rate prompt again.
	 */
	int rated = -1;

	/**
	 * Asks for a 32-bit window format, 8 bits per channel, so the dithered gradient background is
	 * drawn in full colour depth.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
	}

	/**
	 * True only when saved stats exist and the achievement page notice has not been cleared.
	 */
	private boolean showNotify = true;

	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	/**
	 * Persisted under NOTIFY_ACH_PAGE_VER_11; cleared through clearNotify.
	 */
	boolean notifyAchPage = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);

		// Google Analytics
		analytics = GoogleAnalytics.getInstance(this);
		analytics.h.c().b();
		tracker = analytics.newTracker(getText(R.string.property_id).toString());
		// Uncaught exceptions are reported through the tracker, and activities are tracked
		// automatically.
		tracker.enableExceptionReporting(true);
		tracker.enableAutoActivityTracking(true);

		// Pulsing fade between full and quarter opacity, 500 ms each way and reversing forever;
		// the three rate prompt views below share this one animation.
		Animation animation = new AlphaAnimation(1.0f, 0.25f);
		animation.setDuration(500);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);

		// Runs before the loadStates and load calls below fill the manager from preferences.
		AchievementManager.getInstance();
		AchievementManager.init(this);

		// Hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		/** Define fonts */
		typeface = Typeface.createFromAsset(getAssets(),
				"Walkway_Bold.ttf");
		((TextView) findViewById(R.id.titleText)).setTypeface(typeface);
		TextView text = ((TextView) findViewById(R.id.versionText));
		text.setTypeface(typeface, Typeface.BOLD);

		// If the package lookup fails, the label keeps its layout text and the error is only
		// logged.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			text.setText(text.getText() + " " + version);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("tag", e.getMessage());
		}

		/** set OnClick handler for buttons */
		roundButton = (Button) findViewById(R.id.BtnRound);
		roundButton.setTypeface(typeface, Typeface.BOLD);
		roundButton.setOnClickListener(new RoundModeListener(MainMenu.this));

		startButton = (Button) findViewById(R.id.BtnStartGame);
		startButton.setTypeface(typeface, Typeface.BOLD);
		startButton.setOnClickListener(new StartGameListener(MainMenu.this));

		achButton = (Button) findViewById(R.id.BtnAch);
		achButton.setTypeface(typeface, Typeface.BOLD);
		achButton.setOnClickListener(new AchievementsListener(MainMenu.this));

		rateButton = (Button) findViewById(R.id.BtnRate);
		rateButton.setTypeface(typeface, Typeface.BOLD);
		rateButton.setOnClickListener(new RateAppListener(MainMenu.this));

		rulesButton = (Button) findViewById(R.id.BtnRules);
		rulesButton.setTypeface(typeface, Typeface.BOLD);
		rulesButton.setOnClickListener(new RulesListener(MainMenu.this));

		soundButton = (ImageButton) findViewById(R.id.BtnSound);
		soundButton.setOnClickListener(new SoundToggleListener(MainMenu.this));

		bgButton = (ImageButton) findViewById(R.id.BtnBg);
		bgButton.setOnClickListener(new BackgroundToggleListener(
				MainMenu.this));

		speedButton = (ImageButton) findViewById(R.id.BtnSpeed);
		speedButton.setOnClickListener(new SpeedToggleListener(
				MainMenu.this));

		// Same preferences file and key names that onPause writes, so the values here are those
		// stored on the last pause.
		prefs = this.getSharedPreferences("PAK_GERMAN_BRIDGE", MODE_PRIVATE);
		bgColorIndex = prefs.getInt("BG_COLOR", 0);
		soundOn = prefs.getBoolean("SOUND_ON", true);
		speedFast = prefs.getBoolean("SPEED_FAST", true);
		rated = prefs.getInt("RATED", -1);
		roundSetting = prefs.getInt("ROUND_SETTING", 4);
		// ACH_COUNT and STATS default to empty strings on a fresh install; an empty STATS also
		// keeps the achievement notice hidden further down.
		AchievementManager.loadStates(prefs.getString("ACH_COUNT", ""));
		String stats = prefs.getString("STATS", "");
		AchievementManager.load(stats);

		// On the first run rated moves from -1 to 0, so this check only happens once; after that
		// onResume decides whether the prompt returns.
		if (rated == -1) {
			rated = 0;
			if (AchievementManager
					.getState(Achievement.APPRENTICE) == -1) {
				askForRate = true;
			}
		}
		// Shows the rate text, arrows and smile, all blinking with the shared pulse.
		if (askForRate) {
			TextView rate = (TextView) findViewById(R.id.askingRate);
			rate.setTypeface(typeface, Typeface.BOLD);
			rate.setVisibility(View.VISIBLE);
			rate.startAnimation(animation);
			ImageView rateArrows = (ImageView) findViewById(R.id.arrows);
			rateArrows.setVisibility(View.VISIBLE);
			rateArrows.startAnimation(animation);
			ImageView rateSmile = (ImageView) findViewById(R.id.smile);
			rateSmile.setVisibility(View.VISIBLE);
			rateSmile.startAnimation(animation);
		}

		notifyAchPage = prefs.getBoolean("NOTIFY_ACH_PAGE_VER_11", true);
		// Example: a fresh install has STATS "", so no notice even though notifyAchPage defaults
		// to true.
		showNotify = !stats.equals("") && notifyAchPage;
		if (showNotify) {
			// A separate animation that fades fully out with ease-in/ease-out, so the notice
			// blinks harder than the rate prompt.
			Animation notifyAnimation = new AlphaAnimation(1.0f, 0.0f);
			notifyAnimation.setDuration(500);
			notifyAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			notifyAnimation.setRepeatCount(Animation.INFINITE);
			notifyAnimation.setRepeatMode(Animation.REVERSE);
			ImageView notify = (ImageView) findViewById(R.id.notify);
			notify.setVisibility(View.VISIBLE);
			notify.startAnimation(notifyAnimation);
		}

		// onPause writes GAMESTATE -1 when no game is pending; any other value means a game can be
		// continued, so each game key is copied back into a new static savedState Bundle under the
		// same name.
		int gameState = prefs.getInt("GAMESTATE", -1);
		if (gameState != -1) {
			savedState = new Bundle();

			savedState.putInt("GAMESTATE", prefs.getInt("GAMESTATE", 0));
			savedState.putInt("ROUNDS", prefs.getInt("ROUNDS", 0));
			savedState.putInt("ROUND_NUM", prefs.getInt("ROUND_NUM", 0));
			savedState.putInt("TRUMP", prefs.getInt("TRUMP", 0));
			savedState.putInt("PLAY_NUM", prefs.getInt("PLAY_NUM", 0));
			savedState.putInt("TOTAL_BID", prefs.getInt("TOTAL_BID", 0));
			savedState.putInt("START_PLAYER_NUM", prefs.getInt("START_PLAYER_NUM", 0));
			savedState.putInt("AVATAR_COLOR_1", prefs.getInt("AVATAR_COLOR_1", Color.WHITE));
			savedState.putInt("AVATAR_COLOR_2", prefs.getInt("AVATAR_COLOR_2", Color.WHITE));
			savedState.putInt("AVATAR_COLOR_3", prefs.getInt("AVATAR_COLOR_3", Color.WHITE));
			savedState.putBoolean("ACH_COMEBACK", prefs.getBoolean("ACH_COMEBACK", false));
			// These four flags default to true when absent, unlike the other flags here, which
			// default to false.
			savedState.putBoolean("ACH_100PLUS", prefs.getBoolean("ACH_100PLUS", true));
			savedState.putBoolean("ACH_150PLUS", prefs.getBoolean("ACH_150PLUS", true));
			savedState.putBoolean("ACH_200PLUS", prefs.getBoolean("ACH_200PLUS", true));
			savedState.putBoolean("ACH_300PLUS", prefs.getBoolean("ACH_300PLUS", true));

			savedState.putString("MAKE_RECORD", prefs.getString("MAKE_RECORD", ""));
			savedState.putString("MAKE_RECORD_P0", prefs.getString("MAKE_RECORD_P0", ""));
			savedState.putString("MAKE_RECORD_P1", prefs.getString("MAKE_RECORD_P1", ""));
			savedState.putString("MAKE_RECORD_P2", prefs.getString("MAKE_RECORD_P2", ""));
			savedState.putString("MAKE_RECORD_P3", prefs.getString("MAKE_RECORD_P3", ""));

			savedState.putString("PLAYED_CARD", prefs.getString("PLAYED_CARD", ""));
			savedState.putString("PLAYED_CARD_ALL", prefs.getString("PLAYED_CARD_ALL", ""));
			savedState.putString("REMAINING_CARDS", prefs.getString("REMAINING_CARDS", ""));
			savedState.putString("PLAYER_0", prefs.getString("PLAYER_0", ""));
			savedState.putString("PLAYER_1", prefs.getString("PLAYER_1", ""));
			savedState.putString("PLAYER_2", prefs.getString("PLAYER_2", ""));
			savedState.putString("PLAYER_3", prefs.getString("PLAYER_3", ""));
			savedState.putBoolean("ACH_GREAT_COMEBACK", prefs.getBoolean("ACH_GREAT_COMEBACK", false));
			savedState.putInt("ACH_ALL_ACES", prefs.getInt("ACH_ALL_ACES", 0));
			savedState.putInt("ACH_FOUR_EMPERORS", prefs.getInt("ACH_FOUR_EMPERORS", 0));
			savedState.putBoolean("ACH_WASTE_NOT", prefs.getBoolean("ACH_WASTE_NOT", false));

			continueButton = (Button) findViewById(R.id.BtnContinue);
			continueButton.setTypeface(typeface, Typeface.BOLD);
			continueButton.setBackgroundResource(R.drawable.status_box);
			continueButton.setTextColor(getResources().getColor(R.color.white));
		}

		// Runs whether or not a saved game was found, so continueButton is always assigned before
		// onResume uses it.
		continueButton = (Button) findViewById(R.id.BtnContinue);
		continueButton.setTypeface(typeface, Typeface.BOLD);
		// Only clickability is set here; onResume, which follows onCreate, sets the button's final
		// background, text colour and clickable state from savedState.
		if (savedState != null) {
			continueButton.setClickable(false);
		}
		continueButton
				.setOnClickListener(new ContinueGameListener(MainMenu.this));

		// Needs bgColorIndex, soundOn and speedFast, so it runs after they are read from
		// preferences.
		applyBackgroundGradient();
		updateSoundIcon();
		updateSpeedIcon();

		if (roundSetting == 4) {
			roundButton.setText(R.string.game_mode_4r);
		} else if (roundSetting == 8) {
			roundButton.setText(R.string.game_mode_8r);
		} else {
			roundButton.setText(R.string.game_mode_traditional);
		}

	}

	/**
	 * Persists every setting, the achievement records and the pending game each time the menu
	 * leaves the foreground, so a later process start can restore them in onCreate.
	 */
	@Override
	public void onPause() {
		super.onPause();
		prefs = this.getSharedPreferences("PAK_GERMAN_BRIDGE", MODE_PRIVATE);
		// Each value uses its own editor and synchronous commit; the boolean each commit returns
		// is not checked.
		prefs.edit().putInt("BG_COLOR", bgColorIndex).commit();
		prefs.edit().putBoolean("SOUND_ON", soundOn).commit();
		prefs.edit().putBoolean("SPEED_FAST", speedFast).commit();
		prefs.edit().putString("ACH_COUNT", AchievementManager.serializeRecords())
				.commit();
		prefs.edit().putInt("RATED", rated).commit();
		prefs.edit().putString("STATS", AchievementManager.serialize())
				.commit();
		prefs.edit().putInt("ROUND_SETTING", roundSetting).commit();
		prefs.edit().putBoolean("NOTIFY_ACH_PAGE_VER_11", notifyAchPage)
				.commit();

		// A null savedState is stored as GAMESTATE -1, which the next onCreate reads as no game to
		// continue.
		if (savedState == null) {
			prefs.edit().putInt("GAMESTATE", -1).commit();
		} else {
			prefs.edit().putInt("GAMESTATE", savedState.getInt("GAMESTATE", 0))
					.commit();
			prefs.edit().putInt("ROUNDS", savedState.getInt("ROUNDS", 0))
					.commit();
			prefs.edit().putInt("ROUND_NUM", savedState.getInt("ROUND_NUM", 0))
					.commit();
			prefs.edit().putInt("TRUMP", savedState.getInt("TRUMP", 0))
					.commit();
			prefs.edit().putInt("PLAY_NUM", savedState.getInt("PLAY_NUM", 0))
					.commit();
			prefs.edit().putInt("TOTAL_BID", savedState.getInt("TOTAL_BID", 0))
					.commit();
			prefs.edit()
					.putInt("START_PLAYER_NUM",
							savedState.getInt("START_PLAYER_NUM", 0)).commit();
			prefs.edit()
					.putInt("AVATAR_COLOR_1",
							savedState.getInt("AVATAR_COLOR_1", Color.WHITE))
					.commit();
			prefs.edit()
					.putInt("AVATAR_COLOR_2",
							savedState.getInt("AVATAR_COLOR_2", Color.WHITE))
					.commit();
			prefs.edit()
					.putInt("AVATAR_COLOR_3",
							savedState.getInt("AVATAR_COLOR_3", Color.WHITE))
					.commit();
			prefs.edit()
					.putBoolean("ACH_COMEBACK",
							savedState.getBoolean("ACH_COMEBACK", false))
					.commit();
			prefs.edit()
					.putBoolean("ACH_100PLUS",
							savedState.getBoolean("ACH_100PLUS", true))
					.commit();
			prefs.edit()
					.putBoolean("ACH_150PLUS",
							savedState.getBoolean("ACH_150PLUS", true))
					.commit();
			prefs.edit()
					.putBoolean("ACH_200PLUS",
							savedState.getBoolean("ACH_200PLUS", true))
					.commit();
			prefs.edit()
					.putBoolean("ACH_300PLUS",
							savedState.getBoolean("ACH_300PLUS", true))
					.commit();

			// getString without a default returns null for a missing key, and putting null into
			// SharedPreferences removes the key, so onCreate's "" default then applies.
			prefs.edit()
					.putString("MAKE_RECORD_P0",
							savedState.getString("MAKE_RECORD_P0")).commit();
			prefs.edit()
					.putString("MAKE_RECORD_P1",
							savedState.getString("MAKE_RECORD_P1")).commit();
			prefs.edit()
					.putString("MAKE_RECORD_P2",
							savedState.getString("MAKE_RECORD_P2")).commit();
			prefs.edit()
					.putString("MAKE_RECORD_P3",
							savedState.getString("MAKE_RECORD_P3")).commit();

			prefs.edit()
					.putString("PLAYED_CARD", savedState.getString("PLAYED_CARD"))
					.commit();
			prefs.edit()
					.putString("PLAYED_CARD_ALL",
							savedState.getString("PLAYED_CARD_ALL")).commit();
			prefs.edit()
					.putString("REMAINING_CARDS",
							savedState.getString("REMAINING_CARDS")).commit();
			prefs.edit().putString("PLAYER_0", savedState.getString("PLAYER_0"))
					.commit();
			prefs.edit().putString("PLAYER_1", savedState.getString("PLAYER_1"))
					.commit();
			prefs.edit().putString("PLAYER_2", savedState.getString("PLAYER_2"))
					.commit();
			prefs.edit().putString("PLAYER_3", savedState.getString("PLAYER_3"))
					.commit();

			prefs.edit()
					.putBoolean("ACH_GREAT_COMEBACK",
							savedState.getBoolean("ACH_GREAT_COMEBACK", false))
					.commit();
			prefs.edit()
					.putInt("ACH_ALL_ACES",
							savedState.getInt("ACH_ALL_ACES", 0)).commit();
			prefs.edit()
					.putInt("ACH_FOUR_EMPERORS",
							savedState.getInt("ACH_FOUR_EMPERORS", 0))
					.commit();
			prefs.edit()
					.putBoolean("ACH_WASTE_NOT",
							savedState.getBoolean("ACH_WASTE_NOT", false))
					.commit();
		}
	}

	/**
	 * Called after onCreate during recreation, so these values replace the ones onCreate read from
	 * preferences; a missing key gives 0 or false.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		bgColorIndex = savedInstanceState.getInt("BG_COLOR");
		soundOn = savedInstanceState.getBoolean("SOUND_ON");
		speedFast = savedInstanceState.getBoolean("SPEED_FAST");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Refreshes the Continue button each time the menu comes to the front, because the game may
	 * have set or cleared savedState meanwhile.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (savedState != null) {
			continueButton.setBackgroundResource(R.drawable.status_box);
			continueButton.setTextColor(getResources().getColor(R.color.white));
			continueButton.setClickable(true);
			// With a game pending, whether the rate prompt shows depends on the game's
			// ASK_FOR_RATE flag (default false), not on the first-run check in onCreate.
			askForRate = savedState.getBoolean("ASK_FOR_RATE", false);
			// Builds its own pulse animation because the one in onCreate is local to that method.
			if (rated != 1 && askForRate) {
				Animation animation = new AlphaAnimation(1.0f, 0.25f);
				animation.setDuration(500);
				animation.setInterpolator(new LinearInterpolator());
				animation.setRepeatCount(Animation.INFINITE);
				animation.setRepeatMode(Animation.REVERSE);

				TextView rate = (TextView) findViewById(R.id.askingRate);
				rate.setVisibility(View.VISIBLE);
				rate.startAnimation(animation);
				ImageView rateArrows = (ImageView) findViewById(R.id.arrows);
				rateArrows.setVisibility(View.VISIBLE);
				rateArrows.startAnimation(animation);
				ImageView rateSmile = (ImageView) findViewById(R.id.smile);
				rateSmile.setVisibility(View.VISIBLE);
				rateSmile.startAnimation(animation);
			}
		} else {
			// No pending game: the button is greyed out and ignores taps.
			continueButton.setBackgroundResource(R.drawable.status_box_off);
			continueButton.setTextColor(getResources().getColor(
					R.color.ach_count_no));
			continueButton.setClickable(false);
		}
	}

	/**
	 * Saves the three UI settings for activity recreation; onRestoreInstanceState reads the same
	 * keys back.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("BG_COLOR", bgColorIndex);
		savedInstanceState.putBoolean("SOUND_ON", soundOn);
		savedInstanceState.putBoolean("SPEED_FAST", speedFast);
		super.onSaveInstanceState(savedInstanceState);
	}

}
