/*
 * Orders cards with the preferred suit first and other suits by descending suit value, putting
 * lower rank power earlier among cards with equal values.
 */
package com.fennonix.germanbridge.order;

import com.fennonix.germanbridge.ai.Card;
import com.fennonix.germanbridge.ai.Suit;

import java.util.Comparator;

public final class PreferredRankComparator implements Comparator
{

	Suit preferred;


	public PreferredRankComparator( Suit trumps )
	{
		this.preferred = trumps;
	}


	public final int compare( Object ob1, Object ob2 )
	{
		int s1, s2;
		Card card1 = (Card)ob1;
		Card card2 = (Card)ob2;
		s1 = preferred.value;
		s2 = preferred.value;
		int r1 = card1.suit.value;
		int r2 = card2.suit.value;

		// Only the preferred suit is remapped to 4; other cards keep their own suit value as their
		// sort key.
		if ( r1 == s1 )
			r1 = 4;
		if ( r2 == s2 )
			r2 = 4;
		if ( r1 > r2 )
			return -1;
		if ( r1 == r2 )
		{
			// within the same suit, lower ranks come first
			if ( Card.rankPower(card1.rank) > Card.rankPower(card2.rank) )
				return 1;
			if ( Card.rankPower(card1.rank) < Card.rankPower(card2.rank) )
				return -1;
			return 0;
		}
		return 1;
	}

}
