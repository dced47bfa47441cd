/*
 * Checks the rules that the touch code applies to the human's bids and cards. Each test opens a
 * real game screen from the menu, idles the main looper so that the screen is laid out, and then
 * sets engine fields by hand. Table.showSurface, which starts the game thread, is never called, so
 * between the test's own changes only the taps alter the engine. Taps land on the drawn bounds of
 * the arrows, the deal area and the cards, and the checks read bid texts, bids, raised cards, the
 * trick and the void marks.
 */
package com.fennonix.germanbridge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fennonix.germanbridge.R;
import com.fennonix.germanbridge.achievements.GameEngine;
import com.fennonix.germanbridge.achievements.GamePhase;
import com.fennonix.germanbridge.ai.Card;
import com.fennonix.germanbridge.ai.Player;
import com.fennonix.germanbridge.ai.Suit;
import com.fennonix.germanbridge.ai.Voids;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rules the touch code applies to the human's bids and cards, on a laid-out game screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchRulesTest {
	private GameMain game;
	private GameEngine engine;

	@Before
	public void setUp() {
		Table.freshProcess();
		game = Table.open(Table.menu().get(), R.id.BtnStartGame, GameMain.class).get();
		shadowOf(Looper.getMainLooper()).idle();
		engine = game.gameView.engine;
		engine.round = 1;
	}

	private void humanBidsAt(GamePhase phase) {
		engine.phase = phase;
		// A non-empty bid text is what marks the bid display as up, and "0" is where the arrows
		// start.
		engine.bidTexts[3] = "0";
		engine.overlaysVisible = true;
	}

	private void tap(android.graphics.drawable.Drawable arrow) {
		Table.tap(game, arrow.getBounds().exactCenterX(), arrow.getBounds().exactCenterY());
	}

	@Test
	public void lastBidderMayNotMakeTheBidsAddUp() {
		humanBidsAt(GamePhase.BIDDING_FOURTH);
		// With totalBid already equal to trickTarget, a last bid of 0 would make the bids add up,
		// so the confirm is refused and the bid stays -1; one step up to 1 is accepted and hides
		// the overlays.
		engine.totalBid = engine.trickTarget;
		Table.confirmBid(game);
		assertEquals(-1, engine.players[3].getBid());
		tap(engine.rightOverlay);
		Table.confirmBid(game);
		assertEquals(1, engine.players[3].getBid());
		assertFalse(engine.overlaysVisible);

		engine.players[3].setBid(-1);
		humanBidsAt(GamePhase.BIDDING_FIRST);
		engine.totalBid = engine.trickTarget;
		// The first bidder faces no such limit: the same totals accept 0.
		Table.confirmBid(game);
		assertEquals(0, engine.players[3].getBid());
	}

	@Test
	public void arrowsKeepTheBidBetweenZeroAndTheCardsInAHand() {
		// With 2 cards in a hand: left at 0 stays 0, three right taps stop at 2 and hide the right
		// arrow, and one left tap shows both arrows again.
		engine.trickTarget = 2;
		humanBidsAt(GamePhase.BIDDING_FIRST);
		tap(engine.leftOverlay);
		assertEquals("0", engine.bidTexts[3]);
		for (int i = 0; i < 3; i++) {
			tap(engine.rightOverlay);
		}
		assertEquals("2", engine.bidTexts[3]);
		assertFalse(engine.showRightOverlay);
		tap(engine.leftOverlay);
		assertEquals("1", engine.bidTexts[3]);
		assertTrue(engine.showLeftOverlay && engine.showRightOverlay);
	}

	private Card[] dealHuman() {
		// repositionHand gives the loaded cards their bounds so that taps can hit them; the tests
		// treat the first two cards as spades and the third as neither a spade nor a club.
		engine.players[3].loadState("0|1|0|||0;A;0.0;false|0;3;0.0;false|1;5;0.0;false|");
		engine.repositionHand();
		Player human = engine.players[3];
		return new Card[] { human.peekCard(0), human.peekCard(1), human.peekCard(2) };
	}

	private void aiLeads(Suit suit) {
		// With seat 2 leading, PLAY_SECOND is seat 3's turn; markPlayable marks which of the
		// human's cards may be tapped.
		engine.phase = GamePhase.PLAY_SECOND;
		engine.startPlayer = 2;
		engine.trickCards[2] = new Card(suit, "K", engine);
		engine.players[3].markPlayable(suit);
		engine.overlaysVisible = true;
	}

	private void tap(Card card) {
		Table.tap(game, card.bounds.left + card.bounds.width() * 0.35f, card.bounds.centerY());
	}

	@Test
	public void humanFollowsTheLedSuitWithARaiseAndASecondTap() {
		Card[] hand = dealHuman();
		aiLeads(Suit.SPADE);
		tap(hand[2]);
		assertFalse("a card off the led suit is not raised", hand[2].highlighted);
		tap(hand[1]);
		assertTrue(hand[1].highlighted);
		tap(hand[0]);
		assertTrue(hand[0].highlighted);
		// Raising a card lowers the one raised before it.
		assertFalse(hand[1].highlighted);
		tap(hand[0]);
		// A second tap on the raised card plays it into the trick, leaving two in hand; following
		// suit records no void.
		assertSame(hand[0], engine.trickCards[3]);
		assertEquals(2, engine.players[3].getHandSize());
		assertFalse(Voids.known(engine.players[3], Suit.SPADE));
	}

	@Test
	public void humanVoidInTheLedSuitMayPlayAnyCardAndIsKnownVoid() {
		Card[] hand = dealHuman();
		aiLeads(Suit.CLUB);
		tap(hand[2]);
		tap(hand[2]);
		assertSame(hand[2], engine.trickCards[3]);
		// Playing off the led suit marks only that suit as void.
		assertTrue(Voids.known(engine.players[3], Suit.CLUB));
		assertFalse(Voids.known(engine.players[3], Suit.HEART));
	}
}
