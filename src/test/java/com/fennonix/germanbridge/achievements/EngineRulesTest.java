/*
 * Rule tests run directly on a GameEngine with no game thread: setUp places a fresh engine at the
 * end of round 1 so checkAchievements can score hands built by result, and awards counts the
 * MessageBubble overlays that new achievements leave. Other tests drive startRound,
 * AIPlayer.makeBid, pickWinningCard, Card.animate, markPlayable and the serialize and loadState
 * pairs. Seat 3 is the human, and the manager's statistics follow only that seat.
 */
package com.fennonix.germanbridge.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fennonix.germanbridge.ai.AIPlayer;
import com.fennonix.germanbridge.ai.Card;
import com.fennonix.germanbridge.ai.MessageBubble;
import com.fennonix.germanbridge.ai.Player;
import com.fennonix.germanbridge.ai.Suit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineRulesTest {
	private GameEngine engine;

	@Before
	public void setUp() {
		// Records.clear resets the static achievement data that checkAchievements writes into.
		Records.clear();
		engine = new GameEngine(RuntimeEnvironment.getApplication());
		engine.phase = GamePhase.ROUND_END;
		engine.round = 1;
	}

	private void result(int seat, int bid, int tricks) {
		Player player = engine.players[seat];
		player.setBid(bid);
		for (int i = 0; i < tricks; i++) {
			player.winTrick();
		}
	}

	private int awards() {
		int count = 0;
		for (Object effect : engine.overlays) {
			count += effect instanceof MessageBubble ? 1 : 0;
		}
		return count;
	}

	@Test
	public void roundEndScoresMadeAndMissedBids() {
		result(0, 3, 3);
		result(1, 2, 0);
		result(2, 0, 0);
		result(3, 1, 3);
		engine.checkAchievements();
		// Made bids: bid 3 with 3 tricks gives 19 and bid 0 with none gives 10; the missed bids, 2
		// off in either direction, each give -4.
		assertEquals(19, engine.players[0].getScore());
		assertEquals(-4, engine.players[1].getScore());
		assertEquals(10, engine.players[2].getScore());
		assertEquals(-4, engine.players[3].getScore());
		assertEquals("Y", engine.recordCodes[0]);
		assertEquals("N", engine.recordCodes[3]);
		// The statistics follow seat 3 alone: its -4, its bid of 1 and its 3 tricks.
		assertEquals(-4, AchievementManager.getTotalScore());
		assertEquals(1.0, AchievementManager.getAverageBid(), 0.0);
		assertEquals(3.0, AchievementManager.getAverageTricks(), 0.0);
		assertEquals(0, awards());
	}

	@Test
	public void roundEndAwardsMilestonesOnce() {
		// Seat 3 starts at 110, already past 100, and makes a bid of 6, while the other three
		// seats each miss a bid of 1, so seat 3 is the only one to make its bid.
		engine.players[3].addScore(110);
		AchievementManager.addScore(495);
		result(3, 6, 6);
		for (int seat = 0; seat < 3; seat++) {
			result(seat, 1, 0);
		}
		engine.checkAchievements();
		assertTrue(engine.reached100);
		assertTrue(engine.reached150);
		assertEquals(1, AchievementManager.getState(Achievement.PLUS_100));
		assertEquals(1, AchievementManager.getState(Achievement.PLUS_150));
		assertEquals(-1, AchievementManager.getState(Achievement.APPRENTICE));
		assertEquals(1, AchievementManager.getState(Achievement.LONE_SURVIVOR));
		assertEquals(1, AchievementManager.getState(Achievement.MAKE_6));
		assertEquals(5, awards());

		// A second call on the same results changes nothing: PLUS_100 stays 1 instead of counting
		// up the way a repeated unlock does.
		engine.checkAchievements();
		assertEquals(1, AchievementManager.getState(Achievement.PLUS_100));
		assertEquals(-1, AchievementManager.getState(Achievement.APPRENTICE));
	}

	@Test
	public void hundredPlusCountsOnlyInFourRoundGames() {
		engine.roundCount = 8;
		// 95 plus the 10 of a made zero bid passes 100, but with 8 rounds no milestone is set.
		engine.players[3].addScore(95);
		result(3, 0, 0);
		engine.checkAchievements();
		assertFalse(engine.reached100);
		assertEquals(0, AchievementManager.getState(Achievement.PLUS_100));
	}

	@Test
	public void dealGivesThirteenEachOrTheRoundNumber() {
		engine.startRound();
		// Cards are keyed by suit and rank, so a card dealt twice would shrink the set below 52.
		Set<String> cards = new HashSet<String>();
		for (Player player : engine.players) {
			assertEquals(13, player.getHandSize());
			for (int i = 0; i < 13; i++) {
				cards.add(player.peekCard(i).suit + player.peekCard(i).rank);
			}
		}
		assertEquals(52, cards.size());
		assertEquals(0, engine.deck.size());

		GameEngine traditional = new GameEngine(RuntimeEnvironment.getApplication());
		// With 13 rounds the first deal gives one card each, leaving 52 minus 4, which is 48.
		traditional.roundCount = 13;
		traditional.startRound();
		assertEquals(1, traditional.trickTarget);
		for (Player player : traditional.players) {
			assertEquals(1, player.getHandSize());
		}
		assertEquals(48, traditional.deck.size());
	}

	@Test
	public void aiBidNeverMakesTheBidsAddUp() {
		for (int deal = 0; deal < 20; deal++) {
			// Each pass clears the played cards, the deck and the round and empties every hand
			// through playCard, so all 20 deals start alike.
			engine.playedCardsAll.clear();
			engine.deck = null;
			engine.round = 0;
			for (Player player : engine.players) {
				while (player.getHandSize() > 0) {
					player.playCard(player.peekCard(0));
				}
			}
			engine.startRound();
			AIPlayer ai = (AIPlayer) engine.players[0];
			// -1 forbids nothing; passing the natural bid forbids it, and the AI moves one step
			// away but never below 0, so a natural 0 must become 1.
			int natural = ai.makeBid(-1);
			int bid = ai.makeBid(natural);
			assertNotEquals(natural, bid);
			assertEquals(1, Math.abs(bid - natural));
			assertTrue(bid >= 0);
		}
	}

	@Test
	public void trickGoesToTheHighestTrumpElseTheHighestOfTheLedSuit() {
		engine.trump = Suit.SPADE;
		Player human = engine.players[3];
		List<Card> trick = new ArrayList<Card>();
		trick.add(new Card(Suit.HEART, "K", engine));
		trick.add(new Card(Suit.HEART, "A", engine));
		trick.add(new Card(Suit.CLUB, "A", engine));
		trick.add(new Card(Suit.DIAMOND, "3", engine));
		assertEquals(new Card(Suit.HEART, "A", engine), human.pickWinningCard(trick));
		// Adding two spades, the trump, makes the higher one, the 5, beat the ace of hearts, which
		// the led suit had made the winner.
		trick.add(2, new Card(Suit.SPADE, "2", engine));
		trick.add(new Card(Suit.SPADE, "5", engine));
		assertEquals(new Card(Suit.SPADE, "5", engine), human.pickWinningCard(trick));
	}

	@Test
	public void dealtCardMovesStepByStepToItsTargetInEitherDirection() {
		Card card = new Card(Suit.HEART, "7", engine);
		card.moveTo(100, 100);
		card.targetX = 0;
		card.targetY = 200;
		// From (100, 100) toward (0, 200), animate(100) reaches the midpoint and animate(200)
		// reaches the target, with x falling and y rising at the same pace.
		card.animate(100);
		assertEquals(50, card.bounds.left, 0.01);
		assertEquals(150, card.bounds.top, 0.01);
		card.animate(200);
		assertEquals(0, card.bounds.left, 0.01);
		assertEquals(200, card.bounds.top, 0.01);
	}

	@Test
	public void humanHandIsMarkedToFollowTheLedSuit() {
		Player human = engine.players[3];
		human.loadState("0|1|0|||0;A;0.0;false|1;5;0.0;false|");
		// selected means greyed, as GameTest checks: with spades led only the second card is
		// greyed, and with clubs led neither is, so the hand has no club.
		human.markPlayable(Suit.SPADE);
		assertFalse(human.peekCard(0).selected);
		assertTrue(human.peekCard(1).selected);
		human.markPlayable(Suit.CLUB);
		assertFalse(human.peekCard(0).selected || human.peekCard(1).selected);
	}

	@Test
	public void playersAndCardsSurviveSerialization() {
		Card card = new Card(Suit.DIAMOND, "10", engine);
		card.weight = 0.5;
		card.faceUp = true;
		Card copy = new Card(card.serialize(), engine);
		assertEquals(card, copy);
		assertEquals(0.5, copy.weight, 0.0);
		assertTrue(copy.faceUp);

		engine.startRound();
		Player ai = engine.players[1];
		ai.setBid(4);
		ai.winTrick();
		ai.addScore(-9);
		ai.playCard(ai.peekCard(0));
		ai.setPendingMessage("hello");
		Player restored = new Player(engine);
		// A player restored from its string serializes the same: 13 dealt minus 1 played leaves
		// 12, and the text shows tricks over bid, 1/4.
		restored.loadState(ai.serialize());
		assertEquals(ai.serialize(), restored.serialize());
		assertEquals(12, restored.getHandSize());
		assertEquals("1/4", restored.getTricksText());
	}
}
