/*
 * Robolectric tests of MainMenu. They cover the first launch, the settings buttons and how the
 * settings carry over to the next launch, the rating prompt that a saved game state can raise, and
 * the crash reporter that the menu installs. Each test starts from Table.freshProcess, so nothing
 * static is left over from an earlier test. The helpers read what a view shows: an icon's resource
 * id through its Robolectric shadow, and a layout's two gradient colours. Settings are written to
 * SharedPreferences only once the controller pauses, so every check on stored values or on a
 * second launch comes after pause().
 */
package com.fennonix.germanbridge.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennonix.germanbridge.R;
import com.fennonix.germanbridge.achievements.GameEngine;
import com.fennonix.germanbridge.achievements.GamePhase;
import com.google.android.gms.analytics.ExceptionReporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	@Before
	public void setUp() {
		// App statics such as the saved game state and the rate flag can outlive a test in the
		// same Robolectric sandbox, so they are reset before every test.
		Table.freshProcess();
	}

	private static int icon(MainMenu menu, int button) {
		// getCreatedFromResId gives the R.drawable id that the image was inflated from, so icons
		// are compared by resource rather than by pixels.
		return shadowOf(((ImageButton) menu.findViewById(button)).getDrawable()).getCreatedFromResId();
	}

	private static void assertBackground(MainMenu menu, int centre, int edge) {
		GradientDrawable background = (GradientDrawable) menu.findViewById(R.id.TableLayout1).getBackground();
		// The order counts: the first colour of the pair must come first in the gradient's colour
		// array.
		assertArrayEquals(new int[] { menu.getColor(centre), menu.getColor(edge) }, background.getColors());
	}

	private static String text(MainMenu menu, int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}

	@Test
	public void mainMenuOpens() throws PackageManager.NameNotFoundException {
		MainMenu menu = Table.menu().get();
		String version = menu.getPackageManager().getPackageInfo(menu.getPackageName(), 0).versionName;
		assertFalse(text(menu, R.id.titleText).isEmpty());
		// The version label must end with a space and then the package's versionName.
		assertTrue(text(menu, R.id.versionText).endsWith(" " + version));
		assertEquals(menu.getString(R.string.game_mode_4r), text(menu, R.id.BtnRound));
		assertEquals(R.drawable.sound_on, icon(menu, R.id.BtnSound));
		assertEquals(R.drawable.speed_fast, icon(menu, R.id.BtnSpeed));
		// A fresh launch shows the defaults: the first background pair, sound on, fast speed and
		// the 4-round mode.
		assertBackground(menu, R.color.bg_color_1_1, R.color.bg_color_1_2);
		Button continueButton = (Button) menu.findViewById(R.id.BtnContinue);
		// With no saved game, the continue button takes no clicks and wears the "off" box.
		assertFalse(continueButton.isClickable());
		assertEquals(R.drawable.status_box_off, shadowOf(continueButton.getBackground()).getCreatedFromResId());
		// The prompt stays hidden because freshProcess left askForRate false.
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.askingRate).getVisibility());
	}

	@Test
	public void settingsCycleAndComeBackAtTheNextLaunch() {
		ActivityController<MainMenu> controller = Table.menu();
		MainMenu menu = controller.get();
		// The background button steps through six pairs and wraps around: starting at pair 1, six
		// clicks show 2, 3, 4, 5, 6 and then 1 again.
		int[][] colours = { { R.color.bg_color_2_1, R.color.bg_color_2_2 }, { R.color.bg_color_3_1, R.color.bg_color_3_2 },
				{ R.color.bg_color_4_1, R.color.bg_color_4_2 }, { R.color.bg_color_5_1, R.color.bg_color_5_2 },
				{ R.color.bg_color_6_1, R.color.bg_color_6_2 }, { R.color.bg_color_1_1, R.color.bg_color_1_2 } };
		for (int[] pair : colours) {
			menu.findViewById(R.id.BtnBg).performClick();
			assertBackground(menu, pair[0], pair[1]);
		}
		menu.findViewById(R.id.BtnSound).performClick();
		assertEquals(R.drawable.sound_off, icon(menu, R.id.BtnSound));
		menu.findViewById(R.id.BtnSpeed).performClick();
		assertEquals(R.drawable.speed_normal, icon(menu, R.id.BtnSpeed));
		// The round button cycles 4 rounds, 8 rounds, traditional, then back; starting at 4, four
		// clicks end on 8.
		int[] labels = { R.string.game_mode_8r, R.string.game_mode_traditional, R.string.game_mode_4r, R.string.game_mode_8r };
		for (int label : labels) {
			menu.findViewById(R.id.BtnRound).performClick();
			assertEquals(menu.getString(label), text(menu, R.id.BtnRound));
		}
		// Two more clicks move the background from pair 1 to pair 3, which is stored as 2 because
		// the stored index counts from zero.
		menu.findViewById(R.id.BtnBg).performClick();
		menu.findViewById(R.id.BtnBg).performClick();
		// Pausing is what writes the preferences; reading them before this call would find only
		// the defaults.
		controller.pause();

		SharedPreferences prefs = menu.getSharedPreferences("PAK_GERMAN_BRIDGE", 0);
		assertEquals(2, prefs.getInt("BG_COLOR", -1));
		assertFalse(prefs.getBoolean("SOUND_ON", true));
		assertFalse(prefs.getBoolean("SPEED_FAST", true));
		assertEquals(8, prefs.getInt("ROUND_SETTING", -1));
		// The default of 0 makes this check prove that -1 was written, not that the key is absent.
		assertEquals(-1, prefs.getInt("GAMESTATE", 0));

		// A new activity must restore every choice from the preferences alone.
		MainMenu next = Table.menu().get();
		assertBackground(next, R.color.bg_color_3_1, R.color.bg_color_3_2);
		assertEquals(R.drawable.sound_off, icon(next, R.id.BtnSound));
		assertEquals(R.drawable.speed_normal, icon(next, R.id.BtnSpeed));
		assertEquals(next.getString(R.string.game_mode_8r), text(next, R.id.BtnRound));
		next.findViewById(R.id.BtnStartGame).performClick();
		// Starting a game passes the settings as extras: the same zero-based background index and
		// the round count as a number.
		Bundle extras = shadowOf(next).getNextStartedActivity().getExtras();
		assertEquals(2, extras.getInt("BG_COLOR"));
		assertFalse(extras.getBoolean("SOUND_ON"));
		assertFalse(extras.getBoolean("SPEED_FAST"));
		assertEquals(8, extras.getInt("ROUNDS"));
	}

	@Test
	public void rateOpensTheStoreAndThePromptStaysHidden() {
		// A game whose round end passed a milestone hands its state back to the menu.
		GameEngine engine = new GameEngine(org.robolectric.RuntimeEnvironment.getApplication());
		// Player 3 reaches 95 points with a bid of 0 at the end of a round, and closeRound records
		// that round before the state is saved into the Bundle that MainMenu reads on launch.
		engine.phase = GamePhase.ROUND_END;
		engine.players[3].addScore(95);
		engine.players[3].setBid(0);
		com.fennonix.germanbridge.achievements.Records.closeRound(engine);
		Bundle state = new Bundle();
		engine.saveState(state);
		MainMenu.setSavedState(state);

		ActivityController<MainMenu> controller = Table.menu();
		MainMenu menu = controller.get();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.askingRate).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.smile).getVisibility());
		// Rating starts a view intent on the store's market URI and hides the prompt straight
		// away.
		menu.findViewById(R.id.BtnRate).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.fennonix.germanbridge", intent.getDataString());
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.askingRate).getVisibility());
		controller.pause();

		// The answer outlasts the activity: a new launch in the same test keeps both the prompt
		// and the arrows hidden.
		MainMenu next = Table.menu().get();
		assertEquals(View.INVISIBLE, next.findViewById(R.id.askingRate).getVisibility());
		assertEquals(View.INVISIBLE, next.findViewById(R.id.arrows).getVisibility());
	}

	@Test
	public void crashReporterHandsTheCrashOnToTheHandlerItReplaced() {
		// The default handler is process-wide, so the finally block puts the original back;
		// otherwise the reporter would stay installed for later tests.
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] received = new Throwable[1];
		// The lambda records whatever it is handed; launching the menu installs an
		// ExceptionReporter in front of it.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> received[0] = error);
		try {
			Table.menu();
			Thread.UncaughtExceptionHandler reporter = Thread.getDefaultUncaughtExceptionHandler();
			assertTrue(reporter instanceof ExceptionReporter);
			RuntimeException crash = new RuntimeException("crash");
			reporter.uncaughtException(Thread.currentThread(), crash);
			// The reporter must pass on the very same Throwable, not a wrapped copy.
			assertSame(crash, received[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}
