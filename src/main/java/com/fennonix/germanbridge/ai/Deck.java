package com.fennonix.germanbridge.ai;

import java.util.ArrayList;
import java.util.List;

import com.fennonix.germanbridge.achievements.GameEngine;

/**
 * Deck of cards
 */
public final class Deck
{
	// The actual cards of the deck
	public List cards = new ArrayList();
	
	/**
	 * Create the standard deck of cards
	 * @param context
	 */
	public Deck(GameEngine context)
	{
		// Make all the cards for a brand new deck
    	for (int i = 0; i < 13; i++)
            for (Suit suit : Suit.values())
            	cards.add(new Card(suit, Card.RANKS[i], context));
	}
	
	/**
	 * Copy/serialization constructor
	 * @param list
	 */
	public Deck(List list)
	{
		// Adds the given card references without copying them. Every element is expected to be a
		// Card.
		cards.addAll(list);
	}
	
	/**
	 * Getter for "size()" on
	 * the collection
	 * @return
	 */
	public final int size()
	{
		return cards.size();
	}
	
	/**
	 * Add the cards to the deck
	 * @param newCards
	 */
	public final void addCards(List newCards)
	{
		cards.addAll(newCards);
	}
}
