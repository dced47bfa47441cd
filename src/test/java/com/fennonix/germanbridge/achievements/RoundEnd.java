package com.fennonix.germanbridge.achievements;

/** Lets tests outside the engine's package close a round as GameThread does after the round board. */
public final class RoundEnd {
	public static void score(GameEngine engine) {
		engine.checkAchievements();
	}

	private RoundEnd() {
	}
}
