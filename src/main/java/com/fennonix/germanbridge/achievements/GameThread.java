/*
 * Runs the card game's main loop on its own thread. On each running pass it advances the engine's
 * GamePhase state machine by one step, ticks overlays and sprites, then locks the surface and has
 * the engine draw the frame. The engine holds the shared game state: players, trick cards, bids,
 * the millisecond frameTime timer and the overlay and notice flags. The UI fills in bids, played
 * cards and showNotice on that engine between passes, so most states poll until a value appears
 * and then move on. Every pass is padded toward a 25 ms frame, and timing figures are logged every
 * 20 frames.
 */
package com.fennonix.germanbridge.achievements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.fennonix.germanbridge.R;
import com.fennonix.germanbridge.ai.AIPlayer;
import com.fennonix.germanbridge.ai.Card;
import com.fennonix.germanbridge.ai.Player;
import com.fennonix.germanbridge.ai.SelectionBox;
import com.fennonix.germanbridge.ai.SparkBurst;
import com.fennonix.germanbridge.order.DualRankComparator;

import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is constantly running the game.  The current game state determines
 * the actions taken; the loop keeps going until the thread is told to stop.
 *
 */
public class GameThread extends Thread {

    // 1 = running, 2 = paused, 3 = stopped
    public int phase;
    /**
     * Milliseconds left of the 25 ms frame budget after the current pass. It is recomputed every
     * pass and is zero or negative when the pass used the whole budget, in which case no sleep
     * happens.
     */
    private long sleepMillis;
    /**
     * Surface whose canvas is locked, drawn into by the engine and posted once per running pass.
     */
    private final SurfaceHolder holder;
    private Handler handler;
    private Context context;
    private Paint paint;
    /**
     * Shared with the UI side; run() reads and writes its fields directly and holds its monitor
     * while animating the local hand.
     */
    GameEngine engine; //the game engine

    // Constructor accepts several parameters representing views and context
    public GameThread(SurfaceHolder holder, Context context, Handler viewHandler, GameEngine engine) {

        // Starts in the running state, so the very first pass of run() already updates and draws.
        phase = 1;

        // store reference to surface holder
        this.holder = holder;

        this.handler = viewHandler;

        this.context = context;

        // paint for animation elements
        this.paint = new Paint();
        // Opaque white, since alpha, red, green and blue are all 255.
        this.paint.setARGB(255, 255, 255, 255);
        this.paint.setAntiAlias(true);

        this.engine = engine;

    }

    /**
     * Loops until phase becomes 3. A running pass measures the time since the previous running
     * pass, dispatches on engine.phase, advances overlays and sprites, draws, and remembers its
     * own start time. A paused pass only clears that start time. Every pass, paused or running,
     * then sleeps out the rest of its 25 ms slot and feeds the timing statistics.
     */
    @Override
    public void run() {
        // Start of the previous running pass in nanoseconds; 0 means there is none, either at
        // launch or just after a pause.
        long startTime = 0;
        long deltaTime = 0;
        long updateTime = 0;
        long drawTime = 0;
        // Sum of frame durations in the current 20-frame logging window, each counted as at least
        // 25 ms; used only for the FPS figure.
        long frameTimeTotal = 0;
        Canvas canvas;
        // end marks when the update step of the last running pass finished; draw time is measured
        // from it.
        long start, end = 0;
        int frameCount = 0;

        //
        // this is the game loop :
        //
        while (phase != 3) {

            // Copies the running, paused or stopped flag onto the engine every pass so engine code
            // can read the thread's state.
            this.engine.threadPhase = phase;

            start = System.nanoTime();

            if (startTime == 0) {
                deltaTime = 0;
            } else {
                // Nanoseconds since the previous running pass began; starts 40,000,000 ns apart
                // give a delta of 40 ms below.
                deltaTime = start - startTime;
            }

            // if this is running, the game is routing events between states
            if (phase == 1) {

                // Whole milliseconds, truncated, so a 25.9 ms delta counts as 25. Every timer in
                // the state machine and every overlay and sprite advances by this same value.
                long ms = deltaTime / 1000000;

                // The current phase name is compared with the one from the previous pass, and a
                // log line is written only on a change before the name is stored for the next
                // comparison.
                this.engine.phaseName = this.engine.phase.toString();

                if (this.engine.phaseName != this.engine.lastPhaseName) {
                    Log.i("GameEngine", "New game state is " + this.engine.phaseName);
                }

                this.engine.lastPhaseName = this.engine.phaseName;

                // Each case performs one step of the current GamePhase. States that wait on a
                // timer or on the UI leave phase unchanged and are simply re-entered on the next
                // pass.
                switch (this.engine.phase) {

                    case GAME_START:

                        // A new game goes straight into setting up its first round.
                        this.engine.startRound();
                        this.engine.phase = GamePhase.ROUND_START;

                        break;

                    case GAME_END_BOARD:

                        // Ranked scores are recomputed on every pass spent here, because the
                        // achievement calls below look up the local player's place in them.
                        this.engine.computeRankedScores();

                        // when we hit game end, we wait for notice box then it just sits there
                        if (!this.engine.showNotice) { //now we need to show winner
                            // On arrival showNotice is false, so the end-of-game overlays are
                            // shown; this state then repeats until the UI sets showNotice.
                            this.engine.overlaysVisible = true;

                        } else { //enough is enough, shut up the boxes

                            // Each box is flagged finished and its reference dropped; the null
                            // checks let any of the three boxes be absent.
                            if (this.engine.resultBox != null) {
                                this.engine.resultBox.finished = true;
                            }

                            this.engine.resultBox = null;

                            if (this.engine.gameOverBox != null) {
                                this.engine.gameOverBox.finished = true;
                            }

                            this.engine.gameOverBox = null;

                            if (this.engine.bidBox != null) {
                                this.engine.bidBox.finished = true;
                            }

                            this.engine.bidBox = null;

                            //handle achievements
                            AchievementManager.addSpecialEvent();
                            // players[3] is the local player. The argument is that player's place
                            // in rankedScores, found by matching the score value, so with tied
                            // scores indexOf gives the earliest index holding that score.
                            AchievementManager.incrementRoundCount(this.engine.rankedScores.indexOf(Integer.valueOf(this.engine.players[3].getScore())));
                            // Only games of exactly 4 or 8 rounds feed these two records; any
                            // other roundCount skips both calls.
                            if (this.engine.roundCount == 4) {
                                AchievementManager.updateTopScore(this.engine.players[3].getScore());
                            } else if (this.engine.roundCount == 8) {
                                AchievementManager.updateMaxValue(this.engine.players[3].getScore());
                            }

                            AchievementManager.recordStreak(this.engine.rankedScores.indexOf(Integer.valueOf(this.engine.players[3].getScore())));

                            // Leaving the state here makes this close-down and the achievement
                            // bookkeeping above run a single time per game.
                            this.engine.phase = GamePhase.GAME_END;
                        }

                        break;

                    case GAME_END:
                        // Final state: the loop keeps recomputing ranked scores here, and nothing
                        // in this loop moves the game out of it.
                        this.engine.computeRankedScores();

                        break;

                    case ROUND_START:

                        // The leader bonus check runs while frameTime is still 0, that is on
                        // entering the state before any time has been added.
                        if (this.engine.frameTime == 0) {
                            this.engine.checkLeaderBonus();
                        }

                        //first show notice
                        if (this.engine.frameTime <= 600) {

                            // The first 600 ms only accumulate time while the round notice is on
                            // screen.
                            this.engine.frameTime += ms;

                            //then animate the hand (if necessary)
                        } else if (this.engine.frameTime <= 2150) {

                            this.engine.frameTime += ms;

                            // Sparks rise a quarter of 64 scaled pixels above each card's centre;
                            // with scale 2 that is 32 pixels.
                            float offset = 64 * this.engine.scale / 4.0f;

                            // Holds the engine's monitor while the local hand's cards are read and
                            // changed, matching any other code that synchronizes on the engine.
                            synchronized (this.engine) {

                                Player player = this.engine.players[3];

                                // One more card is revealed per 100 ms after the 600 ms mark,
                                // capped at the hand size. At frameTime 850, (850 - 600) / 100 + 1
                                // = 3 cards are shown; by 2150 ms at most 16 cards can have been
                                // reached.
                                int s = Math.min(player.getHandSize(), (int) (this.engine.frameTime - 600) / 100 + 1);

                                for (int i = 0; i < s; i++) {

                                    Card card = player.peekCard(i);

                                    // A card gets its spark burst and sound only on the pass that
                                    // first makes it visible; later passes just animate it.
                                    if (!card.visible) {

                                        card.visible = true;

                                        this.engine.overlays.add(new SparkBurst(this.engine, card.bounds.centerX(),
                                                card.bounds.centerY() - offset, this.engine.resources.getColor(R.color.white), (byte) 0));

                                        this.engine.playSound(1);
                                    }

                                    card.animate(ms);
                                }
                            }

                        } else {

                            // Past 2150 ms every card in the hand is made visible, covering any
                            // the staggered reveal did not reach, and each gets one more animation
                            // step.
                            synchronized (this.engine) {
                                Player player = this.engine.players[3];

                                for (int i = 0; i < player.getHandSize(); i++) {

                                    Card card = player.peekCard(i);

                                    if (!card.visible) {
                                        card.visible = true;
                                    }

                                    card.animate(ms);
                                }
                            }

                            // roundStarted is set here so the sort and re-layout are skipped if
                            // the hand has already been arranged for this round.
                            if (!this.engine.roundStarted) {
                                this.engine.players[3].sortHand();
                                this.engine.repositionHand();

                                this.engine.roundStarted = true;
                            }

                            // The timer is reset so the first bidder's 200 ms delay starts from
                            // zero.
                            this.engine.frameTime = 0;
                            this.engine.phase = GamePhase.BIDDING_FIRST;

                        }

                        break;

                    case ROUND_END:

                        // Same two-step handshake as the game end board: the first visit shows the
                        // round result, and the round closes once the UI sets showNotice.
                        if (!this.engine.showNotice) { //now we need to show winner
                            this.engine.overlaysVisible = true;

                        } else { //enough is enough, shut up the boxes

                            if (this.engine.resultBox != null) {
                                this.engine.resultBox.finished = true;
                            }

                            this.engine.resultBox = null;

                            // Round achievements are checked here, ahead of any new round setup
                            // below.
                            this.engine.checkAchievements();

                            // Another round starts while round is below roundCount; once they are
                            // equal the game moves to the end board instead.
                            if (this.engine.round < this.engine.roundCount) {

                                this.engine.startRound();
                                this.engine.phase = GamePhase.ROUND_START;

                            } else { //GAME END
                                this.engine.phase = GamePhase.GAME_END_BOARD;

                                // Places the selection box 40 scaled dp in from the bottom-right
                                // corner of the view.
                                int ptx = (int) (this.engine.viewWidth - this.engine.scaleDp(40));
                                int pty = (int) (this.engine.viewHeight - this.engine.scaleDp(40));
                                this.engine.overlays.add(new SelectionBox(this.engine, new Point(ptx, pty)));

                                // Ranked scores must be current before the placement-based
                                // achievement checks that follow.
                                this.engine.computeRankedScores();

                                this.engine.checkDomination();
                                this.engine.checkThatWasClose();

                                // phase is tested again because the check calls above may
                                // change it. This unlock and the ones below it apply only while
                                // the game is still on the end board.
                                if (this.engine.phase == GamePhase.GAME_END_BOARD &&
                                        this.engine.rankedScores.indexOf(Integer.valueOf(this.engine.players[3].getScore())) == 0) {
                                    // Needs at least two ranked scores, so a game where all four
                                    // tie gets none. Index 0 is the winner's score, so a margin of
                                    // 0 or 1 over second place qualifies, for example 52 against 51.
                                    if (this.engine.rankedScores.size() > 1 && this.engine.rankedScores.get(0) - this.engine.rankedScores.get(1) <= 1 ) {
                                        this.engine.showAchievement(AchievementManager.unlock(Achievement.WIN_BY_A_HAIR));
                                    }
                                }

                                // Counts the Y characters in the local player's record string;
                                // when there are exactly roundCount of them, for example four in a
                                // 4-round game, WITHOUT_A_MISS unlocks.
                                if (this.engine.recordCodes[3].replaceAll("[^Y]", "").length() == this.engine.roundCount) {
                                    this.engine.showAchievement(AchievementManager.unlock(Achievement.WITHOUT_A_MISS));
                                }

                                this.engine.checkComeBack();
                                this.engine.checkRoundAchievements();

                                // Exactly one Y in the record together with first place gives
                                // JUST_ONCE. As in the checks below, first place means the local
                                // score is found at index 0, which a tie for the top score also
                                // satisfies.
                                if (this.engine.recordCodes[3].replaceAll("[^Y]", "").length() == 1 &&
                                        this.engine.rankedScores.indexOf(Integer.valueOf(this.engine.players[3].getScore())) == 0) {
                                    this.engine.showAchievement(AchievementManager.unlock(Achievement.JUST_ONCE));
                                }

                                this.engine.checkOverpower();
                                this.engine.checkPerfectRound();

                                // Both streak awards test for exact equality, so each fires only
                                // when the streak count stands at exactly 4 or exactly 9 with a
                                // streak value of 0, not at higher counts.
                                if (this.engine.phase == GamePhase.GAME_END_BOARD &&
                                        this.engine.rankedScores.indexOf(Integer.valueOf(this.engine.players[3].getScore())) == 0 &&
                                        AchievementManager.getCurrentStreak() == 4 && AchievementManager.getCurrentStreakValue() == 0) {
                                    this.engine.showAchievement(AchievementManager.unlock(Achievement.UNSTOPPABLE));
                                }

                                if (this.engine.phase == GamePhase.GAME_END_BOARD &&
                                        this.engine.rankedScores.indexOf(Integer.valueOf(this.engine.players[3].getScore())) == 0 &&
                                        AchievementManager.getCurrentStreak() == 9 && AchievementManager.getCurrentStreakValue() == 0) {
                                    this.engine.showAchievement(AchievementManager.unlock(Achievement.TIME_FOR_NEW_AI));
                                }

                                //win with a score of zero or below
                                if (this.engine.phase == GamePhase.GAME_END_BOARD &&
                                        this.engine.rankedScores.indexOf(Integer.valueOf(this.engine.players[3].getScore())) == 0 &&
                                        this.engine.players[3].getScore() <= 0) {
                                    this.engine.showAchievement(AchievementManager.unlock(Achievement.THE_TALLEST_DWARF));
                                }
                            }

                            // Both flags are cleared for whichever state comes next, so
                            // ROUND_START or the end board begins with overlays hidden and the
                            // notice not yet acknowledged.
                            this.engine.overlaysVisible = false;
                            this.engine.showNotice = false;

                        }

                        break;

                    // Bidding runs through four states, one seat each, starting at seat (round -
                    // 1) % 4 and moving up by one seat modulo 4; in round 6 the order is seats 1,
                    // 2, 3, 0.
                    case BIDDING_FIRST: {

                        //this one is first bidder and is either 0, 1, 2 or 3 (based on round offset)
                        int p = (this.engine.round - 1) % 4;

                        Player player = this.engine.players[p];

                        if (player.isAI()) {

                            // add a delay here for aesthetics?
                            this.engine.frameTime += ms;
                            // AI seats wait 200 ms before bidding. makeBid is passed -1 in the
                            // first three bidding states; only the last bidder is passed a value
                            // derived from the bids so far.
                            if (this.engine.frameTime > 200) {
                                this.engine.totalBid += ((AIPlayer) player).makeBid(-1);
                                this.engine.bidTexts[p] = String.valueOf(player.getBid());
                                this.engine.setTrickColor(p);
                                this.engine.phase = GamePhase.BIDDING_SECOND;
                                this.engine.frameTime = 0;
                                this.engine.propagateBid(player);
                            }

                        } else {

                            //has to sit and wait for BID from UI user
                            if (!this.engine.overlaysVisible && player.getBid() == -1) {
                                // For a human seat with no bid yet, the bid prompt is raised after
                                // 200 ms with a default text of 0. Once overlaysVisible is set
                                // this branch stops counting while the prompt is up.
                                this.engine.frameTime += ms;
                                if (this.engine.frameTime > 200) {
                                    this.engine.bidTexts[p] = "0"; //default text, then bring up the bid prompt
                                    this.engine.overlaysVisible = true;
                                    this.engine.frameTime = 0;
                                }
                            }

                            // The UI sets the bid; -1 means none yet, so this state is re-entered
                            // every pass until a bid arrives.
                            if (player.getBid() != -1) {
                                this.engine.totalBid += player.getBid();
                                this.engine.phase = GamePhase.BIDDING_SECOND;
                                this.engine.propagateBid(player);
                            }
                        }

                    }
                    break;

                    case BIDDING_SECOND: {

                        // Second bidder is the seat after the first: round % 4.
                        int p = this.engine.round % 4;
                        Player player = this.engine.players[p];

                        if (player.isAI()) {

                            // add a delay here for aesthetics?
                            this.engine.frameTime += ms;
                            if (this.engine.frameTime > 200) {
                                this.engine.totalBid += ((AIPlayer) player).makeBid(-1);
                                this.engine.bidTexts[p] = String.valueOf(player.getBid());
                                this.engine.setTrickColor(p);
                                this.engine.phase = GamePhase.BIDDING_THIRD;
                                this.engine.frameTime = 0;
                                this.engine.propagateBid(player);
                            }

                        } else {

                            //has to sit and wait for BID from UI user
                            if (!this.engine.overlaysVisible && player.getBid() == -1) {
                                this.engine.frameTime += ms;
                                if (this.engine.frameTime > 200) {
                                    this.engine.bidTexts[p] = "0"; //default text, then bring up the bid prompt
                                    this.engine.overlaysVisible = true;
                                    this.engine.frameTime = 0;
                                }
                            }

                            if (player.getBid() != -1) {
                                this.engine.totalBid += player.getBid();
                                this.engine.phase = GamePhase.BIDDING_THIRD;
                                this.engine.propagateBid(player);
                            }
                        }

                    }
                    break;

                    case BIDDING_THIRD: {

                        // Third bidder, two seats after the first: (round + 1) % 4.
                        int p = (this.engine.round + 1) % 4;
                        Player player = this.engine.players[p];

                        if (player.isAI()) {

                            // add a delay here for aesthetics?
                            this.engine.frameTime += ms;
                            if (this.engine.frameTime > 200) {
                                this.engine.totalBid += ((AIPlayer) player).makeBid(-1);
                                this.engine.bidTexts[p] = String.valueOf(player.getBid());
                                this.engine.setTrickColor(p);

                                this.engine.phase = GamePhase.BIDDING_FOURTH;
                                this.engine.frameTime = 0;
                                this.engine.propagateBid(player);
                            }

                        } else {

                            //has to sit and wait for BID from UI user
                            if (!this.engine.overlaysVisible && player.getBid() == -1) {
                                this.engine.frameTime += ms;
                                if (this.engine.frameTime > 200) {
                                    this.engine.bidTexts[p] = "0"; //default text, then bring up the bid prompt
                                    this.engine.overlaysVisible = true;
                                    this.engine.frameTime = 0;
                                }
                            }

                            if (player.getBid() != -1) {
                                this.engine.totalBid += player.getBid();
                                this.engine.phase = GamePhase.BIDDING_FOURTH;
                                this.engine.propagateBid(player);
                            }
                        }

                    }
                    break;

                    case BIDDING_FOURTH: {

                        // Last bidder, three seats after the first: (round + 2) % 4.
                        int p = (this.engine.round + 2) % 4;
                        Player player = this.engine.players[p];

                        if (player.isAI()) {

                            // add a delay here for aesthetics?
                            this.engine.frameTime += ms;
                            if (this.engine.frameTime > 200) {
                                // The AI is passed trickTarget minus the total so far; with a
                                // target of 5 and 3 already bid it gets 2, the one bid that would
                                // make the total equal the target.
                                this.engine.totalBid += ((AIPlayer) player).makeBid(this.engine.trickTarget - this.engine.totalBid);
                                this.engine.bidTexts[p] = String.valueOf(player.getBid());
                                this.engine.setTrickColor(p);

                                this.engine.phase = GamePhase.BIDDING_END;
                                this.engine.frameTime = 0;
                                this.engine.propagateBid(player);
                                this.engine.roundIndicator.setValue(String.valueOf(this.engine.totalBid));

                                // The watermark marks a round whose bids sum exactly to
                                // trickTarget; bidding still moves on to BIDDING_END.
                                if (this.engine.totalBid == this.engine.trickTarget) {
                                    this.engine.watermark = "Total Bid Illegal!";
                                }
                            }

                        } else {

                            //has to sit and wait for BID from UI user
                            if (!this.engine.overlaysVisible && player.getBid() == -1) {
                                this.engine.frameTime += ms;
                                if (this.engine.frameTime > 200) {
                                    this.engine.bidTexts[p] = "0"; //default text, then bring up the bid prompt
                                    this.engine.overlaysVisible = true;
                                    this.engine.frameTime = 0;
                                }
                            }

                            if (player.getBid() != -1) {
                                this.engine.totalBid += player.getBid();
                                this.engine.phase = GamePhase.BIDDING_END;
                                this.engine.propagateBid(player);
                                // The human path mirrors the AI path: the running total goes on
                                // the round indicator and the same equal-total watermark applies.
                                this.engine.roundIndicator.setValue(String.valueOf(this.engine.totalBid));

                                if (this.engine.totalBid == this.engine.trickTarget) {
                                    this.engine.watermark = "Total Bid Illegal!";
                                }
                            }
                        }

                    }
                    break;

                    case BIDDING_END:

                        this.engine.frameTime += ms;

                        //wait to show all bids
                        if (this.engine.frameTime > 800) {

                            // All bids stay on screen for 800 ms before play begins.
                            this.engine.frameTime = 0;
                            this.engine.phase = GamePhase.PLAY_START;
                        }

                        break;

                    case PLAY_START:

                        // playNumber 0 marks the first trick of a round, led by the first bidder's
                        // seat; later tricks keep the startPlayer set by the previous trick's
                        // winner in PLAY_END.
                        if (this.engine.playNumber == 0) {
                            this.engine.startPlayer = (this.engine.round - 1) % 4;
                        }

                        // Counts tricks played this round; PLAY_END compares it with trickTarget
                        // to decide whether the round is over.
                        this.engine.playNumber++;

                        this.engine.phase = GamePhase.PLAY_FIRST;

                        break;

                    case PLAY_FIRST: {

                        //computed from start player (which can be 0,1,2, 3)
                        int p = this.engine.startPlayer % 4;
                        Player player = this.engine.players[p];

                        if (player.isAI()) {

                            // add a delay here for aesthetics?
                            this.engine.frameTime += ms;
                            if (this.engine.frameTime > 200) {

                                // pendingCards collects the trick so far in play order, starting
                                // at the leader and stopping at the first empty seat; for the
                                // leader it stays empty because PLAY_END cleared every slot.
                                this.engine.pendingCards.clear();

                                for (int i = this.engine.startPlayer; i < this.engine.startPlayer + 4 && this.engine.trickCards[i % 4] != null; i++) {
                                    this.engine.pendingCards.add(this.engine.trickCards[i % 4]);
                                }

                                this.engine.pendingPlays.clear();
                                // pendingPlays lists the players still to act after this seat,
                                // walking round the table until it reaches the leader again; with
                                // leader 1 leading it holds seats 2, 3 and 0. Players are compared
                                // by reference.
                                int i = (p + 1) % 4;
                                while (this.engine.players[i] != this.engine.players[this.engine.startPlayer]) {
                                    this.engine.pendingPlays.add(this.engine.players[i]);
                                    i++;
                                    i = i % 4;
                                }

                                this.engine.trickCards[p] = ((AIPlayer) player).playCard(this.engine.pendingCards, this.engine.pendingPlays);

                                this.engine.playSound(2);
                                this.engine.frameTime = 0;

                                // Once the lead card is down, the local hand is marked with the
                                // suit that must be followed.
                                this.engine.players[3].markPlayable(this.engine.trickCards[this.engine.startPlayer].suit);

                                this.engine.phase = GamePhase.PLAY_SECOND;
                            }

                        } else {

                            //has to sit and wait for CARD from UI user
                            if (this.engine.trickCards[p] == null) {
                                // A human leader keeps the card prompt up until the UI fills
                                // trickCards[p].
                                this.engine.overlaysVisible = true;

                            } else {

                                this.engine.playSound(2);
                                this.engine.phase = GamePhase.PLAY_SECOND;
                            }
                        }

                    }
                    break;

                    case PLAY_SECOND: {

                        // Followers sit after the leader by seat index: leader + 1, + 2 and + 3,
                        // each modulo 4.
                        int p = (this.engine.startPlayer + 1) % 4;

                        Player player = this.engine.players[p];

                        if (player.isAI()) {

                            // add a delay here for aesthetics?
                            this.engine.frameTime += ms;
                            if (this.engine.frameTime > 200) {

                                this.engine.pendingCards.clear();

                                // Same gathering as for the leader: the cards played so far, in
                                // order from the leader, stopping at the first seat without a
                                // card.
                                for (int i = this.engine.startPlayer; i < this.engine.startPlayer + 4 && this.engine.trickCards[i % 4] != null; i++) {
                                    this.engine.pendingCards.add(this.engine.trickCards[i % 4]);
                                }

                                this.engine.pendingPlays.clear();
                                int i = (p + 1) % 4;
                                while (this.engine.players[i] != this.engine.players[this.engine.startPlayer]) {
                                    this.engine.pendingPlays.add(this.engine.players[i]);
                                    i++;
                                    i = i % 4;
                                }

                                this.engine.trickCards[p] = ((AIPlayer) player).playCard(this.engine.pendingCards, this.engine.pendingPlays);

                                this.engine.playSound(2);

                                this.engine.enforceFollowSuit(p);
                                this.engine.frameTime = 0;
                                this.engine.phase = GamePhase.PLAY_THIRD;
                            }

                        } else {

                            //has to sit and wait for CARD from UI user
                            if (this.engine.trickCards[p] == null) {

                                // A human follower keeps the card prompt up until the UI places a
                                // card in this seat's slot.
                                this.engine.overlaysVisible = true;

                            } else {

                                this.engine.enforceFollowSuit(p);

                                this.engine.phase = GamePhase.PLAY_THIRD;

                                this.engine.playSound(2);
                            }

                        }

                    }
                    break;

                    case PLAY_THIRD: {

                        // Third seat after the leader; gathering and prompting work as for the
                        // second.
                        int p = (this.engine.startPlayer + 2) % 4;
                        Player player = this.engine.players[p];

                        if (player.isAI()) {

                            // add a delay here for aesthetics?
                            this.engine.frameTime += ms;
                            if (this.engine.frameTime > 200) {

                                this.engine.pendingCards.clear();

                                for (int i = this.engine.startPlayer; i < this.engine.startPlayer + 4 && this.engine.trickCards[i % 4] != null; i++) {
                                    this.engine.pendingCards.add(this.engine.trickCards[i % 4]);
                                }

                                this.engine.pendingPlays.clear();
                                int i = (p + 1) % 4;
                                while (this.engine.players[i] != this.engine.players[this.engine.startPlayer]) {
                                    this.engine.pendingPlays.add(this.engine.players[i]);
                                    i++;
                                    i = i % 4;
                                }

                                this.engine.trickCards[p] = ((AIPlayer) player).playCard(this.engine.pendingCards, this.engine.pendingPlays);
                                this.engine.playSound(2);

                                this.engine.enforceFollowSuit(p);
                                this.engine.frameTime = 0;
                                this.engine.phase = GamePhase.PLAY_FOURTH;
                            }

                        } else {

                            //has to sit and wait for CARD from UI user
                            if (this.engine.trickCards[p] == null) {
                                this.engine.overlaysVisible = true;

                            } else {

                                this.engine.enforceFollowSuit(p);

                                this.engine.phase = GamePhase.PLAY_FOURTH;
                                this.engine.playSound(2);
                            }

                        }

                    }
                    break;

                    case PLAY_FOURTH: {

                        // Fourth and last seat of the trick; after this card the trick moves to
                        // PLAY_END_PRE.
                        int p = (this.engine.startPlayer + 3) % 4;
                        Player player = this.engine.players[p];

                        if (player.isAI()) {

                            // add a delay here for aesthetics?
                            this.engine.frameTime += ms;
                            if (this.engine.frameTime > 200) {

                                this.engine.pendingCards.clear();

                                for (int i = this.engine.startPlayer; i < this.engine.startPlayer + 4 && this.engine.trickCards[i % 4] != null; i++) {
                                    this.engine.pendingCards.add(this.engine.trickCards[i % 4]);
                                }

                                this.engine.pendingPlays.clear();
                                int i = (p + 1) % 4;
                                while (this.engine.players[i] != this.engine.players[this.engine.startPlayer]) {
                                    this.engine.pendingPlays.add(this.engine.players[i]);
                                    i++;
                                    i = i % 4;
                                }

                                this.engine.trickCards[p] = ((AIPlayer) player).playCard(this.engine.pendingCards, this.engine.pendingPlays);
                                this.engine.playSound(2);

                                this.engine.enforceFollowSuit(p);
                                this.engine.frameTime = 0;
                                this.engine.phase = GamePhase.PLAY_END_PRE;
                            }

                        } else {

                            //has to sit and wait for CARD from UI user
                            if (this.engine.trickCards[p] == null) {
                                this.engine.overlaysVisible = true;

                            } else {

                                    // With the local player's card as the fourth, the trick is
                                    // complete, so all four cards are gathered for the
                                    // trick-leader and achievement checks, which run only now so a
                                    // sacrificed card has been resolved.
                                    this.engine.pendingCards.clear();

                                    for (int i = this.engine.startPlayer; i < this.engine.startPlayer + 4 && this.engine.trickCards[i % 4] != null; i++) {
                                        this.engine.pendingCards.add(this.engine.trickCards[i % 4]);
                                    }
                                    //note we check for achievements only AFTER last card played...to resolve sacrifices.
                                    this.engine.checkTrickLeader(this.engine.pendingCards);

                                    if (this.engine.players[3].canWinTrick(this.engine.pendingCards)) {
                                        this.engine.showAchievement(AchievementManager.unlock(Achievement.IT_IS_OVER));
                                    }

                                    if (this.engine.players[3].canOvertake(this.engine.pendingCards)) {
                                        this.engine.showAchievement(AchievementManager.unlock(Achievement.SACRIFICE));
                                    }

                                    this.engine.enforceFollowSuit(p);

                                    this.engine.playSound(2);
                                    this.engine.phase = GamePhase.PLAY_END_PRE;

                            }

                        }

                    }
                    break;

                    case PLAY_END_PRE:

                        // With animations on, 600 ms pass before the trick is resolved; with them
                        // off, the winner notice is shown and the state waits until the UI sets
                        // showNotice.
                        if (this.engine.animationsEnabled) {

                            this.engine.frameTime += ms;

                            //this causes a delay before showing all tricks return to table
                            if (this.engine.frameTime > 600) {

                                this.engine.frameTime = 0;
                                this.engine.phase = GamePhase.PLAY_END;
                            }

                        } else {

                            if (!this.engine.showNotice) { //now we need to show winner
                                this.engine.overlaysVisible = true;
                                this.engine.showNotice = false;

                            } else { //notice is complete so jump to game

                                this.engine.phase = GamePhase.PLAY_END;

                            }

                        }

                        break;

                    case PLAY_END: {

                        // Cleared so the next PLAY_END_PRE without animations shows its notice
                        // again.
                        this.engine.showNotice = false;

                        // determine who won the trick!
                        this.engine.pendingCards.clear();
                        // Gathers every played card from the leader round the table, skipping
                        // empty seats.
                        for (int i = this.engine.startPlayer; i < this.engine.startPlayer + 4; i++) {

                            if (this.engine.trickCards[i % 4] != null) {
                                this.engine.pendingCards.add(this.engine.trickCards[i % 4]);
                            }

                        }

                        //sort trick cards...highest card goes first here (card value in DECR order)
                        //uses the board trump and the suit of the starting player
                        Collections.sort(this.engine.pendingCards, new DualRankComparator(this.engine.trump, this.engine.trickCards[this.engine.startPlayer].suit));

                        //the card at index 0 is the winner
                        for (int player = 0; player < 4; player++) {

                            // Finds the seat whose card compares equal in rank to the first card
                            // after sorting and stops at that first match; that seat wins the
                            // trick and leads the next one.
                            if (this.engine.pendingCards.get(0).compareRank(this.engine.trickCards[player]) == 0) {
                                //SUCCESS
                                this.engine.players[player].winTrick();
                                this.engine.setTrickColor(player);

                                this.engine.noteOneOverBid(this.engine.players[player]);

                                // make note of achievement
                                if (player == 3) {
                                    // Cards with which the local player wins a trick feed
                                    // achievement counters: an ace, a king, and a 2 that is not
                                    // trump, which sets canWasteNot.
                                    if (this.engine.trickCards[player].rank.equals("A")) {
                                        this.engine.allAcesCount++;
                                    }

                                    if (this.engine.trickCards[player].rank.equals("K")) {
                                        this.engine.emperorCount++;
                                    }

                                    if (this.engine.trickCards[player].rank.equals("2") && this.engine.trickCards[player].suit != this.engine.trump) {
                                        this.engine.canWasteNot = true;
                                    }
                                }

                                // The winner's label colour is reused for the spark burst at the
                                // winner's name.
                                int color = this.engine.labelPaints[player].getColor();

                                // winner plays a sound depending on tricks taken versus bid
                                if (this.engine.players[player].getTricksTaken() > this.engine.players[player].getBid()) {
                                    // Sound depends on tricks taken against bid after this win: 5
                                    // when over, 4 when exactly on, 3 when still under; a bid of 2
                                    // with 3 now taken plays 5.
                                    this.engine.playSound(5);
                                } else if (this.engine.players[player].getTricksTaken() == this.engine.players[player].getBid()) {
                                    this.engine.playSound(4);
                                } else {
                                    this.engine.playSound(3);
                                }

                                // sparks at the winner's name
                                this.engine.overlays.add(new SparkBurst(this.engine, this.engine.nameX[player], this.engine.nameY[player], color));

                                // the winner leads the next trick
                                this.engine.startPlayer = player;

                                break;
                            }

                        }

                        //clear cards, they go away!
                        for (int i = 0; i < 4; i++) {
                            // Emptying all four slots lets the next trick's PLAY_FIRST gather from
                            // an empty table.
                            this.engine.trickCards[i] = null;
                        }

                        //add to history of played cards
                        this.engine.playedCardsAll.addAll(this.engine.pendingCards);

                        //reset the playable suit of the local hand
                        this.engine.players[3].markPlayable(null);

                        // if done with all TRICKS
                        if (this.engine.playNumber == this.engine.trickTarget) {
                            // After trickTarget tricks the counter returns to 0, so the next
                            // round's PLAY_START picks its leader from the round number again.
                            this.engine.playNumber = 0;
                            this.engine.phase = GamePhase.PLAY_END_WAIT;

                        // still have TRICKS left so go to another one
                        } else {
                            this.engine.phase = GamePhase.PLAY_START;
                        }

                    }
                    break;

                    case PLAY_END_WAIT:

                        //wait for the explosions to finish before closing the round
                        if (this.engine.overlays.size() == 0) {

                            // Time only advances while no overlays remain, and 400 ms more must
                            // pass before the round closes.
                            this.engine.frameTime += ms;

                            if (this.engine.frameTime > 400) {

                                this.engine.frameTime = 0;

                                this.engine.roundIndicator.setValue("");
                                this.engine.phase = GamePhase.ROUND_END;

                                int ptx = (int) (this.engine.viewWidth - this.engine.scaleDp(40));
                                int pty = (int) (this.engine.viewHeight - this.engine.scaleDp(40));
                                // Adds the selection box for the round result in the same corner
                                // as at game end.
                                this.engine.overlays.add(new SelectionBox(this.engine, new Point(ptx, pty)));

                            }

                        }

                        break;

                    default:
                        break;

                }

                // Housekeeping runs after every state step, whatever the state: chat bubbles are
                // rebuilt and dead sprites removed before overlays and sprites advance by the same
                // ms.
                this.engine.buildChatBubbles();
                this.engine.removeDeadSprites();

                // update the overlays
                for (int i = 0; i < this.engine.overlays.size(); i++) {
                    // The loop reads size() on each iteration, so overlays added during this pass,
                    // such as new spark bursts, are advanced too.
                    this.engine.overlays.get(i).advance(ms);
                }

                // update the objects
                for (int i = 0; i < this.engine.sprites.size(); i++) {
                    this.engine.sprites.get(i).advance(ms);
                }

                GameEngine.doNothing();

                end = System.nanoTime();

                // Update time covers the state step and object updates, but not drawing.
                updateTime += end - start;

                // enter canvas drawing loop (i.e. game is running)
                canvas = null;

                try {

                    // The finally block posts the canvas only when a lock was obtained, and posts
                    // it even if drawing throws.
                    canvas = this.holder.lockCanvas();

                    synchronized (this.holder) {
                        this.engine.drawFrame(canvas, deltaTime);

                    }
                } finally {
                    if (canvas != null) {
                        this.holder.unlockCanvasAndPost(canvas);
                    }
                }

                // Recorded only after a running pass, so the next delta spans from this pass's
                // start.
                startTime = start;

            } else if (phase == 2) {
                // A paused pass forgets the last start time, so resuming gives a delta of 0
                // instead of the whole pause.
                startTime = 0;
            }

            drawTime += System.nanoTime() - end;

            long frameNanos = System.nanoTime() - start;

            // Remaining budget of the 25 ms frame: a 10 ms pass leaves 15 ms to sleep, while a 30
            // ms pass gives -5 and no sleep.
            this.sleepMillis = 25 - frameNanos / 1000000;

            // FPS and timing logging code
            if (frameCount == 20) {

                // FPS is the 20 frames divided by their summed time in seconds; because each frame
                // counts as at least 25 ms, the figure cannot exceed 40.
                Log.i("FPS = ", Double.toString(frameCount / (frameTimeTotal / 1E09)));
                Log.i("Total Update Time (ms / frame) = ", Double.toString(updateTime / 1E06 / frameCount));
                Log.i("Total Draw Time (ms / frame) = ", Double.toString(drawTime / 1E06 / frameCount));

                frameTimeTotal = 0;
                drawTime = 0;
                updateTime = 0;
                frameCount = 0;
            }

            // bump frame counter every time we eventually get through
            frameCount++;

            // count at least the 25 ms frame target
            if (frameNanos <= 25000000L) {
                // A frame shorter than the target is counted as 25 ms, the length it reaches once
                // the sleep below is added.
                frameNanos = 25000000L;
            }

            frameTimeTotal = frameNanos + frameTimeTotal;

            // command to sleep for the remaining time in relation to frame target rate
            try {

                // No sleep when the pass used its whole budget or more.
                if (this.sleepMillis > 0) {
                    sleep(this.sleepMillis);
                }

            } catch (InterruptedException ex) {
                // An interrupt is only logged; the loop carries on and still ends only when phase
                // becomes 3.
                Logger.getLogger(GameThread.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }

}
