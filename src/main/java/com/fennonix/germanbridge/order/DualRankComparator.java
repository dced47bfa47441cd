/*
 * Orders cards for sorting: trump-suit cards first, then led-suit cards, then all other suits,
 * with higher rank power earlier inside each group.
 */
package com.fennonix.germanbridge.order;

import com.fennonix.germanbridge.ai.Card;
import com.fennonix.germanbridge.ai.Suit;

import java.util.Comparator;

public final class DualRankComparator implements Comparator
{

	Suit primary, secondary;


	public DualRankComparator( Suit trumps, Suit ledSuit )
	{
		this.primary = trumps;
		this.secondary = ledSuit;
	}


	public final int compare( Object ob1, Object ob2 )
	{
		int s1, s2;
		Card card1 = (Card)ob1;
		Card card2 = (Card)ob2;
		s1 = primary.value;
		s2 = secondary.value;
		int r1 = card1.suit.value;
		int r2 = card2.suit.value;

		// Trumps are tested first, so when trumps and the led suit are the same, the card lands in
		// group 2.
		if ( r1 == s1 )
			r1 = 2;
		else if ( r1 == s2 )
			r1 = 1;
		else
			r1 = 0;
		if ( r2 == s1 )
			r2 = 2;
		else if ( r2 == s2 )
			r2 = 1;
		else
			r2 = 0;
		if ( r1 > r2 )
			return -1;
		// Off-suit cards all share group 0, so different off suits mix together, ordered only by
		// rank power.
		if ( r1 == r2 )
		{
			if ( Card.rankPower(card1.rank) > Card.rankPower(card2.rank) )
				return -1;
			if ( Card.rankPower(card1.rank) < Card.rankPower(card2.rank) )
				return 1;
			return 0;
		}
		return 1;
	}

}
