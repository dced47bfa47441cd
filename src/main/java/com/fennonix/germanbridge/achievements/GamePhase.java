/*
 * Declares the eighteen game phases in play order, from game start through bidding, trick play and
 * round end.
 */
package com.fennonix.germanbridge.achievements;

public enum GamePhase {
	GAME_START,
	ROUND_START,
	BIDDING_FIRST,
	BIDDING_SECOND,
	BIDDING_THIRD,
	BIDDING_FOURTH,
	BIDDING_END,
	PLAY_START,
	PLAY_FIRST,
	PLAY_SECOND,
	PLAY_THIRD,
	PLAY_FOURTH,
	PLAY_END_PRE,
	PLAY_END,
	PLAY_END_WAIT,
	ROUND_END,
	GAME_END_BOARD,
	GAME_END;
}
