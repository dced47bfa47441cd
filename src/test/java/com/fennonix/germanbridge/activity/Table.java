/*
 * Helpers through which tests play the human's seat. They launch and open screens, start and stop
 * the game thread by calling the view's surface callbacks directly, send single release touches,
 * and poll conditions with a bound of WAIT_MS. The game thread changes GameEngine fields while
 * these loops read them without locks, so every decision is re-read on each pass and followed by a
 * short sleep. showSurface must run before anything plays, and stop ends the thread afterwards.
 * legalBid, legalCard, expectedWinner and roundScore recompute the game's rules from the engine's
 * public fields so that tests can check the results.
 */
package com.fennonix.germanbridge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.fennonix.germanbridge.achievements.GameEngine;
import com.fennonix.germanbridge.achievements.GamePhase;
import com.fennonix.germanbridge.achievements.Records;
import com.fennonix.germanbridge.ai.Card;
import com.fennonix.germanbridge.ai.Player;
import com.fennonix.germanbridge.ai.Suit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Plays the human's seat through the screens as a person does: buttons on the menu, taps on the
 * game view, and waits (bounded) on the real game thread.
 */
final class Table {
	/**
	 * Each wait has this bound (30 s); playUntil allows eight times as long (240 s) because it may
	 * span a whole game.
	 */
	static final long WAIT_MS = 30000;

	/** Clears what the app keeps in statics between launches, as a fresh process would. */
	static void freshProcess() {
		MainMenu.setSavedState(null);
		MainMenu.askForRate = false;
		Records.clear();
	}

	static ActivityController<MainMenu> menu() {
		// setup() takes the activity through create, start, postCreate and resume, and makes it
		// visible.
		return Robolectric.buildActivity(MainMenu.class).setup();
	}

	/** Clicks a menu button and opens the screen it starts. */
	static <T extends android.app.Activity> ActivityController<T> open(MainMenu menu, int button, Class<T> screen) {
		menu.findViewById(button).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		// Checks that the click started the expected class, then builds the screen from that same
		// intent so that its extras arrive.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** The host creates the surface, which starts the game thread. */
	static void showSurface(GameMain game) {
		// Runs the main looper's queued tasks before the surface is handed over.
		shadowOf(Looper.getMainLooper()).idle();
		game.gameView.surfaceCreated(game.gameView.getHolder());
	}

	static void stop(GameMain game) {
		// Guards a game whose view was never made.
		if (game.gameView != null) {
			game.gameView.surfaceDestroyed(game.gameView.getHolder());
		}
	}

	static void tap(GameMain game, float x, float y) {
		// Only ACTION_UP is sent, with down and event times of 0, so the touch code must act on
		// the release alone.
		MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0);
		game.gameView.onTouch(game.gameView, event);
		event.recycle();
	}

	static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + WAIT_MS;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				// fail throws, so this ends the loop.
				fail("timed out waiting for " + what);
			}
			sleep(5);
		}
	}

	/** Taps the middle of the table until the condition holds; a bubble in the way takes a tap. */
	static void tapTableUntil(GameMain game, String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + WAIT_MS;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + " in " + game.gameView.engine.phase);
			}
			tapTable(game);
			// The 50 ms pause gives the game thread time to react before the next tap.
			sleep(50);
		}
	}

	/** Plays the human's legal bids and cards, and taps through the boards, until the condition holds. */
	static void playUntil(GameMain game, String what, BooleanSupplier condition) {
		GameEngine engine = game.gameView.engine;
		long end = System.currentTimeMillis() + 8 * WAIT_MS;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + " in " + engine.phase);
			}
			// Each pass does at most one thing: bid, play a card, or, while a trick, round or
			// game-end board is shown, tap its badge and then the middle of the table.
			if (humanBids(engine)) {
				bid(game, legalBid(engine));
			} else if (humanPlays(engine)) {
				play(game, legalCard(engine));
			} else if (engine.overlaysVisible && (engine.phase == GamePhase.PLAY_END_PRE
					|| engine.phase == GamePhase.ROUND_END || engine.phase == GamePhase.GAME_END_BOARD)) {
				tap(game, engine.badgeX, engine.badgeY);
				tapTable(game);
			}
			sleep(5);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interrupted sleep becomes a test failure instead of being ignored.
			throw new AssertionError(e);
		}
	}

	/** The seat whose turn the current phase is, or -1 outside bidding and play. */
	static int seatToAct(GameEngine engine) {
		GamePhase phase = engine.phase;
		int ordinal = phase.ordinal();
		// The four bidding phases, and likewise the four play phases, must be consecutive in
		// GamePhase. In round r the first bidder is seat (r-1)%4; for example, round 2 at
		// BIDDING_THIRD gives (1+2)%4 = 3, the human.
		if (ordinal >= GamePhase.BIDDING_FIRST.ordinal() && ordinal <= GamePhase.BIDDING_FOURTH.ordinal()) {
			return (engine.round - 1 + ordinal - GamePhase.BIDDING_FIRST.ordinal()) % 4;
		}
		if (ordinal >= GamePhase.PLAY_FIRST.ordinal() && ordinal <= GamePhase.PLAY_FOURTH.ordinal()) {
			// Play starts from startPlayer; for example, startPlayer 2 at PLAY_SECOND gives seat
			// 3.
			return (engine.startPlayer + ordinal - GamePhase.PLAY_FIRST.ordinal()) % 4;
		}
		return -1;
	}

	static boolean humanBids(GameEngine engine) {
		// A non-empty bid text and a bid of -1 mean that the human's bid display is up and no bid
		// has been made yet.
		return seatToAct(engine) == 3 && engine.phase.ordinal() <= GamePhase.BIDDING_FOURTH.ordinal()
				&& engine.overlaysVisible && engine.players[3].getBid() == -1 && !"".equals(engine.bidTexts[3]);
	}

	static boolean humanPlays(GameEngine engine) {
		// An empty trick slot means the human has not yet played to this trick.
		return seatToAct(engine) == 3 && engine.phase.ordinal() >= GamePhase.PLAY_FIRST.ordinal()
				&& engine.overlaysVisible && engine.trickCards[3] == null;
	}

	/** One trick, or two when the last bidder's one would make the bids add up to the cards in a hand. */
	static int legalBid(GameEngine engine) {
		// For example, with trickTarget 5 and totalBid 4, a last bid of 1 would make 5, so 2 is
		// bid instead.
		return engine.phase == GamePhase.BIDDING_FOURTH && engine.trickTarget - engine.totalBid == 1 ? 2 : 1;
	}

	/** Sets the pending bid with the arrows, then confirms it in the middle. */
	static void bid(GameMain game, int bid) {
		GameEngine engine = game.gameView.engine;
		// Each arrow tap moves the pending bid by one, and the text is re-read on every pass, so
		// it must always parse as an integer.
		while (Integer.parseInt(engine.bidTexts[3]) != bid) {
			boolean up = Integer.parseInt(engine.bidTexts[3]) < bid;
			tap(game, (up ? engine.rightOverlay : engine.leftOverlay).getBounds().exactCenterX(),
					(up ? engine.rightOverlay : engine.leftOverlay).getBounds().exactCenterY());
		}
		confirmBid(game);
	}

	static void confirmBid(GameMain game) {
		GameEngine engine = game.gameView.engine;
		tap(game, engine.dealBounds.centerX(), engine.dealBounds.centerY());
	}

	/** A card the rules allow: the led suit when the hand holds it, else any. */
	static Card legalCard(GameEngine engine) {
		Player human = engine.players[3];
		// When the human leads, nothing is led yet and the first card qualifies.
		Suit led = engine.startPlayer == 3 ? null : engine.trickCards[engine.startPlayer].suit;
		Card any = null;
		for (int i = 0; i < human.getHandSize(); i++) {
			Card card = human.peekCard(i);
			// Gives the first card of the led suit; otherwise the last card looked at, or null for
			// an empty hand.
			if (led == null || card.suit == led) {
				return card;
			}
			any = card;
		}
		return any;
	}

	/** First tap raises the card, the second plays it. */
	static void play(GameMain game, Card card) {
		// The first loop taps until the card is raised, the second until it reaches the trick; the
		// tap lands 35% across the card's bounds.
		while (!card.highlighted) {
			tap(game, card.bounds.left + card.bounds.width() * 0.35f, card.bounds.centerY());
		}
		while (game.gameView.engine.trickCards[3] == null) {
			tap(game, card.bounds.left + card.bounds.width() * 0.35f, card.bounds.centerY());
		}
	}

	/** A tap in the middle of the table, past any achievement bubble in the way. */
	static void tapTable(GameMain game) {
		GameEngine engine = game.gameView.engine;
		tap(game, engine.viewWidth / 2f, engine.viewHeight / 2f);
	}

	static boolean hasHighest(Card a, Card b, Suit trump, Suit led) {
		// A trump beats a non-trump, then a card of the led suit beats an off-suit card, and only
		// cards in the same class are compared by rank power.
		if ((a.suit == trump) != (b.suit == trump)) {
			return a.suit == trump;
		}
		if ((a.suit == led) != (b.suit == led)) {
			return a.suit == led;
		}
		return Card.rankPower(a.rank) > Card.rankPower(b.rank);
	}

	/** The seat whose card takes the trick: the highest trump, else the highest of the led suit. */
	static int expectedWinner(GameEngine engine) {
		Suit led = engine.trickCards[engine.startPlayer].suit;
		// Starts with the leader, and only a strictly higher card replaces it, so comparing the
		// leader with itself changes nothing.
		int best = engine.startPlayer;
		for (int seat = 0; seat < 4; seat++) {
			if (hasHighest(engine.trickCards[seat], engine.trickCards[best], engine.trump, led)) {
				best = seat;
			}
		}
		return best;
	}

	static void assertHand(GameEngine engine, int expected) {
		for (int seat = 0; seat < 4; seat++) {
			assertEquals("cards of seat " + seat, expected, engine.players[seat].getHandSize());
		}
		// The deck holds the undealt cards: with 3 cards each, 52 - 12 = 40 remain.
		assertTrue(engine.deck.size() == 52 - 4 * expected);
	}

	static int roundScore(Player player) {
		int tricks = player.getTricksTaken();
		int diff = tricks - player.getBid();
		// A bid that is made scores 10 plus the tricks squared, and a miss loses the difference
		// squared: bid 2 and take 2 gives 14, bid 3 and take 1 gives -4.
		return diff == 0 ? 10 + tricks * tricks : -diff * diff;
	}

	private Table() {
	}
}
