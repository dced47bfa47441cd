/*
 * Holds one seat's round state: the hand, bid, tricks taken, running score, the card on the table,
 * known void suits and a one-shot message, plus the display strings built from them. Hook methods
 * such as onTurnStart, onBid and onTrickEnd do nothing here and are left for subclasses to fill
 * in. serialize and loadState turn the state into a pipe-separated string and back. The trick
 * queries read the game's four players and trump suit, pick the current winner by sorting the
 * trick, and then test whether this hand holds a card that changes the outcome.
 */
package com.fennonix.germanbridge.ai;

import android.util.Log;

import com.fennonix.germanbridge.achievements.GameEngine;
import com.fennonix.germanbridge.order.DualRankComparator;
import com.fennonix.germanbridge.order.PreferredRankComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Player {
	protected GameEngine game = null;
	/**
	 * -1 means no bid yet; setBid clears the tricks text for that value.
	 */
	protected int bid = -1;
	protected int tricksTaken;
	protected int score;
	public Card playedCard = null;
	protected String pendingMessage = "";
	protected String scoreText = "";
	protected String tricksText = "";
	/**
	 * Indexed by Suit.value. markVoid sets entries and clearVoids resets them.
	 */
	protected boolean[] voidSuits = { false, false, false, false };
	protected List<Card> hand = new ArrayList<Card>();

	public Player(GameEngine g) {
		game = g;
	}

	public void onTurnStart() {
	}

	public boolean isAI() {
		return false;
	}

	/**
	 * Shows tricks taken over the bid; for example, 2 tricks on a bid of 3 gives "2/3".
	 */
	protected final void updateTricksText() {
		tricksText = String.valueOf(tricksTaken) + "/" + String.valueOf(bid);
	}

	public final String getTricksText() {
		return tricksText;
	}

	/**
	 * A fourteenth card is only logged; it is still added to the hand.
	 */
	public final void addCard(Card card) {
		if (hand.size() == 13) {
			Log.e("Player", "Got the 14th card!");
		}
		hand.add(card);
	}

	public final int getHandSize() {
		return hand.size();
	}

	public void onBid(int maxPartnerBid) {
	}

	public final int getBid() {
		return bid;
	}

	public void onSuitChange(Suit suit) {

	}

	public final void markVoid(Suit suit) {
		voidSuits[suit.value] = true;
	}

	public final void winTrick() {
		tricksTaken++;
		updateTricksText();
	}

	public final int getTricksTaken() {
		return tricksTaken;
	}

	/**
	 * Only the count is reset. tricksText keeps its old value until the next winTrick or setBid.
	 */
	public final void resetTricks() {
		tricksTaken = 0;
	}

	public final void clearVoids() {
		for (int i = 0; i < voidSuits.length; i++) {
			voidSuits[i] = false;
		}
	}

	/**
	 * For example, a score of 40 plus 10 gives "50pt".
	 */
	public final void addScore(int amount) {
		score += amount;
		scoreText = String.valueOf(score) + "pt";
	}

	public void onTrickEnd() {

	}

	public final int getScore() {
		return score;
	}

	public void onRoundEnd() {

	}

	/**
	 * Goes negative once more tricks are taken than bid. With no bid it is -1 minus the tricks.
	 */
	public final int getTricksRemaining() {
		return bid - tricksTaken;
	}

	public final String getScoreText() {
		return scoreText;
	}

	public void onPartnerPlayed(Player partner) {

	}

	public final void sortHand() {
		Collections.sort(hand);
	}

	public final void sortBySuit(Suit aboveAllTrump) {
		Collections.sort(hand, new PreferredRankComparator(aboveAllTrump));
	}

	public final void setBid(int newBid) {
		bid = newBid;
		if (bid == -1) {
			tricksText = "";
		} else {
			updateTricksText();
		}
	}

	/**
	 * Looks for the first card whose compareRank result is 0, removes it from the hand and records
	 * it as playedCard.
	 */
	public final Card playCard(Card card) {
		Card ret = null;
		for (int i = 0; i < hand.size(); ++i) {
			ret = hand.get(i);
			if (ret.compareRank(card) == 0) {
				hand.remove(i);
				playedCard = ret;

				return playedCard;
			}
		}
		playedCard = ret;
		return playedCard;
	}

	public final void setPendingMessage(String string) {
		pendingMessage = string;
	}

	/**
	 * Returns the message once and clears it, so a second call gives an empty string.
	 */
	public final String takePendingMessage() {
		String ret = pendingMessage;
		pendingMessage = "";
		return ret;
	}

	/**
	 * The layout is score|bid|tricks|played|message| followed by one field per card, each field
	 * ending in a pipe. An empty played field means no card is on the table. The message must not
	 * contain a pipe, because loadState splits on it.
	 */
	public final String serialize() {
		String ret = Integer.toString(score) + "|";
		ret += Integer.toString(bid) + "|";
		ret += Integer.toString(tricksTaken) + "|";
		if (playedCard != null) {
			ret += playedCard.serialize() + "|";
		} else {
			ret += "|";
		}
		ret += pendingMessage + "|";
		for (int i = 0; i < hand.size(); ++i) {
			ret += hand.get(i).serialize() + "|";
		}
		return ret;
	}

	public final void loadState(String state) {
		// split drops trailing empty fields, so the message and hand are read only when more than
		// four tokens remain.
		String[] tokens = state.split("\\|");
		score = Integer.valueOf(tokens[0]);
		scoreText = String.valueOf(score) + "pt";
		bid = Integer.valueOf(tokens[1]);
		tricksTaken = Integer.valueOf(tokens[2]);
		updateTricksText();
		if (!tokens[3].equals("")) {
			// Something was played
			playedCard = new Card(tokens[3], game);
		}
		if (4 < tokens.length) {
			// Appends to the message and adds cards to the existing hand rather than replacing
			// them, so this expects a freshly constructed player.
			pendingMessage += tokens[4];
			for (int i = 5; i < tokens.length; ++i) {
				Card card = new Card(tokens[i], game);
				hand.add(card);
			}
		}
	}

	/**
	 * Compares each of the four players' playedCard with the winning card, so every seat needs a
	 * non-null playedCard here.
	 */
	private Player findWinner(List<Card> trick) {
		Player ret = null;
		Card winner = pickWinningCard(trick);
		Player[] players = game.players;
		for (int i = 0; i < 4; i++) {
			if (players[i].playedCard.equals(winner)) {
				ret = players[i];
				break;
			}
		}
		return ret;
	}

	/**
	 * Sorts a copy so the caller's trick order is kept. The card the comparator orders first,
	 * given trump and the suit of trick.get(0), is taken as the winner. The trick must not be
	 * empty.
	 */
	public final Card pickWinningCard(List<Card> trick) {
		List<Card> trickCopy = new ArrayList<Card>();
		trickCopy.addAll(trick);
		Collections.sort(trickCopy, new DualRankComparator(game.trump, trick
				.get(0).suit));
		return trickCopy.get(0);
	}

	public final Card peekCard(int index) {
		Card ret = null;
		if (index < hand.size() && index >= 0) {
			ret = hand.get(index);
		} else {
			Log.e("Player", "Error in peeking.");
		}
		return ret;
	}
	
	/**
	 * With null, every card's selected flag is cleared. Otherwise, if the hand holds the given
	 * suit, cards of other suits get selected = true and matching cards get false. A hand without
	 * the suit has all flags cleared.
	 */
	public final void markPlayable(Suit suit)
	{
		if (suit == null) {
			for (int i = 0; i < hand.size(); i++) {
				Card card = hand.get(i);
				card.selected = false;
			}
		} else {
			boolean suitExists = false;
			for (int i = 0; i < hand.size(); i++) {
				Card card = hand.get(i);
				if (card.suit == suit) {
					suitExists = true;
					break;
				}
			}

			if (suitExists) {

				for (int i = 0; i < hand.size(); i++) {
					Card card = hand.get(i);
					if (card.suit == suit) {
						card.selected = false;
					} else {
						card.selected = true;
					}
				}
			} else {
				for (int i = 0; i < hand.size(); i++) {
					Card card = hand.get(i);
					card.selected = false;
				}
			}
		}
	}
	
	/**
	 * Expects a full four-card trick, since it reads trick.get(3). When someone else is winning,
	 * it looks for a card that beats the best one. When this player is winning, it looks for a
	 * card ranked below the second-best card.
	 */
	public final boolean canOvertake(List<Card> trick) {
		boolean ret = false;
		Player winner = findWinner(trick);
		if (winner != this) {
			// Goes on only when the current winner has already reached their bid and this hand
			// holds fewer cards than this player still needs.
			if (winner.bid <= winner.tricksTaken && hand.size() < bid - tricksTaken) {
				Suit proposedSuit = trick.get(0).suit;
				// Returns false when the fourth card follows the led suit.
				if (proposedSuit != trick.get(3).suit) {
					List<Card> suited = new ArrayList<Card>();
					List<Card> trump = new ArrayList<Card>();
	
					for (int i = 0; i < hand.size(); i++) {
						Card card = hand.get(i);
						if (card.suit == proposedSuit) {
							suited.add(card);
						}
						if (card.suit == game.trump) {
							trump.add(card);
						}
					}
					
					Card bestCard = pickWinningCard(trick);
					if (bestCard.suit == proposedSuit) {
						for (int i = 0; i < suited.size(); i++) {
							Card card = suited.get(i);
							if (Card.rankPower(card.rank) > Card.rankPower(bestCard.rank)) {
								return true;
							}
						}
						
						// Void in the led suit while the led suit is winning: any trump counts.
						if (suited.size() == 0) {
							if (trump.size() > 0) {
								return true;
							}
						}
					} else {
						if (suited.size() == 0) {
							for (int i = 0; i < trump.size(); i++) {
								Card card = trump.get(i);
								if (Card.rankPower(card.rank) > Card.rankPower(bestCard.rank)) {
									return true;
								}
							}
						}
					}
				}
			}
		} else {
			List<Card> trickCopy = new ArrayList<Card>();
			trickCopy.addAll(trick);
			Collections.sort(trickCopy, new DualRankComparator(game.trump, trick.get(0).suit));
			Card bestCard = trickCopy.get(0);
			Card secondBestCard = trickCopy.get(1);
			Player secondBestPlayer = null;
			
			Player[] players = game.players;
			for (int i = 0; i < 4; i++) {
				if (players[i].playedCard.equals(secondBestCard)) {
					secondBestPlayer = players[i];
				}
			}
			// Requires this hand to hold fewer cards than the second-best player still needs, and
			// requires this player to have reached their bid.
			if (hand.size() < secondBestPlayer.bid - secondBestPlayer.tricksTaken && bid <= tricksTaken) {
				Suit proposedSuit = trick.get(0).suit;
				List<Card> suited = new ArrayList<Card>();
				List<Card> trump = new ArrayList<Card>();
				List<Card> offSuit = new ArrayList<Card>();
				for (int i = 0; i < hand.size(); i++) {
					Card card = hand.get(i);
					if (card.suit == proposedSuit) {
						suited.add(card);
					}
					if (card.suit == game.trump) {
						trump.add(card);
					}
					if (card.suit != game.trump) {
						offSuit.add(card);
					}
				}
				
				if (secondBestCard.suit == proposedSuit) {
					for (int i = 0; i < suited.size(); i++) {
						Card card = suited.get(i);
						if (Card.rankPower(card.rank) < Card.rankPower(secondBestCard.rank)) {
							return true;
						}
					}
					
					if (suited.size() == 0) {
						// Void in the led suit: returns true when a trump is winning and any
						// non-trump card is held.
						if (bestCard.suit != proposedSuit && offSuit.size() > 0 /*Off-suit for play*/) {
							return true;
						}
					}
				} else {
					if (suited.size() == 0) {
						for (int i = 0; i < trump.size(); i++) {
							Card card = trump.get(i);
							if (Card.rankPower(card.rank) < Card.rankPower(secondBestCard.rank)) {
								return true;
							}
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Only checked when another player is winning and has exactly met their bid. Unlike
	 * canOvertake, this also adds the trick's fourth card to the suited and trump lists.
	 */
	public final boolean canWinTrick(List<Card> trick) {
		boolean ret = false;
		Player winner = findWinner(trick);
		if (winner != this) {
			if (winner.bid == winner.tricksTaken) {
				// The current winner has exactly made their bid

				Suit proposedSuit = trick.get(0).suit;
				List<Card> suited = new ArrayList<Card>();
				List<Card> trump = new ArrayList<Card>();

				for (int i = 0; i < hand.size(); i++) {
					Card card = hand.get(i);
					if (card.suit == proposedSuit) {
						suited.add(card);
					}
					if (card.suit == game.trump) {
						trump.add(card);
					}
				}
				// Count the last card of the trick as well
				if (trick.get(3).suit == proposedSuit)
					suited.add(trick.get(3));

				if (trick.get(3).suit == game.trump)
					trump.add(trick.get(3));

				Card bestCard = pickWinningCard(trick);
				if (bestCard.suit == proposedSuit) {
					for (int i = 0; i < suited.size(); i++) {
						Card card = suited.get(i);
						if (Card.rankPower(card.rank) > Card
								.rankPower(bestCard.rank)) {
							return true;
						}
					}
					// No card of the led suit, but a trump is available
					if (suited.size() == 0) {
						if (trump.size() > 0) {
							return true;
						}
					}
				} else {
					// The winning card is not of the led suit
					if (suited.size() == 0) {
						for (int i = 0; i < trump.size(); i++) {
							Card card = trump.get(i);
							if (Card.rankPower(card.rank) > Card
									.rankPower(bestCard.rank)) {
								return true;
							}
						}
					}
				}
			}
		}
		return ret;
	}
}
