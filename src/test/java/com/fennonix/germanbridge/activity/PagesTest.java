/*
 * Robolectric tests of the pages that the menu opens: the achievements page, with its record boxes
 * and statistics, and the rules page. The achievements test drives AchievementManager directly
 * between two menu launches. It then checks the menu's notify marker, each record box in the order
 * getAllRecords gives, and the statistics rows, matched by name. Pages are opened through
 * Table.open, which clicks the menu button and builds the page from the intent that the click
 * started.
 */
package com.fennonix.germanbridge.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonix.germanbridge.R;
import com.fennonix.germanbridge.achievements.Achievement;
import com.fennonix.germanbridge.achievements.AchievementManager;
import com.fennonix.germanbridge.ai.PlayerAward;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	@Before
	public void setUp() {
		Table.freshProcess();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void assertBackground(Activity page, int id, int centre, int edge) {
		GradientDrawable background = (GradientDrawable) page.findViewById(id).getBackground();
		assertArrayEquals(new int[] { page.getColor(centre), page.getColor(edge) }, background.getColors());
	}

	@Test
	public void achievementsPageShowsRecordsAndStatistics() {
		ActivityController<MainMenu> first = Table.menu();
		// On a fresh process there is nothing new to announce, so the marker is hidden.
		assertEquals(View.INVISIBLE, first.get().findViewById(R.id.notify).getVisibility());
		// Expected results: LONE_SURVIVOR is unlocked twice, so its count is 2 with the silver
		// medal, and APPRENTICE shows its name. Rounds with bid 3, got 3 and bid 2, got 0 give an
		// average bid of 2.50, an average of 1.50 tricks got, a best of 3 made and a make rate of
		// 50%. Scores of 19 and -4 over two games give a total of 15 and an average of 7.50.
		AchievementManager.unlock(Achievement.LONE_SURVIVOR);
		AchievementManager.unlock(Achievement.LONE_SURVIVOR);
		AchievementManager.lock(Achievement.APPRENTICE);
		AchievementManager.addScore(19);
		AchievementManager.recordRoundResult(3, 3);
		AchievementManager.addGame();
		AchievementManager.recordRoundResult(2, 0);
		AchievementManager.addScore(-4);
		AchievementManager.addGame();
		AchievementManager.incrementRoundCount(1);
		AchievementManager.recordStreak(1);
		// Pausing saves the changes, so the second launch sees the new unlocks and shows the
		// marker.
		first.pause();

		ActivityController<MainMenu> second = Table.menu();
		MainMenu menu = second.get();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.notify).getVisibility());
		AchievementPage page = Table.open(menu, R.id.BtnAch, AchievementPage.class).get();
		// Opening the achievements page clears the marker on the menu.
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.notify).getVisibility());

		List<?> records = AchievementManager.getAllRecords();
		ViewGroup boxes = (ViewGroup) page.findViewById(R.id.AchAchBoxLayout);
		// Boxes are laid out in the same order as getAllRecords, so box i belongs to record i.
		for (int i = 0; i < records.size(); i++) {
			PlayerAward record = (PlayerAward) records.get(i);
			View box = boxes.getChildAt(i);
			if (record.achievement == Achievement.LONE_SURVIVOR) {
				assertEquals(record.label, text(box, R.id.ach_name));
				assertEquals("2", text(box, R.id.ach_count));
				ImageView medal = (ImageView) box.findViewById(R.id.ach_image);
				assertEquals(R.drawable.ach_stand_silver, shadowOf(medal.getDrawable()).getCreatedFromResId());
			} else if (record.achievement == Achievement.APPRENTICE) {
				assertEquals(record.label, text(box, R.id.ach_name));
				assertEquals(R.drawable.ach_box_once, shadowOf(box.getBackground()).getCreatedFromResId());
			} else {
				// An achievement never earned hides its name behind "???" but still shows its
				// description.
				assertEquals("???", text(box, R.id.ach_name));
			}
			assertEquals(record.description, text(box, R.id.ach_desp));
		}
		// The completed count is 2: the two named achievements out of all records.
		assertEquals(page.getString(R.string.completed) + " 2 / " + records.size(), text(page.getWindow().getDecorView(), R.id.tv_ach_completed_ratio));

		ViewGroup stats = (ViewGroup) page.findViewById(R.id.StatsLayout);
		String[][] rows = { { page.getString(R.string.avg_trick_bid), "2.50" }, { page.getString(R.string.avg_trick_get), "1.50" },
				{ page.getString(R.string.max_made_trick), "3" }, { page.getString(R.string.avg_score), "7.50" },
				{ page.getString(R.string.total_score), "15" }, { page.getString(R.string.make_rate), "50.00%" },
				{ page.getString(R.string.second_place), "1" + page.getString(R.string.times) },
				{ page.getString(R.string.current), page.getString(R.string.second_short) + " 1" + page.getString(R.string.times) } };
		int found = 0;
		for (int i = 0; i < stats.getChildCount(); i++) {
			for (String[] row : rows) {
				// Rows are matched by name in any order; found must equal the number of expected
				// rows, so a missing row fails the test.
				if (row[0].equals(text(stats.getChildAt(i), R.id.stat_name))) {
					assertEquals(row[0], row[1], text(stats.getChildAt(i), R.id.stat_value));
					found++;
				}
			}
		}
		assertEquals(rows.length, found);

		second.pause();
		// Having seen the page stays recorded, so a later launch keeps the marker hidden.
		assertEquals(View.INVISIBLE, Table.menu().get().findViewById(R.id.notify).getVisibility());
	}

	@Test
	public void rulesPageOpensWithTheMenuBackground() {
		MainMenu menu = Table.menu().get();
		// Two clicks select background pair 3, and the rules page must show that same pair.
		menu.findViewById(R.id.BtnBg).performClick();
		menu.findViewById(R.id.BtnBg).performClick();
		RulesPage page = Table.open(menu, R.id.BtnRules, RulesPage.class).get();
		assertBackground(page, R.id.RulesRelativeLayout, R.color.bg_color_3_1, R.color.bg_color_3_2);
		int[] texts = { R.id.rules_page_title, R.id.rules_obj_header, R.id.rules_obj_content, R.id.rules_glossary_header,
				R.id.rules_glossary_content, R.id.rules_flow_header, R.id.rules_flow_content, R.id.rules_scoring_header,
				R.id.rules_scoring_content };
		for (int id : texts) {
			assertFalse(text(page.getWindow().getDecorView(), id).isEmpty());
		}
	}
}
