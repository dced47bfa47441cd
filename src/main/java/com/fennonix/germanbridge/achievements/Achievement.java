/*
 * Lists the achievements a player can earn, each with a fixed integer that AchievementManager
 * writes when saving award states and reads back when restoring them.
 */
package com.fennonix.germanbridge.achievements;

public enum Achievement {
    IT_IS_OVER (0),
    SACRIFICE(1),
    MIDAS_TOUCH(2),
    LONE_SURVIVOR(3),
    WITHOUT_A_MISS(4),
    DOMINATION(5),
    THAT_WAS_CLOSE(6),
    PLUS_150(7),
    PLUS_100(8),
    APPRENTICE(9),
    VETERAN(10),
    MASTER(11),
    GOKU(12),
    GRANDMASTER(13),
    MAKE(14),
    MAKE_6(15),
    MAKE_7(16),
    MAKE_8(17),
    MAKE_9(18),
    MAKE_10(19),
    MAKE_11(20),
    MAKE_12(21),
    MAKE_13(22),
    COME_BACK(23),
    JUST_ONCE(24),
    OVERPOWER(25),
    PERFECT_IS_NOT_ENOUGH(26),
    PLUS_200(27),
    PLUS_300(28),
    UNSTOPPABLE(29),
    TIME_FOR_NEW_AI(30),
    NO_MORTALS_ALLOWED(31),
    DEMIGOD(32),
    WIN_BY_A_HAIR(33),
    ALL_ACES(34),
    FOUR_EMPERORS(35),
    THE_TALLEST_DWARF(36),
    GREAT_COMBACK(37),
    WASTE_NOT(38),
    NEW_DEMENSION(39)
    ;

    /**
     * Must equal the constant's position in the declaration, because serializeRecords stores this
     * number and loadStates looks it up by ordinal. Reordering or inserting constants would
     * therefore break saved states.
     */
    final int value;

    Achievement(int value) {
        this.value = value;
    }
}
