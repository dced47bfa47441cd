/*
 * Resets and drives the static AchievementManager for tests: clear must run before each test
 * because that state outlives a test, and closeRound only calls checkAchievements.
 */
package com.fennonix.germanbridge.achievements;

import com.fennonix.germanbridge.ai.PlayerAward;

import org.robolectric.RuntimeEnvironment;

/** Test access to the achievement records and to the engine's round end. */
public final class Records {
	/** No award and no statistic yet, as on a fresh install. */
	public static void clear() {
		AchievementManager.getInstance();
		AchievementManager.init(RuntimeEnvironment.getApplication());
		// Every record's score is zeroed, then the 33-field zero string resets the statistics.
		for (Object record : AchievementManager.getAllRecords()) {
			((PlayerAward) record).score = 0;
		}
		AchievementManager.load("0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|");
	}

	/** Scores the round as GameThread does once the round board is tapped. */
	public static void closeRound(GameEngine engine) {
		engine.checkAchievements();
	}

	private Records() {
	}
}
