/*
 * Plays whole games through the GameMain activity by acting for the human seat. The loop in
 * newGamePlaysToItsEnd polls the engine's phase every 5 ms, bids and plays legal moves and taps
 * past each trick and round board. It checks trick counts, scores and the final achievement count
 * against values predicted before each tap. aFourWayTieReachesTheResultBoard fakes a tied last
 * round while the activity is paused.
 */
package com.fennonix.germanbridge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fennonix.germanbridge.R;
import com.fennonix.germanbridge.achievements.AchievementManager;
import com.fennonix.germanbridge.achievements.GameEngine;
import com.fennonix.germanbridge.achievements.GamePhase;
import com.fennonix.germanbridge.ai.Card;
import com.fennonix.germanbridge.ai.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BitmapSurfaceShadow.class)
public class GameTest {
	private GameMain game;

	@Before
	public void setUp() {
		Table.freshProcess();
	}

	@After
	public void tearDown() {
		if (game != null) {
			Table.stop(game);
		}
	}

	private GameMain startGame(boolean speedFast) {
		MainMenu menu = Table.menu().get();
		// The speed button is clicked only when the menu's setting differs, since each click flips
		// it.
		if (menu.speedFast != speedFast) {
			menu.findViewById(R.id.BtnSpeed).performClick();
		}
		game = Table.open(menu, R.id.BtnStartGame, GameMain.class).get();
		Table.showSurface(game);
		return game;
	}

	@Test
	public void newGamePlaysToItsEnd() {
		startGame(false);
		GameEngine engine = game.gameView.engine;
		int[] scores = new int[4];
		int lastRound = 0;
		// 480000 ms is the 8-minute limit named in the failure message.
		long end = System.currentTimeMillis() + 480000;
		while (engine.phase != GamePhase.GAME_END) {
			assertTrue("game still running after 8 minutes", System.currentTimeMillis() < end);
			if (engine.round != lastRound && engine.phase == GamePhase.BIDDING_FIRST) {
				lastRound = engine.round;
				// Checked once per round, at its first bidding phase.
				Table.assertHand(engine, 13);
			}
			if (Table.humanBids(engine)) {
				Table.bid(game, Table.legalBid(engine));
			} else if (Table.humanPlays(engine)) {
				Card card = Table.legalCard(engine);
				assertFalse("a legal card is not greyed", card.selected);
				Table.play(game, card);
			} else if (engine.phase == GamePhase.PLAY_END_PRE && engine.overlaysVisible) {
				// The winner and the trick counts are read before the tap, so after it exactly the
				// winner gains one trick.
				int winner = Table.expectedWinner(engine);
				int[] tricks = new int[4];
				for (int seat = 0; seat < 4; seat++) {
					tricks[seat] = engine.players[seat].getTricksTaken();
				}
				// trickCards[0] becomes null once the trick is cleared, so the counts are compared
				// only then.
				Table.tapTableUntil(game, "the trick to be taken", () -> engine.phase != GamePhase.PLAY_END_PRE);
				Table.await("the trick to be counted", () -> engine.trickCards[0] == null);
				for (int seat = 0; seat < 4; seat++) {
					assertEquals("tricks of seat " + seat, tricks[seat] + (seat == winner ? 1 : 0),
							engine.players[seat].getTricksTaken());
				}
			} else if (engine.phase == GamePhase.ROUND_END && engine.overlaysVisible) {
				int total = 0;
				for (int seat = 0; seat < 4; seat++) {
					Player player = engine.players[seat];
					total += player.getTricksTaken();
					// The predicted score adds this round's score to the current one before the
					// tap applies it.
					scores[seat] = player.getScore() + Table.roundScore(player);
				}
				// Thirteen cards each make 13 tricks a round.
				assertEquals(13, total);
				int round = engine.round;
				Table.tapTableUntil(game, "the next round or the result board",
						() -> engine.round != round || engine.phase == GamePhase.GAME_END_BOARD);
				for (int seat = 0; seat < 4; seat++) {
					assertEquals("score of seat " + seat, scores[seat], engine.players[seat].getScore());
				}
			} else if (engine.phase == GamePhase.GAME_END_BOARD && engine.overlaysVisible) {
				Table.tap(game, engine.badgeX, engine.badgeY);
				Table.tapTable(game);
			}
			Table.sleep(5);
		}
		assertEquals(4, engine.round);
		// Collects the distinct opponent scores above the human's: for final scores 40, 40 and 10
		// against 30 the set is {40}, so the round count at index 1 must be 1.
		java.util.Set<Integer> higher = new java.util.HashSet<Integer>();
		for (int seat = 0; seat < 3; seat++) {
			if (scores[seat] > scores[3]) {
				higher.add(scores[seat]);
			}
		}
		assertEquals(1, AchievementManager.getRoundCounts()[higher.size()]);
		// A non-null saved state is planted so the assertion shows that leaving the finished game
		// clears it.
		MainMenu.setSavedState(new android.os.Bundle());
		Table.tapTable(game);
		assertTrue(game.isFinishing());
		assertNull(MainMenu.savedState);
	}

	@Test
	public void aFourWayTieReachesTheResultBoard() {
		ActivityController<GameMain> controller = Table.open(Table.menu().get(), R.id.BtnStartGame, GameMain.class);
		game = controller.get();
		Table.showSurface(game);
		GameEngine engine = game.gameView.engine;
		Table.playUntil(game, "the human's first card", () -> Table.humanPlays(engine));
		controller.pause();
		// The engine is edited only after the pause and a short wait, and resume lets the game
		// thread pick up the faked round end.
		Table.sleep(100);
		// The last round ends with every bid made on no tricks: all four score 10.
		engine.round = engine.roundCount;
		for (Player player : engine.players) {
			player.setBid(0);
		}
		engine.overlaysVisible = false;
		engine.showNotice = true;
		engine.phase = GamePhase.ROUND_END;
		controller.resume();
		Table.await("the result board", () -> engine.phase == GamePhase.GAME_END_BOARD && engine.overlaysVisible);
		assertEquals(10, engine.players[0].getScore());
		assertEquals(10, engine.players[3].getScore());
	}
}
