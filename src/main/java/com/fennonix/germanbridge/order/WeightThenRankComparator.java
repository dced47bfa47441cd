/*
 * Sort order for lists holding only Card objects: the raw Comparator casts both arguments, so any
 * other element throws ClassCastException, and sorting puts the heaviest cards first, with rank
 * breaking ties.
 */
package com.fennonix.germanbridge.order;

import com.fennonix.germanbridge.ai.Card;

import java.util.Comparator;

/**
 * Orders cards by weight, highest first, then by rank power, highest first. Cards equal on both
 * compare as 0.
 */
public final class WeightThenRankComparator implements Comparator
{

	public final int compare( Object ob1, Object ob2 )
	{
		Card card1 = (Card)ob1;
		Card card2 = (Card)ob2;
		// Weights are fractional and compared exactly, so any difference decides before rank is
		// looked at.
		if ( card1.weight > card2.weight )
			return -1;
		if ( card1.weight == card2.weight )
		{
			if ( Card.rankPower(card1.rank) > Card.rankPower(card2.rank) )
				return -1;
			if ( Card.rankPower(card1.rank) == Card.rankPower(card2.rank) )
				return 0;
		}
		// Reached when card1 weighs less, or weighs the same with lower rank power.
		return 1;
	}
}
