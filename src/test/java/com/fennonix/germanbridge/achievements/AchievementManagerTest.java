/*
 * Tests the static AchievementManager: the statistics string written by serialize and read by
 * load, the per-achievement states written by serializeRecords and read by loadStates, and the
 * streak counters fed by recordStreak. The state is static and shared between tests, so each test
 * starts from Records.clear.
 */
package com.fennonix.germanbridge.achievements;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchievementManagerTest {
	private static final String ZEROS = "0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|";

	@Before
	public void setUp() {
		Records.clear();
	}

	@Test
	public void statisticsSurviveSerializeAndLoad() {
		AchievementManager.addScore(42);
		AchievementManager.recordRoundResult(5, 5);
		AchievementManager.addGame();
		AchievementManager.recordGameResult(true);
		AchievementManager.incrementRoundCount(2);
		AchievementManager.updateTopScore(77);
		AchievementManager.updateMaxValue(91);
		AchievementManager.recordStreak(3);
		String saved = AchievementManager.serialize();
		assertEquals(33, saved.split("\\|").length);

		// Loading zeros first shows that load overwrites each field; if it added instead, the
		// second load would double the values.
		AchievementManager.load(ZEROS);
		AchievementManager.load(saved);
		assertEquals(saved, AchievementManager.serialize());
		assertEquals(5, AchievementManager.getHighestFilledIndex());

		// An older save ends after the counts; the later fields keep their values.
		AchievementManager.load(ZEROS.substring(0, 2 * 25));
		assertEquals(91, AchievementManager.getMaxValue());
		assertEquals(0, AchievementManager.getTopScore());
	}

	@Test
	public void recordsSurviveSerializeRecordsAndLoadStates() {
		AchievementManager.unlock(Achievement.SACRIFICE);
		AchievementManager.unlock(Achievement.SACRIFICE);
		AchievementManager.lock(Achievement.VETERAN);
		String saved = AchievementManager.serializeRecords();
		// Two unlocks give state 2 and a lock gives -1; only the changed achievements are written,
		// each as value:state.
		assertEquals(Achievement.SACRIFICE.value + ":2|" + Achievement.VETERAN.value + ":-1|", saved);

		AchievementManager.unlock(Achievement.DOMINATION);
		AchievementManager.lock(Achievement.SACRIFICE);
		// loadStates sets only the listed achievements, so DOMINATION, unlocked after the save,
		// keeps 1.
		AchievementManager.loadStates(saved);
		assertEquals(2, AchievementManager.getState(Achievement.SACRIFICE));
		assertEquals(-1, AchievementManager.getState(Achievement.VETERAN));
		assertEquals(1, AchievementManager.getState(Achievement.DOMINATION));
		assertEquals(-100, AchievementManager.getState(Achievement.MIDAS_TOUCH));
	}

	@Test
	public void streaksCountRepeatsOfOnePlace() {
		// Two 2s then a 0: the run of 2s, length 2, stays best while the current run of 0s has
		// length 1.
		AchievementManager.recordStreak(2);
		AchievementManager.recordStreak(2);
		AchievementManager.recordStreak(0);
		assertEquals(1, AchievementManager.getCurrentStreak());
		assertEquals(0, AchievementManager.getCurrentStreakValue());
		assertEquals(2, AchievementManager.getBestStreak());
		assertEquals(2, AchievementManager.getBestStreakValue());
		assertEquals(1, AchievementManager.getBestZeroStreak());
		// Two more 0s make that run 3 long; it passes 2, so the best streak and its value switch
		// to the 0s.
		AchievementManager.recordStreak(0);
		AchievementManager.recordStreak(0);
		assertEquals(3, AchievementManager.getBestStreak());
		assertEquals(0, AchievementManager.getBestStreakValue());
		assertEquals(3, AchievementManager.getBestZeroStreak());
	}
}
