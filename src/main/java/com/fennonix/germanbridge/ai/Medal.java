package com.fennonix.germanbridge.ai;

/**
 * A medal to award to the players
 */
public enum Medal
{
	/**
	 * Each rank equals the constant's declaration position, 0 to 3.
	 */
	SILVER_STAND(0), GOLD_STAND(1), SILVER_CUP(2), GOLD_CUP(3);
	
	// Rank of this medal
	private final int rank;
	
	private Medal(final int intRank)
	{
		rank = intRank;
	}
}
