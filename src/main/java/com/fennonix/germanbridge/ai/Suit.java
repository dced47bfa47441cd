/*
 * Four card suits, each with an integer used for ordering, indexing and saving.
 */
package com.fennonix.germanbridge.ai;

public enum Suit
{
	/**
	 * Values must match declaration order, because the deserializing Card constructor looks up
	 * suits by value position.
	 */
	SPADE(0), HEART(1), CLUB(2), DIAMOND(3);
	
	public final int value;
	
	private Suit(final int intVal)
	{
		this.value = intVal;
	}
}
