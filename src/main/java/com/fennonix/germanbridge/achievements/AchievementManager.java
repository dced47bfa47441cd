/*
 * Keeps the achievement records and the running player statistics in static state, so every caller
 * in the process shares one set of values. init must run first: it builds one PlayerAward per
 * registered Achievement, and unlock, lock and loadStates look records up in that map. Game code
 * feeds results in through the record, add and update methods, and the getters turn the sums into
 * averages and percentages. Statistics persist through serialize and load, and award scores
 * through serializeRecords and loadStates. Both use pipe-separated strings whose field order each
 * pair must share.
 */
package com.fennonix.germanbridge.achievements;

import android.content.Context;
import android.content.res.Resources;

import com.fennonix.germanbridge.R;
import com.fennonix.germanbridge.ai.Medal;
import com.fennonix.germanbridge.ai.PlayerAward;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 *
 * This class is responsible for keeping track of players achievement records.
 *
 */
public final class AchievementManager {
    /**
     * Maps each Achievement to its PlayerAward. The insertion order fixed by init is the order
     * that getAllRecords and serializeRecords produce.
     */
    private static LinkedHashMap records = new LinkedHashMap();
    /**
     * Created lazily by getInstance; every other member is static and is used without it.
     */
    private static AchievementManager instance;

    private static Context context;
    private static Resources resources;

    /**
     * The length of the current run of equal values passed to recordStreak, and the value that run
     * repeats.
     */
    private static int currentStreak = 0;
    private static int lastStreakValue = 0;

    /**
     * The longest run seen so far with the value it repeated, and the longest run of the value 0.
     * recordStreak only ever raises these three.
     */
    private static int bestStreak = 0;
    private static int bestStreakValue = 0;
    private static int bestZeroStreak = 0;

    private static int gameCount = 0;
    private static int winCount = 0;

    /**
     * Running sums and counters. roundCount is the divisor for the round-based averages and
     * percentage, and only addGame and load change it.
     */
    private static int bidSum = 0;
    private static int totalScore = 0;
    private static int tricksSum = 0;
    private static int roundCount = 0;
    private static int perfectCount = 0;
    private static int abandonCount = 0;

    /**
     * Indexed by the hits value passed to incrementRoundCount, so that value must be 0 to 3.
     */
    private static int[] roundCounts = new int[]{0,0,0,0};
    /**
     * Fourteen slots, one per trick count from 0 to 13, counting perfect rounds by the number of
     * tricks bid and taken.
     */
    private static int[] counts = new int[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0 };
    private static int topScore = 0;
    private static int maxValue = 0;
    /**
     * Guards init so the awards are built once. getInstance clears it when it first creates the
     * instance.
     */
    private static boolean initialized = false;

    public static int getTopScore() {
        return topScore;
    }

    /**
     * Adds one to the award's score, so repeated unlocks count up from the loaded value. The
     * achievement must be one that init registered, because records.get otherwise yields null.
     */
    public static PlayerAward unlock(Achievement achievement) {
        PlayerAward record = (PlayerAward) records.get(achievement);
        record.score++;
        return record;
    }

    /**
     * Feeds getAverageScore, which divides this total by roundCount; for example, scores of 40 and
     * 60 over two rounds give 50.0.
     */
    public static void addScore(int score) {
        totalScore += score;
    }

    /**
     * Both values feed running sums that are averaged over roundCount. roundCount only moves in
     * addGame, not here. A round where the tricks taken equal the bid counts as perfect.
     */
    public static void recordRoundResult(int bid, int tricksTaken) {
        bidSum += bid;
        tricksSum += tricksTaken;

        if (tricksTaken == bid) {
            perfectCount++;
            // Indexed by the tricks taken, so a made bid must stay within 0 to 13.
            counts[tricksTaken]++;
        }
    }

    /**
     * Builds the award records once per initialized flag, reading each name and description as
     * localized text from the app resources. MIDAS_TOUCH and MAKE get no record, so getState
     * reports -100 for them.
     */
    public static void init(Context context) {
        if (!initialized) {
            initialized = true ;
            AchievementManager.context = context;
            resources = context.getResources();

            PlayerAward record = new PlayerAward(
                Achievement.LONE_SURVIVOR,
                Medal.SILVER_STAND,
                resources.getText(R.string.ach_lone_survivor_name).toString(),
                resources.getText(R.string.ach_lone_survivor_text).toString()
            );
            // Keyed by the award's own achievement, so a second put for the same constant replaces
            // the earlier record.
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.WITHOUT_A_MISS,
                Medal.SILVER_STAND,
                resources.getText(R.string.ach_without_a_miss_name).toString(),
                resources.getText(R.string.ach_without_a_miss_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.IT_IS_OVER,
                Medal.SILVER_STAND,
                resources.getText(R.string.ach_over_name).toString(),
                resources.getText(R.string.ach_over_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.SACRIFICE,
                Medal.GOLD_STAND,
                resources.getText(R.string.ach_sacrifice_name).toString(),
                resources.getText(R.string.ach_sacrifice_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.COME_BACK,
                Medal.GOLD_STAND,
                resources.getText(R.string.ach_come_back_name).toString(),
                resources.getText(R.string.ach_come_back_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.GREAT_COMBACK,
                Medal.GOLD_STAND,
                resources.getText(R.string.ach_great_comback_name).toString(),
                resources.getText(R.string.ach_great_comback_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.OVERPOWER,
                Medal.GOLD_STAND,
                resources.getText(R.string.ach_overpower_name).toString(),
                resources.getText(R.string.ach_overpower_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.PERFECT_IS_NOT_ENOUGH,
                Medal.GOLD_STAND,
                resources.getText(R.string.ach_perfect_is_not_enough_name).toString(),
                resources.getText(R.string.ach_perfect_is_not_enough_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.JUST_ONCE,
                Medal.GOLD_STAND,
                resources.getText(R.string.ach_just_once_name).toString(),
                resources.getText(R.string.ach_just_once_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.DOMINATION,
                Medal.SILVER_STAND,
                resources.getText(R.string.ach_domination_name).toString(),
                resources.getText(R.string.ach_domination_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.THE_TALLEST_DWARF,
                Medal.GOLD_STAND,
                resources.getText(R.string.ach_the_tallest_dwarf_name).toString(),
                resources.getText(R.string.ach_the_tallest_dwarf_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.THAT_WAS_CLOSE,
                Medal.SILVER_STAND,
                resources.getText(R.string.ach_that_was_close_name).toString(),
                resources.getText(R.string.ach_that_was_close_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.WIN_BY_A_HAIR,
                Medal.GOLD_STAND,
                resources.getText(R.string.ach_win_by_a_hair_name).toString(),
                resources.getText(R.string.ach_win_by_a_hair_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.ALL_ACES,
                Medal.SILVER_STAND,
                resources.getText(R.string.ach_all_aces_name).toString(),
                resources.getText(R.string.ach_all_aces_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.FOUR_EMPERORS,
                Medal.GOLD_STAND,
                resources.getText(R.string.ach_four_emperors_name).toString(),
                resources.getText(R.string.ach_four_emperors_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.WASTE_NOT,
                Medal.GOLD_STAND,
                resources.getText(R.string.ach_waste_not_name).toString(),
                resources.getText(R.string.ach_waste_not_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.PLUS_100,
                Medal.SILVER_STAND,
                resources.getText(R.string.ach_100_plus_name).toString(),
                resources.getText(R.string.ach_100_plus_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.PLUS_150,
                Medal.GOLD_STAND,
                resources.getText(R.string.ach_150_plus_name).toString(),
                resources.getText(R.string.ach_150_plus_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.PLUS_200,
                Medal.SILVER_STAND,
                resources.getText(R.string.ach_200_plus_name).toString(),
                resources.getText(R.string.ach_200_plus_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.PLUS_300,
                Medal.GOLD_STAND,
                resources.getText(R.string.ach_300_plus_name).toString(),
                resources.getText(R.string.ach_300_plus_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.UNSTOPPABLE,
                Medal.GOLD_STAND,
                resources.getText(R.string.ach_unstoppable_name).toString(),
                resources.getText(R.string.ach_unstoppable_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.TIME_FOR_NEW_AI,
                Medal.GOLD_STAND,
                resources.getText(R.string.ach_time_for_new_ai_name).toString(),
                resources.getText(R.string.ach_time_for_new_ai_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.MAKE_6,
                Medal.SILVER_STAND,
                resources.getText(R.string.ach_make_6_name).toString(),
                resources.getText(R.string.ach_make_6_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.MAKE_7,
                Medal.SILVER_STAND,
                resources.getText(R.string.ach_make_7_name).toString(),
                resources.getText(R.string.ach_make_7_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.MAKE_8,
                Medal.GOLD_STAND,
                resources.getText(R.string.ach_make_8_name).toString(),
                resources.getText(R.string.ach_make_8_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.MAKE_9,
                Medal.GOLD_STAND,
                resources.getText(R.string.ach_make_9_name).toString(),
                resources.getText(R.string.ach_make_9_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.MAKE_10,
                Medal.GOLD_STAND,
                resources.getText(R.string.ach_make_10_name).toString(),
                resources.getText(R.string.ach_make_10_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.MAKE_11,
                Medal.GOLD_STAND,
                resources.getText(R.string.ach_make_11_name).toString(),
                resources.getText(R.string.ach_make_11_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.MAKE_12,
                Medal.GOLD_STAND,
                resources.getText(R.string.ach_make_12_name).toString(),
                resources.getText(R.string.ach_make_12_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.MAKE_13,
                Medal.GOLD_STAND,
                resources.getText(R.string.ach_make_13_name).toString(),
                resources.getText(R.string.ach_make_13_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.APPRENTICE,
                Medal.SILVER_CUP,
                resources.getText(R.string.ach_apprentice_name).toString(),
                resources.getText(R.string.ach_apprentice_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.VETERAN,
                Medal.SILVER_CUP,
                resources.getText(R.string.ach_veteran_name).toString(),
                resources.getText(R.string.ach_veteran_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.MASTER,
                Medal.GOLD_CUP,
                resources.getText(R.string.ach_master_name).toString(),
                resources.getText(R.string.ach_master_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.GOKU,
                Medal.GOLD_CUP,
                resources.getText(R.string.ach_goku_name).toString(),
                resources.getText(R.string.ach_goku_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.GRANDMASTER,
                Medal.GOLD_CUP,
                resources.getText(R.string.ach_grandmaster_name).toString(),
                resources.getText(R.string.ach_grandmaster_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.NO_MORTALS_ALLOWED,
                Medal.GOLD_CUP,
                resources.getText(R.string.ach_no_mortals_allowed_name).toString(),
                resources.getText(R.string.ach_no_mortals_allowed_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.DEMIGOD,
                Medal.GOLD_CUP,
                resources.getText(R.string.ach_demigod_name).toString(),
                resources.getText(R.string.ach_demigod_text).toString()
            );
            records.put(record.achievement, record);

            record = new PlayerAward(
                Achievement.NEW_DEMENSION,
                Medal.GOLD_CUP,
                resources.getText(R.string.ach_new_dimension_name).toString(),
                resources.getText(R.string.ach_new_dimension_text).toString()
            );
            records.put(record.achievement, record);
       }
    }

    /**
     * Restores the statistics written by serialize; an empty string leaves every value as it is.
     * Entries 0 to 24 must all be present and numeric, or parsing throws. The eight entries after
     * them may be absent, and any missing ones keep their current values.
     */
    public static void load(String data) {
        if (!data.isEmpty()) {
            // The bar is escaped because split takes a regular expression. Split also drops the
            // empty entry after serialize's trailing bar, so items holds only real fields.
            String[] items = data.split("\\|");

            bidSum = Integer.valueOf(items[0]);
            totalScore = Integer.valueOf(items[1]);
            tricksSum = Integer.valueOf(items[2]);
            roundCount = Integer.valueOf(items[3]);
            perfectCount = Integer.valueOf(items[4]);
            abandonCount = Integer.valueOf(items[5]);

            roundCounts[0] = Integer.valueOf(items[6]);
            roundCounts[1] = Integer.valueOf(items[7]);
            roundCounts[2] = Integer.valueOf(items[8]);
            roundCounts[3] = Integer.valueOf(items[9]);

            // counts starts right after topScore at index 10. Its 14 entries therefore occupy
            // indices 11 to 24, and pos ends at 25.
            int pos = 11;
            topScore = Integer.valueOf(items[10]);

            for (int i=0; i<counts.length; i++) {
                counts[i] = Integer.valueOf(items[pos]);
                pos++;
            }

            // older saves may end before these entries
            if (items.length > pos) {
                winCount = Integer.valueOf(items[pos++]);
            }

            if (items.length > pos) {
                gameCount = Integer.valueOf(items[pos++]);
            }

            // The order here mirrors serialize, and a save that holds only part of this tail
            // restores just its prefix. For example, 27 entries restore winCount and gameCount
            // only.
            if (items.length > pos) {
                currentStreak = Integer.valueOf(items[pos++]);
            }
            if (items.length > pos) {
                lastStreakValue = Integer.valueOf(items[pos++]);
            }

            if (items.length > pos) {
                bestStreak = Integer.valueOf(items[pos++]);
            }
            if (items.length > pos) {
                bestStreakValue = Integer.valueOf(items[pos++]);
            }
            if (items.length > pos) {
                bestZeroStreak = Integer.valueOf(items[pos++]);
            }
            if (items.length > pos) {
                maxValue = Integer.valueOf(items[pos++]);
            }
        }
    }

    /**
     * Feeds getWinPercent: each call adds a game, and a win also adds to winCount.
     */
    public static void recordGameResult(boolean win) {
        gameCount++;

        if (win) {
            winCount++;
        }
    }

    public static int getMaxValue() {
        return maxValue;
    }

    /**
     * Sets the score to -1, which serializeRecords always stores because it is non-zero. Like
     * unlock, this needs an achievement that init registered.
     */
    public static PlayerAward lock(Achievement achievement) {
        PlayerAward record = (PlayerAward) records.get(achievement);
        record.score = -1;
        return record;
    }

    /**
     * hits must lie in 0 to 3, the bounds of roundCounts; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void incrementRoundCount(int hits) {
        roundCounts[hits]++;
    }

    /**
     * Applies award scores written by serializeRecords, given as value:score entries separated by
     * bars. Call it after init, since it only updates records already in the map. An empty string
     * changes nothing.
     */
    public static void loadStates(String data) {
        if (!data.isEmpty()) {
            String[] items = data.split("\\|");
            // The stored value is used as an index into the constants in declaration order. This
            // works only while each Achievement's value equals its ordinal.
            Achievement[] levels = Achievement.class.getEnumConstants();
            String[] parts;

            for (int i=0; i<items.length; i++) {
                parts = items[i].split(":");
                // The stored number must name a registered achievement for get to find a record to
                // update.
                PlayerAward record = (PlayerAward) records.get(levels[Integer.valueOf(parts[0])]);
                record.score = Integer.valueOf(parts[1]);
            }
        }
    }

    /**
     * Scans counts from 13 down and returns the largest trick count with at least one perfect
     * round, or -1 when none is recorded. For example, perfect rounds at 4 and 7 tricks give 7.
     */
    public static int getHighestFilledIndex()
    {
        for (int i=counts.length-1; i >= 0; i--) {
            if (counts[i] > 0) {
                return i;
            }
        }

        return -1;
    }

    public static int getState(Achievement achievement) {
        PlayerAward award = (PlayerAward) records.get(achievement);
        // -100 marks an achievement with no record, distinct from the -1 that lock sets.
        return (award != null) ? award.score : -100 ;
    }

    /**
     * Keeps the highest score passed in; an equal score leaves it unchanged.
     */
    public static void updateTopScore(int score) {
        if (score > topScore) {
            topScore = score;
        }
    }

    /**
     * Advances roundCount, the divisor shared by the four round-based getters.
     */
    public static void addGame() {
        roundCount++;
    }

    /**
     * Keeps the highest value passed in; an equal value leaves it unchanged.
     */
    public static void updateMaxValue(int value) {
        if (value > maxValue)
            maxValue = value;
    }

    /**
     * Counts into abandonCount, which serialize and load persist but no getter here returns.
     */
    public static void addSpecialEvent() {
        abandonCount++;
    }

    /**
     * Extends the run when value repeats the previous one; otherwise it starts a new run of length
     * 1. For example, values 3, 3, 0 on fresh state leave currentStreak 1 at value 0, bestStreak 2
     * with bestStreakValue 3, and bestZeroStreak 1.
     */
    public static void recordStreak(int value) {
        if (lastStreakValue == value) {
            currentStreak++;
        }
        else {
            lastStreakValue = value;
            currentStreak = 1;
        }

        if (lastStreakValue == 0 && currentStreak > bestZeroStreak) {
            bestZeroStreak = currentStreak;
        }

        // The comparison is strict, so a run only as long as the best keeps the earlier
        // bestStreakValue.
        if (currentStreak > bestStreak) {
            bestStreak = currentStreak;
            bestStreakValue = lastStreakValue;
        }
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. Creating it clears
     * initialized, so a later init rebuilds the records and replaces the PlayerAward objects
     * already in records.
     */
    public static synchronized AchievementManager getInstance() {
        if (instance == null) {
            instance = new AchievementManager();
            initialized = false;
        }

        return instance;
    }

    /**
     * The list is new, so changes to it leave records alone. It holds the same PlayerAward
     * objects, in init's insertion order.
     */
    public static List getAllRecords() {
        // copy the records into a new list
        List possibleAwards = new ArrayList(records.values());
        return possibleAwards;
    }

    /**
     * Writes 33 bar-terminated fields in the order load reads them: six sums and counters, four
     * round counts, topScore, the 14 counts, then the eight later fields. Any change to this order
     * must be made in load too.
     */
    public static String serialize() {
        String data = "";

        data += bidSum + "|";
        data += totalScore + "|";
        data += tricksSum + "|";
        data += roundCount + "|";
        data += perfectCount + "|";
        data += abandonCount + "|";

        data += roundCounts[0] + "|";
        data += roundCounts[1] + "|";
        data += roundCounts[2] + "|";
        data += roundCounts[3] + "|";

        data += topScore + "|";

        for (int i=0; i<counts.length; i++) {
            data += counts[i] + "|";
        }

        data += winCount + "|";
        data += gameCount + "|";

        data += currentStreak + "|";
        data += lastStreakValue + "|";
        data += bestStreak + "|";
        data += bestStreakValue + "|";
        data += bestZeroStreak + "|";
        data += maxValue + "|";
        return data;
    }

    /**
     * Returns the live array, so writes by the caller change the stored counts and what serialize
     * saves.
     */
    public static int[] getRoundCounts() {
        return roundCounts;
    }

    /**
     * Each average divides a running sum by roundCount and returns 0.0 when no rounds are
     * recorded. The cast to double keeps the fraction; for example, a bidSum of 10 over 4 rounds
     * gives 2.5.
     */
    public static double getAverageScore() {
        return (roundCount == 0) ? 0.0 : (double) totalScore / roundCount;
    }

    public static double getAverageBid() {
        return (roundCount == 0) ? 0.0 : (double) bidSum / roundCount;
    }

    public static double getAverageTricks() {
        return (roundCount == 0) ? 0.0 : (double) tricksSum / roundCount;
    }

    public static double getPerfectRoundPercent() {
        // Multiplies the ratio by 100; for example, 3 perfect rounds in 4 give 75.0.
        return (roundCount == 0) ? 0.0 : (double) perfectCount / roundCount * 100.0;
    }

    public static double getWinPercent() {
        // Divides by gameCount, not roundCount; for example, 2 wins in 5 games give 40.0.
        return (gameCount == 0) ? 0.0 : (double) winCount / gameCount * 100.0;
    }

    /**
     * Writes value:score| for each award, in records order. Scores of 0 are left out, so
     * loadStates keeps whatever score those awards already hold.
     */
    public static String serializeRecords() {
        String data = "";

        Iterator iter = records.values().iterator();
        PlayerAward record;
        while(iter.hasNext()) {
            record = (PlayerAward) iter.next();
            if (record.score != 0) {
                // The enum's value, not its name, identifies the achievement, and loadStates turns
                // that number back into a constant.
                data += record.achievement.value + ":" + record.score + "|";
            }
        }

        return data;
    }

    public static int getTotalScore() {
        return totalScore;
    }

    public static int getCurrentStreak() {
        return currentStreak;
    }

    /**
     * The value that the run counted by getCurrentStreak repeats.
     */
    public static int getCurrentStreakValue() {
        return lastStreakValue;
    }

    public static int getBestStreak() {
        return bestStreak;
    }

    public static int getBestStreakValue() {
        return bestStreakValue;
    }

    /**
     * The longest run of the value 0 passed to recordStreak.
     */
    public static int getBestZeroStreak() {
        return bestZeroStreak;
    }
}
