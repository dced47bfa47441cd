/*
 * Drives real MainMenu and GameMain activities under Robolectric, with the surface shadowed into a
 * bitmap: run registers each started game so tearDown can stop it, snapshot flattens the engine
 * into one comparable string, and back answers the exit dialog. The tests cover saving on exit and
 * resuming through Continue, both in the same process and after Table.freshProcess. They also
 * cover keeping the game across pause and recreation, and the banner, the sound and the AI chat.
 */
package com.fennonix.germanbridge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.fennonix.germanbridge.R;
import com.fennonix.germanbridge.achievements.GameEngine;
import com.fennonix.germanbridge.achievements.GamePhase;
import com.fennonix.germanbridge.achievements.SoundManager;
import com.fennonix.germanbridge.ai.TextBubble;
import com.fennonix.germanbridge.ai.TimedEffect;
import com.google.android.gms.ads.AdRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BitmapSurfaceShadow.class)
public class GameScreenTest {
	/**
	 * Holds every started GameMain, so tearDown stops each one even when a test fails midway.
	 */
	private final List<GameMain> games = new ArrayList<GameMain>();

	@Before
	public void setUp() {
		Table.freshProcess();
	}

	@After
	public void tearDown() {
		for (GameMain game : games) {
			Table.stop(game);
		}
	}

	private GameMain run(ActivityController<GameMain> controller) {
		GameMain game = controller.get();
		games.add(game);
		Table.showSurface(game);
		return game;
	}

	/** What a saved game must bring back: phase, round, trump, bids, hands, scores, achievement counts. */
	private static String snapshot(GameEngine engine) {
		// The four achievement values are joined without spaces, so true, 2, 1 and true read as
		// true21true.
		String s = engine.phase + " " + engine.round + "/" + engine.roundCount + " " + engine.trump + " " + engine.totalBid
				+ " " + engine.startPlayer + " " + engine.canGreatComeback + engine.allAcesCount + engine.emperorCount
				+ engine.canWasteNot;
		for (int seat = 0; seat < 4; seat++) {
			s += " [" + engine.players[seat].serialize() + "] " + engine.recordCodes[seat];
		}
		return s;
	}

	/** Back asks "Exit?"; the answer is the dialog button pressed. */
	private static void back(GameMain game, int button) {
		game.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Exit?", shadowOf(dialog).getTitle().toString());
		dialog.getButton(button).performClick();
		// Idling the main looper lets the work posted by the click run before the test reads the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void exitSavesTheGameAndContinueResumesIt() {
		ActivityController<MainMenu> menuController = Table.menu();
		MainMenu menu = menuController.get();
		GameMain game = run(Table.open(menu, R.id.BtnStartGame, GameMain.class));
		GameEngine engine = game.gameView.engine;
		Table.playUntil(game, "round 2", () -> engine.round == 2 && Table.humanPlays(engine));

		back(game, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		// These values differ from the defaults ContinueGameListener uses for missing keys, false
		// and 0, so a lost key changes the snapshot.
		engine.canGreatComeback = true;
		engine.allAcesCount = 2;
		engine.emperorCount = 1;
		engine.canWasteNot = true;
		back(game, DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
		Table.stop(game);
		String saved = snapshot(engine);
		// GAMESTATE holds the ordinal of the phase at exit.
		assertEquals(GamePhase.values()[MainMenu.savedState.getInt("GAMESTATE")], engine.phase);

		menuController.resume();
		GameEngine resumed = run(Table.open(menu, R.id.BtnContinue, GameMain.class)).gameView.engine;
		assertEquals(saved, snapshot(resumed));

		menuController.pause();
		// After Table.freshProcess a new menu must still continue the same game, and play must
		// then go past the saved trick number.
		Table.freshProcess();
		MainMenu reopened = Table.menu().get();
		GameMain again = run(Table.open(reopened, R.id.BtnContinue, GameMain.class));
		assertEquals(saved, snapshot(again.gameView.engine));
		Table.playUntil(again, "the next trick", () -> again.gameView.engine.playNumber > engine.playNumber);
	}

	@Test
	public void leavingPausesTheThreadAndRecreationKeepsTheGame() {
		MainMenu menu = Table.menu().get();
		ActivityController<GameMain> controller = Table.open(menu, R.id.BtnStartGame, GameMain.class);
		GameMain game = run(controller);
		GameEngine engine = game.gameView.engine;
		Table.playUntil(game, "the human's first card", () -> Table.humanPlays(engine));
		controller.pause();
		assertEquals(2, game.gameView.thread.phase);
		controller.resume();
		assertEquals(1, game.gameView.thread.phase);

		Table.stop(game);
		String before = snapshot(engine);
		// recreate tears the activity down and builds it again, and the new GameMain must show the
		// same engine state.
		controller.recreate();
		GameMain recreated = controller.get();
		games.add(recreated);
		assertEquals(before, snapshot(recreated.gameView.engine));
	}

	@Test
	public void extrasOfTheGameScreen() {
		MainMenu menu = Table.menu().get();
		GameMain game = run(Table.open(menu, R.id.BtnStartGame, GameMain.class));
		GameEngine engine = game.gameView.engine;

		// The banner joins the layout once, though ads keep loading.
		shadowOf(Looper.getMainLooper()).idle();
		game.adView.loadAd(new AdRequest.Builder().build());
		shadowOf(Looper.getMainLooper()).idle();
		int banners = 0;
		for (int i = 0; i < game.rootLayout.getChildCount(); i++) {
			banners += game.rootLayout.getChildAt(i) == game.adView ? 1 : 0;
		}
		assertEquals(1, banners);

		// Sound is on: the deal plays through SoundManager.
		Table.await("the bids", () -> engine.phase.ordinal() >= GamePhase.BIDDING_FIRST.ordinal());
		assertTrue(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.player_press));

		// A tap on an AI badge makes it speak now and then.
		Table.playUntil(game, "the human's bid", () -> Table.humanBids(engine));
		// Waiting for quiet first keeps an earlier bubble from passing the check.
		Table.await("quiet at the table", () -> !hasChat(engine));
		float x = engine.bubbleX[0];
		float y = engine.bubbleY[0];
		long end = System.currentTimeMillis() + Table.WAIT_MS;
		// Taps repeat every 30 ms until a TextBubble appears, since one tap does not always make
		// the AI speak; the loop fails after Table.WAIT_MS.
		while (!hasChat(engine)) {
			assertTrue("an AI spoke", System.currentTimeMillis() < end);
			Table.tap(game, x, y);
			Table.sleep(30);
		}
	}

	/**
	 * Only TextBubble overlays count as chat.
	 */
	private static boolean hasChat(GameEngine engine) {
		for (int i = 0; i < engine.overlays.size(); i++) {
			TimedEffect effect = engine.overlays.get(i);
			if (effect instanceof TextBubble) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void noSoundWhenSoundIsOff() {
		MainMenu menu = Table.menu().get();
		// One click on the sound button turns sound off, since sound is on by default.
		menu.findViewById(R.id.BtnSound).performClick();
		GameMain game = run(Table.open(menu, R.id.BtnStartGame, GameMain.class));
		GameEngine engine = game.gameView.engine;
		Table.await("the bids", () -> engine.phase.ordinal() >= GamePhase.BIDDING_FIRST.ordinal());
		// The press sound heard in extrasOfTheGameScreen must be absent here.
		assertFalse(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.player_press));
	}
}
