/*
 * Integer placement codes; the seat aliases reuse them, so a seat constant works wherever a
 * placement is expected.
 */
package com.fennonix.germanbridge.ai;

/**
 * Where a TextBubble sits around its anchor, and the seat of each AI player: seat 0 at the left,
 * seat 1 at the top, seat 2 at the right.
 */
public final class BubbleId
{
	public static final int BOTTOM = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int TOP = 3;

	/**
	 * Seats 1, 2, 3 map to the values 1, 3, 2, which is not their numeric order.
	 */
	public static final int FIRST_PLAYER = LEFT;
	public static final int SECOND_PLAYER = TOP;
	public static final int THIRD_PLAYER = RIGHT;
}
