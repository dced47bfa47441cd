/*
 * Sits in the ai package so that tests elsewhere can read Player.voidSuits, indexed by Suit.value.
 */
package com.fennonix.germanbridge.ai;

/** Reads what a player is known to be void in, as the AI players read it. */
public final class Voids {
	public static boolean known(Player player, Suit suit) {
		return player.voidSuits[suit.value];
	}

	private Voids() {
	}
}
