/*
 * Builds two lookup tables that turn a Suit or GamePhase constant into a small case number, using
 * the constant's ordinal as the array index. Both arrays are filled once, in the static block,
 * when the class is first loaded. A slot that is never assigned stays 0, so 0 means the constant
 * has no case. The numbers do not follow the enum's declaration order.
 */
package com.fennonix.germanbridge.achievements;

import com.fennonix.germanbridge.ai.Suit;

/*switch map class for suit and game phase*/
final class PhaseSwitchMap {
  /**
   * Has one slot for each Suit constant; the four named suits get 1 to 4.
   */
  static final int[] $SwitchMap$com$pak$germanbridge$cards$Suit = new int[Suit.values().length];
  /**
   * Declared final without a value, so the static block must assign it exactly once, which it does
   * after the Suit table is filled.
   */
  static final int[] $SwitchMap$com$pak$germanbridge$achievements$GamePhase;

  static {
    try {
      // Each assignment has its own try block. If a constant is missing from the enum at run time,
      // the NoSuchFieldError is swallowed and only that slot stays 0, while the rest of the table
      // is still filled.
      $SwitchMap$com$pak$germanbridge$cards$Suit[Suit.SPADE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$pak$germanbridge$cards$Suit[Suit.HEART.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$pak$germanbridge$cards$Suit[Suit.CLUB.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$pak$germanbridge$cards$Suit[Suit.DIAMOND.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$com$pak$germanbridge$achievements$GamePhase = new int[GamePhase.values().length];
    try {
      // ROUND_START has ordinal 1, so slot 1 gets 4, and GAME_START at ordinal 0 gets 1 next. Each
      // step writes a different slot, so the order of these steps does not matter.
      $SwitchMap$com$pak$germanbridge$achievements$GamePhase[GamePhase.ROUND_START.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$pak$germanbridge$achievements$GamePhase[GamePhase.GAME_START.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$pak$germanbridge$achievements$GamePhase[GamePhase.BIDDING_END.ordinal()] = 10;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$pak$germanbridge$achievements$GamePhase[GamePhase.BIDDING_FIRST.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$pak$germanbridge$achievements$GamePhase[GamePhase.BIDDING_FOURTH.ordinal()] = 9;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$pak$germanbridge$achievements$GamePhase[GamePhase.BIDDING_SECOND.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$pak$germanbridge$achievements$GamePhase[GamePhase.BIDDING_THIRD.ordinal()] = 8;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$pak$germanbridge$achievements$GamePhase[GamePhase.GAME_END.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$pak$germanbridge$achievements$GamePhase[GamePhase.GAME_END_BOARD.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$pak$germanbridge$achievements$GamePhase[GamePhase.PLAY_END.ordinal()] = 12;
    } catch (NoSuchFieldError e) {}
    try {
      // The play-end phases get numbers out of declaration order: PLAY_END_PRE is 14, PLAY_END is
      // 12 and PLAY_END_WAIT is 13. A number therefore cannot be worked out from an ordinal.
      $SwitchMap$com$pak$germanbridge$achievements$GamePhase[GamePhase.PLAY_END_PRE.ordinal()] = 14;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$pak$germanbridge$achievements$GamePhase[GamePhase.PLAY_END_WAIT.ordinal()] = 13;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$pak$germanbridge$achievements$GamePhase[GamePhase.PLAY_FIRST.ordinal()] = 15;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$pak$germanbridge$achievements$GamePhase[GamePhase.PLAY_FOURTH.ordinal()] = 18;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$pak$germanbridge$achievements$GamePhase[GamePhase.PLAY_SECOND.ordinal()] = 16;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$pak$germanbridge$achievements$GamePhase[GamePhase.PLAY_START.ordinal()] = 11;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$pak$germanbridge$achievements$GamePhase[GamePhase.PLAY_THIRD.ordinal()] = 17;
    } catch (NoSuchFieldError e) {}
    try {
      // ROUND_END at ordinal 15 gets 5. After this line, all eighteen phases hold different
      // numbers from 1 to 18.
      $SwitchMap$com$pak$germanbridge$achievements$GamePhase[GamePhase.ROUND_END.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
  }
  }
