/*
 * Chooses bids and card plays for a computer-controlled player in a trick-taking game, and sets
 * chat lines in pendingMessage when game events arrive. makeBid gives each card a weight, rounds
 * the total into a bid, moves off a forbidden bid and marks the first bid cards of the sorted hand
 * face up. Those faceUp flags, together with getTricksRemaining, drive needsMoreTricks and
 * isBehindBid, which the lead and follow routines consult before choosing. playCard dispatches on
 * the trick size to its own lead logic or to playSecond, playThird or playFourth. Each of these
 * splits the hand into per-suit lists indexed by Suit.value and removes the chosen card from hand.
 * isHighestRemaining and the two unseen counters compare the hand against the game's shared
 * played-card list.
 */
package com.fennonix.germanbridge.ai;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.fennonix.germanbridge.R;
import com.fennonix.germanbridge.achievements.GameEngine;
import com.fennonix.germanbridge.order.WeightThenRankComparator;
import com.fennonix.germanbridge.order.DualRankComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Extends AvatarPlayer and overrides its event hooks. The hand, bid, playedCard, pendingMessage
 * and game fields used throughout are inherited rather than declared here.
 */
public final class AIPlayer extends AvatarPlayer {

	/**
	 * A single generator shared by every instance, used for the starting phrase index and for the
	 * modulo rolls in the event hooks.
	 */
	private static final Random random = new Random();

	/**
	 * Fills phrases with two touch lines and starts phraseIndex on one of them at random, so
	 * different players can begin speakRandom on different phrases.
	 */
	public AIPlayer(final String nameIn, final Drawable iconIn, final GameEngine gameIn) {
		super(nameIn, iconIn, gameIn);
		final int roll = Math.abs(random.nextInt());
		
		phrases.add(game.resources.getText(R.string.player_touched_1).toString());
		phrases.add(game.resources.getText(R.string.player_touched_2).toString());
		
		// phrases holds exactly two entries here, so this is roll % 2 and gives 0 or 1.
		this.phraseIndex = roll % this.phrases.size();
		// Stores the list object game holds at construction; the highest-remaining and unseen
		// counts only see later plays if game keeps adding to this same list rather than replacing
		// it.
		this.playedCardsAll = game.playedCardsAll;
	}
	
	/**
	 * Read only by isHighestRemaining, countHigherUnseen and countLowerUnseen, and stays null
	 * until the constructor assigns it.
	 */
	private List playedCardsAll = null;
	/**
	 * Index of the phrase speakRandom will use next; it wraps to 0 after the last entry.
	 */
	private int phraseIndex = 0;
	/**
	 * Raw list of String lines, filled only in the constructor.
	 */
	private List phrases = new ArrayList();
	
	/**
	 * Picks and removes the second card of a trick. While tricks remain and isBehindBid is false,
	 * it runs numbered steps that either play the highest remaining led-suit card or play under
	 * the lead; otherwise it follows with a card below the lead where it can. It relies on hand
	 * order: index 0 of each suit list is the first card of that suit in hand, which after makeBid
	 * is the WeightThenRankComparator order.
	 */
	private Card playSecond(final List trick, final List players) {
		{
			// Builds a debug dump of the hand for logcat; suit and rank pairs are joined with no
			// separator between cards.
			String handText = "";
			for(int i = 0; i < this.hand.size(); i++) {
				final Card card = this.hand.get(i);
				handText += card.suit + " " + card.rank;
			}
			Log.d("playCardSecond", handText);
		}

		Card sortTemp = null;

		// throws on an empty hand
		this.hand.get(0);
		
		// sort cards by suit
		final List suitSpades = new ArrayList();
		final List suitHearts = new ArrayList();
		final List suitClubs = new ArrayList();
		final List suitDiamonds = new ArrayList();
		for (int z = 0; z < this.hand.size(); z++) {
			final Card checkMe = this.hand.get(z);
			if (checkMe.suit == Suit.SPADE) {
				suitSpades.add(checkMe);
			} else if (checkMe.suit == Suit.HEART) {
				suitHearts.add(checkMe);
			} else if (checkMe.suit == Suit.CLUB) {
				suitClubs.add(checkMe);
			} else if (checkMe.suit == Suit.DIAMOND) {
				suitDiamonds.add(checkMe);
			}
		}
		// suitAll is indexed by Suit.value, so this add order must match the SPADE, HEART, CLUB
		// and DIAMOND values for suitAll.get(leadSuit.value) and the trump lookups to land on the
		// right list.
		final List suitAll = new ArrayList();
		suitAll.add(suitSpades);
		suitAll.add(suitHearts);
		suitAll.add(suitClubs);
		suitAll.add(suitDiamonds);
		
		// trick.get(0) is the led card, so trick must be non-empty; playCard calls this method
		// only when the trick holds exactly one card.
		final Card lead = (Card)trick.get(0);
		final Suit leadSuit = ((Card)trick.get(0)).suit;

		// The else branch runs when getTricksRemaining() is zero or less, or when isBehindBid
		// reports an uncovered shortfall.
		if ( this.getTricksRemaining() > 0 && ! this.isBehindBid() ) {
			// 1. if player can play an uncontested card
			final List thisSuit = (List)suitAll.get(leadSuit.value);
			if (thisSuit.size() != 0) {
				sortTemp = (Card)thisSuit.get(0);
				// The first led-suit card is played only if every higher card of its suit is
				// either held or already played, and it is face up or needsMoreTricks is true.
				if (this.isHighestRemaining(sortTemp) && (sortTemp.faceUp || this.needsMoreTricks()) ) {
					this.removeFromHand(sortTemp);
					return sortTemp;
				}	
			}
			// 2. if player can play a card lower than the one led
			for (int i = thisSuit.size() - 1; i >= 0; i--) {
				// Walks from the last led-suit card toward the first and plays the first face-down
				// card ranked below the lead; on reaching index 0 it plays that card, so a
				// non-empty led suit always returns from this loop.
				sortTemp = (Card)thisSuit.get(i);
				if ( i == 0 ) {
					this.removeFromHand(sortTemp);
					return sortTemp;
				}
				if ( Card.rankPower(lead.rank) > Card.rankPower(sortTemp.rank) && !sortTemp.faceUp) {
					this.removeFromHand(sortTemp);
					return sortTemp;
				}
			}			// 3. if player has another card in this suit
			if (thisSuit.size() != 0) {
				sortTemp = (Card)thisSuit.get( thisSuit.size() - 1 );
				this.removeFromHand(sortTemp);
				return sortTemp;
			} else {
				// 4. if player has a trump card
				boolean someoneOutOfSuit = false;
				// check whether another player is void in the led suit but not in trump
				if (leadSuit.value == game.trump.value) {
					// A trump lead leaves someoneOutOfSuit false, so the trump search below runs.
					someoneOutOfSuit = false;
				} else {
					for (int i = 0; i < players.size(); i++) {
						final Player checkMePlayer = (Player)players.get(i);
						// Looks for any player flagged in voidSuits for the led suit but not for
						// trump; a trump lead never triggers it.
						if (checkMePlayer.voidSuits[leadSuit.value] && ! checkMePlayer.voidSuits[game.trump.value]) {
							someoneOutOfSuit = true;
							break;
						}
					}
				}
				// When some player is void in the led suit but still holds trump, only a message
				// is set and no trump is played; control falls through to the discard.
				if ( someoneOutOfSuit ) {
					this.pendingMessage = game.resources.getText(R.string.player_yellow_bird_1).toString();
				} else {
					final List thisSuitTrump = (List)suitAll.get(game.trump.value);
					// Scans trumps from last to first. If needsMoreTricks is true, the last trump
					// is played at once; otherwise the last face-up trump is played, and face-down
					// trumps are kept.
					for (int i = thisSuitTrump.size() - 1; i >= 0; i--) {
						sortTemp = (Card)thisSuitTrump.get(i);
						if (this.needsMoreTricks()) {
							this.removeFromHand(sortTemp);
							return sortTemp;
						} else if (sortTemp.faceUp) {
							this.removeFromHand(sortTemp);
							return sortTemp;
						}
					}
				}
			}
			// 5. otherwise discard
			if ( this.needsMoreTricks() ) {
				sortTemp = this.hand.get( this.hand.size() - 1 );
				this.removeFromHand(sortTemp);
				return sortTemp;				
			} else {
				// When no more tricks are needed, scans from the end for a face-down card with
				// positive weight, keeping face-up and zero-weight cards; if none is found, the
				// last card in hand is played below.
				for (int i = this.hand.size() - 1; i >= 0; i--) {
					sortTemp = this.hand.get( i );
					if (sortTemp.weight > 0 && ! sortTemp.faceUp) {
						this.removeFromHand(sortTemp);
						return sortTemp;
					}
				}
			}
			sortTemp = this.hand.get( this.hand.size() - 1 );
			this.removeFromHand(sortTemp);
			return sortTemp;
		} else {
			// Plays the lone led-suit card, or else the first one ranked below the lead; if none
			// is lower, the last led-suit card is played just after.
			final List thisSuit = (List)suitAll.get(leadSuit.value);
			for (int i = 0; i < thisSuit.size(); i++) {
				sortTemp = (Card)thisSuit.get(i);
				if (thisSuit.size() == 1) {
					this.removeFromHand(sortTemp);
					return sortTemp;
				} else if (Card.rankPower(lead.rank) > Card.rankPower(sortTemp.rank)) {
					this.removeFromHand(sortTemp);
					return sortTemp;
				}
			}
			if (thisSuit.size() != 0) {
				sortTemp = (Card)thisSuit.get( thisSuit.size() - 1 );
				this.removeFromHand(sortTemp);
				return sortTemp;
			}
			// With no card of the led suit, picks from suits other than trump and the led suit,
			// choosing the first after the WeightThenRankComparator sort.
			final List playable = new ArrayList();
			for (int i = 0; i < suitAll.size(); i++) {
				if ( i != game.trump.value && i != leadSuit.value ) {
					final List thisSuitHigh = (List)suitAll.get(i);
					for (int j = 0; j < thisSuitHigh.size(); j++) {
						playable.add( thisSuitHigh.get(j) );
					}
				}
			}
			if (playable.size() !=0) {
				Collections.sort( playable, new WeightThenRankComparator() );
				sortTemp = (Card)playable.get( 0 );
				this.removeFromHand(sortTemp);
				return sortTemp;
			}
			// Reached when there is no led-suit card and nothing outside trump, so the last card
			// in hand is played.
			sortTemp = this.hand.get( this.hand.size() - 1 );
			this.removeFromHand(sortTemp);
			return sortTemp;
		}
	}
	
	/**
	 * Third-seat version of playSecond. It measures against pickWinningCard(trick) rather than the
	 * led card, and before trumping it checks that its trump would beat a trump that is already
	 * winning.
	 */
	private Card playThird(final List trick, final List players) {
		Card sortTemp = null;

		// throws on an empty hand
		this.hand.get(0);
		
		// sort cards by suit
		final List suitSpades = new ArrayList();
		final List suitHearts = new ArrayList();
		final List suitClubs = new ArrayList();
		final List suitDiamonds = new ArrayList();
		for (int z = 0; z < this.hand.size(); z++) {
			final Card checkMe = this.hand.get(z);
			if (checkMe.suit == Suit.SPADE) {
				suitSpades.add(checkMe);
			} else if (checkMe.suit == Suit.HEART) {
				suitHearts.add(checkMe);
			} else if (checkMe.suit == Suit.CLUB) {
				suitClubs.add(checkMe);
			} else if (checkMe.suit == Suit.DIAMOND) {
				suitDiamonds.add(checkMe);
			}
		}
		final List suitAll = new ArrayList();
		suitAll.add(suitSpades);
		suitAll.add(suitHearts);
		suitAll.add(suitClubs);
		suitAll.add(suitDiamonds);
		
		final Suit leadSuit = ((Card)trick.get(0)).suit;
		// When the winning card is from another suit, the led-suit comparisons below are skipped.
		final Card trickWinningCard = this.pickWinningCard(trick);

		if ( this.getTricksRemaining() > 0 && ! this.isBehindBid() ) {
			// 1. if player can play an uncontested card
			final List thisSuit = (List)suitAll.get(leadSuit.value);
			// The highest-remaining play is tried only while the winning card is still of the led
			// suit.
			if (trickWinningCard.suit == leadSuit && thisSuit.size() != 0) {
				sortTemp = (Card)thisSuit.get(0);
				if (this.isHighestRemaining(sortTemp) && (sortTemp.faceUp || this.needsMoreTricks()) ) {
					this.removeFromHand(sortTemp);
					return sortTemp;
				}	
			}
			// 2. if player can play a card lower than the winning one
			for (int i = thisSuit.size() - 1; i >= 0; i--) {
				// Reaching index 0 plays that card. Before that, the first face-down card from the
				// end ranked below the winning card is played, but only while the winning card is
				// of the led suit.
				sortTemp = (Card)thisSuit.get(i);
				if ( i == 0 ) {
					this.removeFromHand(sortTemp);
					return sortTemp;
				}
				if (trickWinningCard.suit == leadSuit && Card.rankPower(trickWinningCard.rank) > Card.rankPower(sortTemp.rank) && ! sortTemp.faceUp) {
					this.removeFromHand(sortTemp);
					return sortTemp;
				}
			}
			// 3. if player has another card in this suit
			if (thisSuit.size() != 0) {
				sortTemp = (Card)thisSuit.get( thisSuit.size() - 1 );
				this.removeFromHand(sortTemp);
				return sortTemp;
			} else {
				// 4. if player has a trump card
				boolean someoneOutOfSuit = false;
				// check whether another player is void in the led suit but not in trump
				if (leadSuit.value == game.trump.value) {
					someoneOutOfSuit = false;
				} else {
					for (int i = 0; i < players.size(); i++) {
						final Player checkMePlayer = (Player)players.get(i);
						if (checkMePlayer.voidSuits[leadSuit.value] && ! checkMePlayer.voidSuits[game.trump.value]) {
							someoneOutOfSuit = true;
							break;
						}
					}
				}
				if ( someoneOutOfSuit ) {
					this.pendingMessage = game.resources.getText(R.string.player_yellow_bird_1).toString();
				} else {
					final List thisSuitTrump = (List)suitAll.get(game.trump.value);
					for (int i = thisSuitTrump.size() - 1; i >= 0; i--) {
						sortTemp = (Card)thisSuitTrump.get(i);
						if (this.needsMoreTricks()) {
							// A trump is used only if the trick is not already held by a trump or
							// this trump's rank power is higher. A held trump ranked below the
							// winning trump is skipped, and the scan moves on toward the first.
							if (trickWinningCard.suit != game.trump || Card.rankPower(sortTemp.rank) > Card.rankPower(trickWinningCard.rank)) {
								this.removeFromHand(sortTemp);
								return sortTemp;
							}
						} else if (sortTemp.faceUp) {
							if (trickWinningCard.suit != game.trump || Card.rankPower(sortTemp.rank) > Card.rankPower(trickWinningCard.rank)) {
								this.removeFromHand(sortTemp);
								return sortTemp;
							}
						}
					}
				}
			}
			// 5. otherwise discard
			if ( this.needsMoreTricks() ) {
				sortTemp = this.hand.get( this.hand.size() - 1 );
				this.removeFromHand(sortTemp);
				return sortTemp;				
			} else {
				// Uses the same discard order as playSecond: the last face-down card with positive
				// weight, and otherwise the last card.
				for (int i = this.hand.size() - 1; i >= 0; i--) {
					sortTemp = this.hand.get( i );
					if (sortTemp.weight > 0 && ! sortTemp.faceUp) {
						this.removeFromHand(sortTemp);
						return sortTemp;
					}
				}
			}
			sortTemp = this.hand.get( this.hand.size() - 1 );
			this.removeFromHand(sortTemp);
			return sortTemp;
		} else {
			// If the winning card is not of the led suit, the first led-suit card is played
			// regardless of rank. Otherwise it plays the lone card, the first card ranked below
			// the winner, or failing both the last led-suit card.
			final List thisSuit = (List)suitAll.get(leadSuit.value);
			for (int i = 0; i < thisSuit.size(); i++) {
				sortTemp = (Card)thisSuit.get(i);
				if (thisSuit.size() == 1) {
					this.removeFromHand(sortTemp);
					return sortTemp;
				} else if ( trickWinningCard.suit != leadSuit) {
					sortTemp = (Card)thisSuit.get(0);
					this.removeFromHand(sortTemp);
					return sortTemp;
				} else if (Card.rankPower(trickWinningCard.rank) > Card.rankPower(sortTemp.rank)) {
					this.removeFromHand(sortTemp);
					return sortTemp;
				}
			}
			if (thisSuit.size() != 0) {
				sortTemp = (Card)thisSuit.get( thisSuit.size() - 1 );
				this.removeFromHand(sortTemp);
				return sortTemp;
			}
			// winning card is a trump: play a lower trump if there is one
			if (trickWinningCard.suit == game.trump) {
				final List thisSuitTrump = (List)suitAll.get(game.trump.value);
				for (int i = 0; i < thisSuitTrump.size(); i++) {
					sortTemp = (Card)thisSuitTrump.get(i);
					if (Card.rankPower(sortTemp.rank) < Card.rankPower(trickWinningCard.rank)) {
						this.removeFromHand(sortTemp);
						return sortTemp;						
					}
				}
			}
			// Only trump is excluded here; the led-suit list is already empty at this point.
			final List playable = new ArrayList();
			for (int i = 0; i < suitAll.size(); i++) {
				if ( i != game.trump.value ) {
					final List thisSuitHigh = (List)suitAll.get(i);
					for (int j = 0; j < thisSuitHigh.size(); j++) {
						playable.add( thisSuitHigh.get(j) );
					}
				}
			}
			if (playable.size() !=0) {
				Collections.sort( playable, new WeightThenRankComparator() );
				sortTemp = (Card)playable.get( 0 );
				this.removeFromHand(sortTemp);
				return sortTemp;
			}
			sortTemp = this.hand.get( this.hand.size() - 1 );
			this.removeFromHand(sortTemp);
			return sortTemp;
		}
	}
	
	/**
	 * Returns true when every rank power from A's down to just above highCard's is found in the
	 * same suit, either held or in playedCardsAll. For example, with two higher rank powers, one
	 * held and one played, the result is true; if either is neither held nor played, it is false.
	 * A card at A's power or above returns true without looping.
	 */
	private boolean isHighestRemaining(final Card highCard) {
		int index = Card.rankPower(highCard.rank);
		boolean highest = true;
		for (int i = Card.rankPower("A"); i > index; i--) {
			// inHand is set by either a held card or a played card, so it means "accounted for".
			boolean inHand = false;
			for (int j = 0; j < this.hand.size(); j++) {
				final Card checkMe = this.hand.get(j);				
				if ( checkMe.suit == highCard.suit && i == Card.rankPower(checkMe.rank)) {
					inHand = true;
					break;
				}
			}
			for (int k = 0; k < this.playedCardsAll.size(); k++) {
				final Card checkMePlayed = (Card)this.playedCardsAll.get(k);
				if ( checkMePlayed.suit == highCard.suit && i == Card.rankPower(checkMePlayed.rank)) {
					inHand = true;
					break;
				}
			}
			if (!inHand) {
				highest = false;
				break;
			}
		}
		return highest;
	}
	
	/**
	 * Counts rank powers above highCard, up to A's, in its suit that are neither held nor played.
	 * Each rank adds one, then takes one back if held and one if played. For example, three higher
	 * rank powers with one held and one played give 1. The lead logic uses a result of 1 to find
	 * the card sitting under a single outstanding higher card.
	 */
	private int countHigherUnseen(final Card highCard) {
		final int index = Card.rankPower(highCard.rank);
		int unseen = 0;
		for (int i = Card.rankPower("A"); i > index; i--) {
			unseen++;
			for (int j = 0; j < this.hand.size(); j++) {
				final Card checkMe = this.hand.get(j);				
				if ( checkMe.suit == highCard.suit && i == Card.rankPower(checkMe.rank)) {
					unseen--;
					break;
				}
			}
			for (int k = 0; k < this.playedCardsAll.size(); k++) {
				final Card checkMePlayed = (Card)this.playedCardsAll.get(k);
				if ( checkMePlayed.suit == highCard.suit && i == Card.rankPower(checkMePlayed.rank)) {
					unseen--;
					break;
				}
			}
		}
		return unseen;
	}
	
	/**
	 * Mirror of countHigherUnseen for rank powers from 2's up to just below highCard; a card at
	 * 2's power or below returns 0. The else-branch lead in playCard uses it to prefer cards with
	 * the fewest unseen lower cards.
	 */
	private int countLowerUnseen(final Card highCard) {
		final int index = Card.rankPower(highCard.rank);
		int unseen = 0;
		for (int i = Card.rankPower("2"); i < index; i++) {
			unseen++;
			for (int j = 0; j < this.hand.size(); j++) {
				final Card checkMe = this.hand.get(j);				
				if ( checkMe.suit == highCard.suit && i == Card.rankPower(checkMe.rank)) {
					unseen--;
					break;
				}
			}
			for (int k = 0; k < this.playedCardsAll.size(); k++) {
				final Card checkMePlayed = (Card)this.playedCardsAll.get(k);
				if ( checkMePlayed.suit == highCard.suit && i == Card.rankPower(checkMePlayed.rank)) {
					unseen--;
					break;
				}
			}
		}
		return unseen;
	}
	
	/**
	 * Fourth-seat version of the play logic. It takes no players list, so it never checks for void
	 * players before trumping. In its else branch, the no-lower-card case and the last resort take
	 * the first card rather than the last.
	 */
	private Card playFourth(final List trick) {
		Card sortTemp = null;

		// throws on an empty hand
		this.hand.get(0);

		// sort cards by suit
		final List suitSpades = new ArrayList();
		final List suitHearts = new ArrayList();
		final List suitClubs = new ArrayList();
		final List suitDiamonds = new ArrayList();
		for (int z = 0; z < this.hand.size(); z++) {
			final Card checkMe = this.hand.get(z);
			if (checkMe.suit == Suit.SPADE) {
				suitSpades.add(checkMe);
			} else if (checkMe.suit == Suit.HEART) {
				suitHearts.add(checkMe);
			} else if (checkMe.suit == Suit.CLUB) {
				suitClubs.add(checkMe);
			} else if (checkMe.suit == Suit.DIAMOND) {
				suitDiamonds.add(checkMe);
			}
		}
		final List suitAll = new ArrayList();
		suitAll.add(suitSpades);
		suitAll.add(suitHearts);
		suitAll.add(suitClubs);
		suitAll.add(suitDiamonds);
		
		final Suit leadSuit = ((Card)trick.get(0)).suit;
		final Card trickWinningCard = this.pickWinningCard(trick);

		if ( this.getTricksRemaining() > 0 && ! this.isBehindBid() ) {
			// 1. if player can play an uncontested card
			final List thisSuit = (List)suitAll.get(leadSuit.value);
			if ( trickWinningCard.suit == leadSuit && thisSuit.size() != 0 ) {
				sortTemp = (Card)thisSuit.get( 0 );
				if (this.isHighestRemaining(sortTemp) && (sortTemp.faceUp || this.needsMoreTricks()) ) {
					this.removeFromHand(sortTemp);
					return sortTemp;
				}	
			}
			// 2. face-up cards above the winning card, face-down cards below it
			for (int i = 0; i < thisSuit.size(); i++) {
				sortTemp = (Card)thisSuit.get(i);
				// A one-card suit is played at once. Otherwise, while the winning card is of the
				// led suit, it plays the first card in hand order that is face up and above the
				// winner, or face down and not above it.
				if ( thisSuit.size() == 1 ) {
					this.removeFromHand(sortTemp);
					return sortTemp;
				}
				if ( trickWinningCard.suit == leadSuit) {
					if ( Card.rankPower(sortTemp.rank) > Card.rankPower(trickWinningCard.rank) ) {
						if ( sortTemp.faceUp ) {
							this.removeFromHand(sortTemp);
							return sortTemp;
						}
					} else {
						if ( ! sortTemp.faceUp ) {
							this.removeFromHand(sortTemp);
							return sortTemp;
						}
					}
				}
			}
			// if player has another card in this suit
			if (thisSuit.size() != 0) {	
				sortTemp = (Card)thisSuit.get( thisSuit.size() - 1 );
				this.removeFromHand(sortTemp);
				return sortTemp;
			} else {
				// There is no void check here. Trumps are scanned from last to first with the same
				// rule as playThird: a face-down trump is used only when needsMoreTricks is true,
				// and against a winning trump only a higher one is played.
				final List thisSuitTrump = (List)suitAll.get(game.trump.value);
				for (int i = thisSuitTrump.size() - 1; i >= 0; i--) {
					sortTemp = (Card)thisSuitTrump.get(i);
					if (this.needsMoreTricks()) {
						if (trickWinningCard.suit == game.trump) {
							if (Card.rankPower(sortTemp.rank) > Card.rankPower(trickWinningCard.rank)) {
								this.removeFromHand(sortTemp);
								return sortTemp;
							}
						} else {
							this.removeFromHand(sortTemp);
							return sortTemp;
						}
					} else if (sortTemp.faceUp) {
						if (trickWinningCard.suit == game.trump) {
							if (Card.rankPower(sortTemp.rank) > Card.rankPower(trickWinningCard.rank)) {
								this.removeFromHand(sortTemp);
								return sortTemp;
							}
						} else {
							this.removeFromHand(sortTemp);
							return sortTemp;
						}
					}
				}
			}
			// otherwise discard
			if ( this.needsMoreTricks() ) {
				sortTemp = this.hand.get( this.hand.size() - 1 );
				this.removeFromHand(sortTemp);
				return sortTemp;				
			} else {
				// Same discard order as the other seats: the last face-down card with positive
				// weight, and otherwise the last card.
				for (int i = this.hand.size() - 1; i >= 0; i--) {
					sortTemp = this.hand.get( i );
					if (sortTemp.weight > 0 && ! sortTemp.faceUp) {
						this.removeFromHand(sortTemp);
						return sortTemp;
					}
				}
			}
			sortTemp = this.hand.get( this.hand.size() - 1 );
			this.removeFromHand(sortTemp);
			return sortTemp;
		} else {
			// Follows the same choice as playThird's fallback branch, except that when no led-suit
			// card is below the winner, the first card is played instead of the last.
			final List thisSuit = (List)suitAll.get(leadSuit.value);
			for (int i = 0; i < thisSuit.size(); i++) {
				sortTemp = (Card)thisSuit.get(i);
				if (thisSuit.size() == 1) {
					this.removeFromHand(sortTemp);
					return sortTemp;
				} else if ( trickWinningCard.suit != leadSuit) {
					sortTemp = (Card)thisSuit.get(0);
					this.removeFromHand(sortTemp);
					return sortTemp;
				} else if (Card.rankPower(trickWinningCard.rank) > Card.rankPower(sortTemp.rank)) {
					this.removeFromHand(sortTemp);
					return sortTemp;
				}
			}
			if (thisSuit.size() != 0) {
				sortTemp = (Card)thisSuit.get( 0 );
				this.removeFromHand(sortTemp);
				return sortTemp;
			}
			// winning card is a trump: play a lower trump if there is one
			if (trickWinningCard.suit == game.trump) {
				final List thisSuitTrump = (List)suitAll.get(game.trump.value);
				for (int i = 0; i < thisSuitTrump.size(); i++) {
					sortTemp = (Card)thisSuitTrump.get(i);
					if (Card.rankPower(sortTemp.rank) < Card.rankPower(trickWinningCard.rank)) {
						this.removeFromHand(sortTemp);
						return sortTemp;						
					}
				}
			}
			final List playable = new ArrayList();
			for (int i = 0; i < suitAll.size(); i++) {
				if ( i != game.trump.value ) {
					final List thisSuitHigh = (List)suitAll.get(i);
					for (int j = 0; j < thisSuitHigh.size(); j++) {
						playable.add( thisSuitHigh.get(j) );
					}
				}
			}
			if (playable.size() !=0) {
				Collections.sort( playable, new WeightThenRankComparator() );
				sortTemp = (Card)playable.get( 0 );
				this.removeFromHand(sortTemp);
				return sortTemp;
			}
			// With nothing outside trump left, the first card in hand is played here, where the
			// other seats take the last.
			sortTemp = this.hand.get( 0 );
			this.removeFromHand(sortTemp);
			return sortTemp;
		}
	}
	
	/**
	 * Removes only the first hand card that compareRank reports equal to remove; if none matches,
	 * the hand is left unchanged. Every play routine passes a card it took from hand.
	 */
	private void removeFromHand(final Card remove) {
		for( int i = 0; i < this.hand.size(); i ++) {
			final Card checkMe = this.hand.get( i );
			if ( checkMe.compareRank( remove ) == 0 ) {
				this.hand.remove( i );
				break;
			}
		}
	}
	
	/**
	 * Counts the face-up cards still in hand, which are the first bid cards makeBid marked, and
	 * returns true when fewer remain than getTricksRemaining(). For example, two face-up cards
	 * with three tricks remaining gives true.
	 */
	private boolean needsMoreTricks() {
		int tricksAvailable = 0;
		for (int i = 0; i < this.hand.size(); i++) {
			final Card card = this.hand.get(i);
			if (card.faceUp) {tricksAvailable++;}
		}
		return (tricksAvailable < this.getTricksRemaining()) ? true : false;
	}
	
	/**
	 * Returns false while needsMoreTricks holds, or when total bids exceed the trick target.
	 * Otherwise it starts from trickTarget - totalBid and subtracts each player's tricks above
	 * bid; true means part of that gap is still uncovered. For example, a target of 10 with bids
	 * summing to 8, and one player holding 3 tricks on a bid of 2, gives 2 - 1 = 1, so true.
	 */
	private boolean isBehindBid() {
		if ( this.needsMoreTricks() ) {
			return false;
		}
		// When totalBid equals trickTarget, the deficit starts at 0 and can only fall, so the
		// result is false.
		if (game.totalBid > game.trickTarget) {
			return false;
		}
		int deficit = game.trickTarget - game.totalBid;
		// Reads exactly four players, so game.players must hold at least four.
		for (int i = 0; i < 4; i++) {
			final Player p = game.players[i];
			if (p.getTricksTaken() > p.getBid()) {
				deficit = deficit - (p.getTricksTaken() - p.getBid());
			}
		}
		if (deficit > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the bid and, as side effects, sets card weights, reorders hand, marks cards face up
	 * and may set pendingMessage. Because a bid equal to forbiddenBid is moved by one, the
	 * returned bid never equals forbiddenBid.
	 */
	public final int makeBid(final int forbiddenBid) {
		// 1. get an initial bid
		// 1.1 check the cards for each suit
		// 1.2 check for trump, and voids
		
		final int[] suitCounts = {
			0, 0, 0, 0
		};
		// suitCounts uses the same 0 to 3 order as suitAll in the play routines.
		for (int i = 0; i < this.hand.size(); i++) {
			final Card count = this.hand.get(i);
			if (count.suit == Suit.SPADE) {
				suitCounts[0]++;
			} else if (count.suit == Suit.HEART) {
				suitCounts[1]++;
			} else if (count.suit == Suit.CLUB) {
				suitCounts[2]++;
			} else if (count.suit == Suit.DIAMOND) {
				suitCounts[3]++;
			} 
		}
		
		// Adds max(0, 3 - count) for each non-trump suit. For example, with trump spades, 1 heart,
		// 3 clubs and no diamonds, the total is 2 + 0 + 3 = 5. Any side suit shorter than three
		// makes the trump base 0.5 below.
		int trumpVoidCount = 0;
		if ( game.trump == Suit.SPADE ) {
			trumpVoidCount += Math.max(0, 3 - suitCounts[ 1 ]);
			trumpVoidCount += Math.max(0, 3 - suitCounts[ 2 ]);
			trumpVoidCount += Math.max(0, 3 - suitCounts[ 3 ]);
		} else if ( game.trump == Suit.HEART ) {
			trumpVoidCount += Math.max(0, 3 - suitCounts[ 0 ]);
			trumpVoidCount += Math.max(0, 3 - suitCounts[ 2 ]);
			trumpVoidCount += Math.max(0, 3 - suitCounts[ 3 ]);
		} else if ( game.trump == Suit.CLUB ) {
			trumpVoidCount += Math.max(0, 3 - suitCounts[ 0 ]);
			trumpVoidCount += Math.max(0, 3 - suitCounts[ 1 ]);
			trumpVoidCount += Math.max(0, 3 - suitCounts[ 3 ]);
		} else if ( game.trump == Suit.DIAMOND ) {
			trumpVoidCount += Math.max(0, 3 - suitCounts[ 0 ]);
			trumpVoidCount += Math.max(0, 3 - suitCounts[ 1 ]);
			trumpVoidCount += Math.max(0, 3 - suitCounts[ 2 ]);
		}
		
		double totalWeight = 0.0d;
		for (int i = 0; i < this.hand.size(); i++) {
			final Card eval = this.hand.get(i);
			// Assign values to the hand based on 
			// 0.0 < weight < 1.0 for each card.
			if ( eval.suit.equals(game.trump) ) {
				// base is 0.5 when some side suit holds fewer than three cards, and 0 otherwise.
				final double base = (trumpVoidCount > 0) ? 0.5d : 0.0d;
				
				// A trump ace is weighted 1.0 without consulting isHighestRemaining.
				if ( eval.rank.equals("A") ) {
					eval.weight = 1.0d;
				} else if ( eval.rank.equals("K") ) {
					// Each lower trump gets 1.0 if isHighestRemaining is true, else base plus a
					// rank offset capped at 1.0. For example, with base 0.5, a queen gets 0.9 and
					// a king reaches the 1.0 cap.
					if ( this.isHighestRemaining(eval)) {
						eval.weight = 1.0d;
					} else {
						eval.weight = Math.min(1.0d, base + 0.9);
						trumpVoidCount = (trumpVoidCount > 0) ? trumpVoidCount : 0;
					}
				} else if ( eval.rank.equals("Q") ) {
					if ( this.isHighestRemaining(eval)) {
						eval.weight = 1.0d;
					} else {
						eval.weight = Math.min(1.0d, base + 0.4);
						trumpVoidCount = (trumpVoidCount > 0) ? trumpVoidCount : 0;
					}
				} else if ( eval.rank.equals("J") ) {
					if ( this.isHighestRemaining(eval)) {
						eval.weight = 1.0d;
					} else {
						eval.weight = Math.min(1.0d, base + 0.2);
						trumpVoidCount = (trumpVoidCount > 0) ? trumpVoidCount : 0;
					}
				} else if ( eval.rank.equals("10") ) {
					if ( this.isHighestRemaining(eval)) {
						eval.weight = 1.0d;
					} else {
						eval.weight = Math.min(1.0d, base + 0.1);
						trumpVoidCount = (trumpVoidCount > 0) ? trumpVoidCount : 0;
					}
				} else if ( eval.rank.equals("9") ) {
					if ( this.isHighestRemaining(eval)) {
						eval.weight = 1.0d;
					} else {
						eval.weight = Math.min(1.0d, base + 0.1);
						trumpVoidCount = (trumpVoidCount > 0) ? trumpVoidCount : 0;
					}
				} else if ( eval.rank.equals("8") ) {
					if ( this.isHighestRemaining(eval)) {
						eval.weight = 1.0d;
					} else {
						eval.weight = Math.min(1.0d, base + 0.06);
						trumpVoidCount = (trumpVoidCount > 0) ? trumpVoidCount : 0;
					}
				} else {
					if ( this.isHighestRemaining(eval)) {
						eval.weight = 1.0d;
					} else {
						eval.weight = Math.min(1.0d, base);
						trumpVoidCount = (trumpVoidCount > 0) ? trumpVoidCount : 0;
					}
				}
			} else {
				// Side suits weight A 1.0, K 0.8 and Q 0.1. Other side-suit ranks are not assigned
				// here, so they keep whatever weight they already carry into the sum.
				if ( eval.rank.equals("A") ) {
					eval.weight = 1.0d;
				} else if ( eval.rank.equals("K") ) {
					eval.weight = (0.8d);
				} else if ( eval.rank.equals("Q") ) {
					eval.weight = (0.1d);
				}
			}
		}
		
		for (int i = 0; i < this.hand.size(); i++) {
			totalWeight = totalWeight + this.hand.get(i).weight;
		}
		// Rounds to the nearest whole number: for example, weights 1.0 + 0.9 + 0.8 + 0.1 = 2.8
		// give a bid of 3.
		this.bid = (int) Math.round(totalWeight);
		if (this.bid == 0 && game.trickTarget >= 7) {
			this.pendingMessage = game.resources.getText(R.string.player_bid_0).toString();			
		}
		
		// A bid equal to forbiddenBid is not kept. The message is built from the bid before it
		// moves.
		if ( forbiddenBid == this.bid ) {
			// The trailing text differs for bids above 1 versus bids of 0 or 1.
			if ( this.bid > 1 ) {
				this.pendingMessage =
						String.format("%s %d %s"
						, game.resources.getText(R.string.player_bid_restriction_a).toString()
						, this.bid
						, game.resources.getText(R.string.player_bid_restriction_c).toString()
						);
			} else {
				this.pendingMessage =
						String.format("%s %d %s"
						, game.resources.getText(R.string.player_bid_restriction_a).toString()
						, this.bid
						, game.resources.getText(R.string.player_bid_restriction_b).toString()
						);
			}
			// Moves toward the unrounded weight: forbiddenBid 3 with a total of 3.4 becomes 4,
			// with 2.6 becomes 2; a bid of 0 can only go up.
			if ( totalWeight > this.bid || this.bid == 0) {
				this.bid++;
			} else {
				this.bid--;
			}
		}
		
		int bidLeft = this.bid;
		// After sorting, the first bid cards in this order are marked face up, with bidLeft
		// counting them down; a bid larger than the hand stops at the hand size. These flags later
		// feed needsMoreTricks and the faceUp checks in play.
		Collections.sort( this.hand, new WeightThenRankComparator() );
		
		if ( bidLeft > 0 ) {
			int y = 0;
			while( y < this.hand.size() && bidLeft > 0 ) {
				final Card eval = this.hand.get( y );
				bidLeft--;
				eval.faceUp = true;
				y++;
			}
		}
		this.updateTricksText();
		return this.bid;
	}

	/**
	 * Entry point for each play: an empty trick leads, and one, two or three cards route to
	 * playSecond, playThird or playFourth. Only the fourth-seat path appends its card to trick,
	 * then finds who took the trick in order to set a message. The chosen card is stored in
	 * playedCard and removed from hand before it is returned.
	 */
	public final Card playCard(final List trick, final List players) {
		
		if (trick.size() == 0) {
			// sort cards by suit
			final List suitSpades = new ArrayList();
			final List suitHearts = new ArrayList();
			final List suitClubs = new ArrayList();
			final List suitDiamonds = new ArrayList();
			for (int z = 0; z < this.hand.size(); z++) {
				final Card checkMe = this.hand.get(z);
				if (checkMe.suit == Suit.SPADE) {
					suitSpades.add(checkMe);
				} else if (checkMe.suit == Suit.HEART) {
					suitHearts.add(checkMe);
				} else if (checkMe.suit == Suit.CLUB) {
					suitClubs.add(checkMe);
				} else if (checkMe.suit == Suit.DIAMOND) {
					suitDiamonds.add(checkMe);
				}
			}
			final List suitAll = new ArrayList();
			suitAll.add(suitSpades);
			suitAll.add(suitHearts);
			suitAll.add(suitClubs);
			suitAll.add(suitDiamonds);

			Card leadCard;
			chooseLead: {
				// Lead choices are tried in order: an uncontested non-trump card; a face-down card
				// under a face-up card that has one unseen higher card; a non-trump singleton when
				// more than 8 cards are held; then the first card in hand. Breaking out of
				// chooseLead skips the later tries.
				if ( this.getTricksRemaining() > 0 && ! this.isBehindBid() ) {
					// lead an uncontested card outside trump
					for (int i = 0; i < this.hand.size(); i++) {
						final Card checkMe = this.hand.get(i);
						// Scans in hand order and removes by index; needsMoreTricks lets a
						// face-down card lead as well.
						if ((checkMe.faceUp || this.needsMoreTricks()) && this.isHighestRemaining(checkMe) && checkMe.suit != game.trump) {
							leadCard = this.hand.remove(i);
							break chooseLead;
						}
					}
					// if a suit's first card with one unseen higher card is face up,
					// lead a face-down card of that suit
					for (int i = 0; i < suitAll.size(); i++) {
						final List thisSuit = (List)suitAll.get(i);
						if (thisSuit.size() > 1) {
							Card secondHighest = null;
							for (int j = 0; j < thisSuit.size(); j++) {
								final Card checkMe = (Card)thisSuit.get(j);
								// Takes the first card of the suit, in hand order, that has
								// exactly one unseen higher card.
								if (this.countHigherUnseen(checkMe) == 1) {
									secondHighest = checkMe;
									break;
								}
							}
							if (secondHighest != null && secondHighest.faceUp) {
								// Picks the last face-down card of the suit that compareRank does
								// not match to secondHighest.
								for (int j = thisSuit.size() - 1; j >= 0; j--) {
									leadCard = (Card)thisSuit.get(j);
									if (leadCard.compareRank(secondHighest) != 0 && ! leadCard.faceUp) {
										this.removeFromHand(leadCard);
										break chooseLead;
									}
								}
							}
						}
					}
					// with more than 8 cards, lead a singleton outside trump
					if (this.hand.size() > 8) {
						for (int i = 0; i < suitAll.size(); i++) {
							final List thisSuit = (List)suitAll.get(i);
							if (thisSuit.size() < 2 && thisSuit.size() > 0 && game.trump.value != i) {
								leadCard = (Card)thisSuit.get(thisSuit.size() - 1);
								this.removeFromHand(leadCard);
								break chooseLead;
							}
						}
					}
					// Fallback: the first card in hand, which after makeBid's sort is first in
					// WeightThenRankComparator order.
					leadCard = this.hand.remove(0);
				} else {
					// lead the card with the fewest unseen lower cards of its suit
					leadCard = this.hand.get(this.hand.size() - 1);
					// Starts from the last card and switches to any card with fewer unseen lower
					// cards, stopping after reaching a card with none. For example, if the last
					// card has a count of 2 and the first three have 3, 1 and 0, the lead moves to
					// the second, then the third, and stops.
					for (int i = 0; i < this.hand.size(); i++) {
						final Card checkMe = this.hand.get(i);
						final int lowerUnseen = this.countLowerUnseen(checkMe);
						if (this.countLowerUnseen(leadCard) > lowerUnseen) {
							leadCard = checkMe;
						}
						if (lowerUnseen == 0) {
							break;
						}
					}
					this.removeFromHand(leadCard);
				}
			}
			this.playedCard = leadCard;
		} else if (trick.size() == 1) {
			this.playedCard = this.playSecond(trick, players);
		} else if (trick.size() == 2) {
			this.playedCard = this.playThird(trick, players);
		} else {
			this.playedCard = this.playFourth(trick);
			// The fourth card is appended here so the winner search below sees a complete trick.
			trick.add(this.playedCard);

			// creating a new list, and sorting by rank.
			final List trickCopy = new ArrayList();
			trickCopy.addAll(trick);
			// The comparator is built from trump and the led suit, and the first card after
			// sorting is taken as the trick's top card.
			final Comparator comp = new DualRankComparator(game.trump, ((Card)trick
					.get(0)).suit);
			Collections.sort(trickCopy, comp);
			final Card highCard = (Card)trickCopy.get(0);
			Player gotCard = null;
			// Finds the owner by matching each of the four players' playedCard against highCard
			// with compareRank.
			for (int i = 0; i < 4; i++) {
				final Player candidate = game.players[i];
				if (candidate.playedCard.compareRank(highCard) == 0) {
					gotCard = candidate;
					break;
				}
			}
			// The taker's tricks already equal their bid at this point; the sad line is used when
			// the taker is this player, and the laugh line otherwise.
			if (gotCard.getBid() == gotCard.getTricksTaken()) {
				if ( gotCard == this ) {
					this.pendingMessage = game.resources.getText(R.string.player_over_sad_1).toString();
				} else {
					this.pendingMessage = game.resources.getText(R.string.player_over_laugh_1).toString();
				}
			}
			
			{
				final Suit leadSuit = ((Card)trick.get(0)).suit;
				boolean leadEqualsAll = true;
				for (int i = 1; i < trick.size(); i++) {
					final Card checkMe = (Card)trick.get(i);
					if (leadSuit != checkMe.suit) {
						leadEqualsAll = false;
						break;
					}
				}
				// The message fires only when every card followed the led suit and the top card's
				// rank is "5".
				if (highCard.rank.equals("5") ? leadEqualsAll : false) {
					if ( gotCard == this ) {
						this.pendingMessage = game.resources.getText(R.string.player_2345_self).toString();
					} else {
						this.pendingMessage = game.resources.getText(R.string.player_2345_other).toString();
					}
				}
			}
		}

		// Fallback for any path that left playedCard null: plays the last card in hand and logs an
		// error.
		if ( this.playedCard == null ) {
			this.playedCard = this.hand.remove(this.hand.size() - 1);
			Log.e("AIPlayer", "lastPlayedCard == null");
		}

		// Not following the led suit is recorded as a void in that suit through markVoid.
		if (trick.size() > 0) {
			if ( ((Card)trick.get(0)).suit != this.playedCard.suit ) {
				this.markVoid( ((Card)trick.get(0)).suit );
			}
		}
		return this.playedCard;
	}
	
	/**
	 * Roughly one call in six sets the current phrase and advances phraseIndex, wrapping to 0
	 * after the last.
	 */
	public final void speakRandom() {
		if (Math.abs(random.nextInt()) % 6 == 0) {
			this.pendingMessage = (String) this.phrases.get( this.phraseIndex );
			this.phraseIndex = this.phraseIndex + 1 == this.phrases.size() ? 0 : this.phraseIndex + 1;
		}
	}
	
	/**
	 * For a non-trump suit, roll % 3 picks one of three lines, the first two ending with the suit
	 * name. For trump, only one roll in three sets a line.
	 */
	@Override
	public final void onSuitChange(final Suit suit) {
		final int roll = Math.abs(random.nextInt());
		if (suit != game.trump) {
			if ( roll % 3 == 0 ) {
				this.pendingMessage = game.resources.getText(R.string.player_other_exhaust_1).toString()
						+ game.suitName( suit ) + "?";
			} else if ( roll % 3 == 1 ) {
				this.pendingMessage = game.resources.getText(R.string.player_other_exhaust_2).toString()
						+ game.suitName( suit ) + "?!";
			} else if ( roll % 3 == 2 ) {
				this.pendingMessage = game.resources.getText(R.string.player_other_exhaust_3).toString();
			}
		} else {
			if (roll % 3 == 0) {
				this.pendingMessage = game.resources.getText(R.string.player_other_exhaust_trump_1).toString();
			}
		}
	}
	
	/**
	 * If partner is this player, the sad line is set. Otherwise, when the trick target exceeds
	 * total bids, it computes the same deficit as isBehindBid; a zero deficit with cards still in
	 * hand picks one of two balance lines on half of rolls. Other cases choose a laugh or company
	 * line depending on whether getTricksRemaining() is non-negative.
	 */
	@Override
	public final void onPartnerPlayed(final Player partner) {
		if ( partner == this ) {
			this.pendingMessage = game.resources.getText(R.string.player_over_sad_1).toString();
		} else {
			final int roll = Math.abs(random.nextInt());
			if (game.trickTarget > game.totalBid) {
				int deficit = game.trickTarget - game.totalBid;
						for (int i = 0; i < 4; i++) {
					final Player p = game.players[i];
					if (p.getTricksTaken() > p.getBid()) {
						deficit = deficit - (p.getTricksTaken() - p.getBid());
					}
				}
				if (this.getTricksRemaining() >= 0) {
					if (deficit == 0) {
						if ( this.hand.size() != 0 ) {
							if ( roll % 4 == 0 ) {
								this.pendingMessage = game.resources.getText(R.string.player_over_laugh_balance_1).toString();
							} else if ( roll % 4 == 1 ) {
								this.pendingMessage = game.resources.getText(R.string.player_over_laugh_balance_2).toString();
							}
						}
					} else if ( roll % 5 == 0 ) {
						this.pendingMessage = game.resources.getText(R.string.player_over_laugh_1).toString();
					}
				} else {
					if ( roll % 4 == 0 ) {
						this.pendingMessage = game.resources.getText(R.string.player_over_company_1).toString();
					} else if ( roll % 4 == 1 ) {
						this.pendingMessage = game.resources.getText(R.string.player_over_company_2).toString();
					}
				}
			} else {
				if (this.getTricksRemaining() >= 0) {
					if ( roll % 5 == 0 ) {
						this.pendingMessage = game.resources.getText(R.string.player_over_laugh_1).toString();
					}
				} else {
					if ( roll % 4 == 0 ) {
						this.pendingMessage = game.resources.getText(R.string.player_over_company_1).toString();
					} else if ( roll % 4 == 1 ) {
						this.pendingMessage = game.resources.getText(R.string.player_over_company_2).toString();
					}
				}
			}
		}
	}
	
	/**
	 * Sets one of two trailing lines, each with about even odds, on every call.
	 */
	@Override
	public final void onTurnStart() {
		final int roll = Math.abs(random.nextInt());
		if (roll % 2 == 0) {
			this.pendingMessage = game.resources.getText(R.string.player_trailing_1).toString();
		} else {
			this.pendingMessage = game.resources.getText(R.string.player_trailing_2).toString();
		}
	}
	
	/**
	 * Bids above 5 draw a comment about half the time. The third variant quotes bid + 2, so a bid
	 * of 6 shows 8.
	 */
	@Override
	public final void onBid(final int bid) {
		if (bid > 5) {
			if (Math.abs(random.nextInt()) % 2 == 0) {
				final int roll = Math.abs(random.nextInt());
				if (roll % 3 == 0) {
					this.pendingMessage = game.resources.getText(R.string.player_other_bid_high_1).toString();
				} else if (roll % 3 == 1) {
					this.pendingMessage = game.resources.getText(R.string.player_other_bid_high_2).toString();
				} else if (roll % 3 == 2) {
					this.pendingMessage = game.resources.getText(R.string.player_other_bid_high_3a).toString()
							+ " " + String.valueOf(bid + 2) + " "
							+ game.resources.getText(R.string.player_other_bid_high_3b).toString();
				}
			}
		}
	}
	
	/**
	 * Sets one of two leading lines, each with about even odds, on every call.
	 */
	@Override
	public final void onTrickEnd() {
		final int roll = Math.abs(random.nextInt());
		if (roll % 2 == 0) {
			this.pendingMessage = game.resources.getText(R.string.player_leading_1).toString();
		} else {
			this.pendingMessage = game.resources.getText(R.string.player_leading_2).toString();
		}
	}
	
	/**
	 * Sets one of two negative-score lines, each with about even odds, on every call.
	 */
	@Override
	public final void onRoundEnd() {
		final int roll = Math.abs(random.nextInt());
		if (roll % 2 == 0) {
			this.pendingMessage = game.resources.getText(R.string.player_negative_score_1).toString();
		} else {
			this.pendingMessage = game.resources.getText(R.string.player_negative_score_2).toString();
		}
	}
	

} /* end public class AIPlayer */
