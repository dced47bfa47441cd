/*
 * Runs the card table for a four-seat trick-taking bidding game, from the constructor's screen
 * sizing and paint setup through dealing, per-frame drawing, scoring, achievements and state
 * saving. startRound puts played cards back into the deck, deals each seat from random deck
 * positions, picks a random trump and lays out the human's fan through dealHand. The bidding and
 * play steps fill bidTexts, totalBid, trickCards and playedCardsAll, and drawFrame switches on
 * phase every frame to draw them along with badges, sprites and overlays. At each round end
 * checkAchievements applies the score change to every player, appends Y or N to recordCodes and
 * runs the round checks; the end-of-game checks read rankedScores, so computeRankedScores must run
 * first. saveState writes the phase ordinal, counters, flags and "|"-terminated card strings into
 * a Bundle.
 */
package com.fennonix.germanbridge.achievements;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;

import com.fennonix.germanbridge.R;
import com.fennonix.germanbridge.ai.AIPlayer;
import com.fennonix.germanbridge.ai.BubbleId;
import com.fennonix.germanbridge.ai.Card;
import com.fennonix.germanbridge.ai.Deck;
import com.fennonix.germanbridge.ai.LabeledSprite;
import com.fennonix.germanbridge.ai.Medal;
import com.fennonix.germanbridge.ai.MessageBubble;
import com.fennonix.germanbridge.ai.PlayerAward;
import com.fennonix.germanbridge.ai.Player;
import com.fennonix.germanbridge.ai.SparkBurst;
import com.fennonix.germanbridge.ai.Sprite;
import com.fennonix.germanbridge.ai.Suit;
import com.fennonix.germanbridge.ai.TextBubble;
import com.fennonix.germanbridge.ai.TimedEffect;
import com.fennonix.germanbridge.ai.TintedSprite;
import com.fennonix.germanbridge.order.DualRankComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * This holds the whole table state: seat layout, paints, phase, scores and achievement tracking.
 * Seat 3 is always the human; seats 0 to 2 are AI players.
 */
public final class GameEngine {
    /**
     * One static generator is shared for dealing, trump and effects.
     */
    public final static Random random = new Random();

    /**
     * Set only by the constructor, when the screen layout is large or extra-large; it picks a
     * scale of 1.5 and a status line at 70 dp.
     */
    public boolean isLargeScreen = false;
    /**
     * Multiplies the card size and the face-down deal offset; the text paints are sized in plain
     * dp and ignore it.
     */
    public float scale = 1.0f;
    /**
     * Drawn unscaled at (0, 0) as the first step of every frame, so every other element paints
     * over it.
     */
    public Bitmap background;
    public Typeface typeface;

    /**
     * Left-aligned black 18 dp text, passed to every chat TextBubble that buildChatBubbles
     * creates.
     */
    private Paint chatPaint;
    /**
     * Each board draw overwrites this paint's colour, size, alignment and shadow, so settings made
     * elsewhere do not survive a summary or result frame.
     */
    public Paint scorePaint;

    /**
     * Red, centred 20 dp text for the trick-sum warning shown under the human's bid.
     */
    private Paint alertPaint;
    /**
     * Right-aligned 10 dp text; the watermark is drawn with it at viewWidth - 5, so the text ends
     * 5 px from the right edge.
     */
    private Paint statusPaint;
    /**
     * Reset to white with a shadow at the start of each bidding frame, because the previous frame
     * may have left it at alpha 0, with no shadow, red or black, at 50 dp.
     */
    private Paint blinkPaint;
    /**
     * drawPlayerTricks changes its colour for each seat before drawing that seat's score text.
     */
    private Paint highlightPaint;
    /**
     * Indexed by seat number 0 to 3, the same index used for nameX and nameY.
     */
    Paint labelPaints[];

    /**
     * White, bold, centred 30 dp text with a shadow.
     */
    public Paint titlePaint;
    /**
     * Anchor point handed to every achievement MessageBubble created by showAchievement.
     */
    public int badgeX;
    public int badgeY;
    /**
     * Both stay 0 until assigned from outside; the result box, firework area, hand centring and
     * watermark position are all derived from them.
     */
    public int viewWidth;
    public int viewHeight;

    /**
     * Display density, read once; scaleDp multiplies every dp size by it.
     */
    float density;
    /**
     * Kept in dp and converted through scaleDp when the watermark is drawn.
     */
    private int statusTextY;

    /**
     * An 80 dp square anchored at the origin.
     */
    public Rect avatarRect;
    /**
     * Not created here; both boards read its top for the heading and its bottom for the row
     * spacing, so it must be set before ROUND_END or GAME_END frames.
     */
    public RectF scoreboardBounds;
    public float extraOffset;
    /**
     * With density 2.0 on a normal screen, cardWidth is 2.0 * 50 + 0.5 = 100.5 and cardHeight 2.0
     * * 64 + 0.5 = 128.5.
     */
    public float cardWidth;
    public float cardHeight;

    /**
     * Seat that leads the current trick; drawFrame and saveState walk the trick seats from here
     * modulo 4, and enforceFollowSuit takes this seat's card as the led suit.
     */
    public int startPlayer;

    /**
     * Only index 3 is read here: the baseline of the human's large bid text, with the trick-sum
     * alert placed 35 dp below it.
     */
    public int[] roundTextY;
    public int[] playerBadgeX;
    /**
     * Anchors for seats 0 to 2's chat bubbles, offset differently per seat in buildChatBubbles.
     */
    public int[] bubbleY;
    public int[] bubbleX;
    /**
     * Per-seat bid text positions; seat 3's entry is only used in BIDDING_END, since during
     * bidding the human's bid is drawn centred at roundTextY[3].
     */
    public int[] bidTextY;
    public int[] bidTextX;
    /**
     * Centre of each seat's played card; drawFrame subtracts half the card size to get the card's
     * top-left corner.
     */
    public int[] cardY;
    public int[] cardX;
    /**
     * Anchors for the tricks text drawn by drawPlayerNames during play.
     */
    public int[] nameY;
    public int[] nameX;
    /**
     * Anchors for the score text drawn by drawPlayerTricks.
     */
    public int[] trickCountY;
    public int[] trickCountX;
    /**
     * One entry per AI seat, -1 until assigned; saveState writes them as AVATAR_COLOR_1 to
     * AVATAR_COLOR_3.
     */
    public int[] avatarColors;

    long frameTime;

    String lastPhaseName;

    /**
     * Zero until the first startRound, which increments it, so during play it counts from 1 up to
     * roundCount.
     */
    public int round;

    /**
     * Saved as PLAY_NUM by saveState.
     */
    public int playNumber;

    /**
     * Scratch text and bounds reused by the draw helpers; each helper overwrites both before
     * reading them.
     */
    String currentText;
    Rect textBounds;

    public Resources resources;

    List<Card> pendingCards;
    List pendingPlays;

    /**
     * Reset to 0 by startRound; drawFrame compares trickTarget - totalBid with the human's bid to
     * raise the sum warning.
     */
    public int totalBid;

    /**
     * Every card played this round in play order; enforceFollowSuit searches it, saveState writes
     * it, and startRound returns it to the deck before clearing it.
     */
    public List playedCardsAll;
    /**
     * SPADE until the first startRound picks a random trump; saved by its value field.
     */
    public Suit trump;

    /**
     * Starts true and is only cleared by checkComeBack when the human leads at a round end before
     * the last round.
     */
    public boolean canComeback;
    /**
     * Each reached flag stops its PLUS milestone from being shown again in the same game.
     */
    public boolean reached100;
    public boolean reached150;
    public boolean reached200;
    public boolean reached300;
    /**
     * Armed by checkRoundAchievements when the human trails the top score by 50 or more before the
     * final round.
     */
    public boolean canGreatComeback;

    /**
     * checkAchievements awards ALL_ACES only when this equals exactly 4 at a made round end, then
     * resets it to 0.
     */
    public int allAcesCount;

    /**
     * Handled like allAcesCount, but for FOUR_EMPERORS.
     */
    public int emperorCount;
    /**
     * When set, a made bid at the next round end awards WASTE_NOT and clears it.
     */
    public boolean canWasteNot;

    /**
     * Raw list of Integer colours, six entries, from which drawResultBoard picks a random firework
     * colour.
     */
    List avatarColorList;
    /**
     * Distinct final scores from high to low, filled once by computeRankedScores.
     */
    List<Integer> rankedScores;

    /**
     * Accumulates elapsed time across frames and is shared by ROUND_START and all bidding phases,
     * so the blink keeps its rhythm across phase changes.
     */
    private long blinkTime;

    /**
     * Cleared by startRound at each new deal.
     */
    boolean roundStarted;

    /**
     * Set whenever a score milestone is shown; saveState stores it as ASK_FOR_RATE.
     */
    private boolean askForRate;
    private Context context;

    /**
     * Field defaults are set first, then the screen size class, then players, paints and lists;
     * the players receive this engine before the paints and effect lists below exist.
     */
    public GameEngine(Context context) {
        // Every per-seat position array holds four zeros until a layout step assigns real
        // coordinates.
        roundTextY = new int[]{0, 0, 0, 0};
        playerBadgeX = new int[]{0, 0, 0, 0};
        blinkTime = 0;
        bubbleY = new int[]{0, 0, 0, 0};
        bubbleX = new int[]{0, 0, 0, 0};
        bidTextY = new int[]{0, 0, 0, 0};
        bidTextX = new int[]{0, 0, 0, 0};
        cardY = new int[]{0, 0, 0, 0};
        cardX = new int[]{0, 0, 0, 0};
        nameY = new int[]{0, 0, 0, 0};
        nameX = new int[]{0, 0, 0, 0};
        trickCountY = new int[]{0, 0, 0, 0};
        trickCountX = new int[]{0, 0, 0, 0};
        // There is one avatar slot per AI seat only.
        avatarColors = new int[]{-1, -1, -1};
        // The status line sits at 60 dp unless a large screen moves it to 70 dp.
        statusTextY = 60;
        viewWidth = 0;
        viewHeight = 0;
        // An empty bid text marks a seat that has not bid; seat 3's text is parsed as a number in
        // drawFrame.
        bidTexts = new String[]{"", "", "", ""};
        // A null entry means that seat has not played to the current trick.
        trickCards = new Card[]{null, null, null, null};
        watermark = "";
        bgColor = 0;
        suitTextSizes = new int[]{0, 0, 0, 0};
        bgColors = new int[]{0, 0};
        // There is one label paint per seat, so setTrickColor can colour each seat on its own.
        labelPaints = new Paint[]{new Paint(), new Paint(), new Paint(), new Paint()};
        highlightPaint = new Paint();
        alertPaint = new Paint();
        statusPaint = new Paint();
        chatPaint = new Paint(Paint.LINEAR_TEXT_FLAG);
        achievementPaint = new Paint();
        blinkPaint = new Paint();
        initialized = false;
        roundStarted = false;
        askForRate = false;
        threadPhase = 1;
        resultBox = null;
        gameOverBox = null;
        bidBox = null;
        roundIndicator = null;
        // Drawing starts in GAME_START, which shows only badges and sprites.
        phase = GamePhase.GAME_START;
        phaseName = "";
        lastPhaseName = "";
        // One Y or N letter is appended per seat at each round end.
        recordCodes = new String[]{"", "", "", ""};
        round = 0;
        playNumber = 0;
        currentText = "";
        textBounds = new Rect(0, 0, 0, 0);
        pendingCards = new ArrayList();
        pendingPlays = new ArrayList();
        totalBid = 0;
        playedCardsAll = new ArrayList();
        trump = Suit.SPADE;
        canComeback = true;
        reached100 = false;
        reached150 = false;
        reached200 = false;
        reached300 = false;
        canGreatComeback = false;
        allAcesCount = 0;
        emperorCount = 0;
        canWasteNot = false;
        overlaysVisible = false;
        showNotice = false;
        showLeftOverlay = false;
        // Only the right overlay is enabled by default, and either overlay is only drawn while
        // overlaysVisible is true.
        showRightOverlay = true;
        dealBounds = null;
        // Filled just below: seats 0 to 2 get AIPlayer, seat 3 a plain Player.
        players = new Player[]{null, null, null, null};
        deck = null;
        soundEnabled = true;
        animationsEnabled = true;
        // The default game is 4 rounds with a 13-trick target; in a 13-round game startRound sets
        // trickTarget to the round number instead.
        roundCount = 4;
        trickTarget = 13;
        avatarColorList = null;
        blinkTime = 0;
        roundStarted = false;
        askForRate = false;

        // Every paint below shares this typeface loaded from the app's assets.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "Walkway_Bold.ttf");
        this.resources = context.getResources();
        this.context = context;
        // Density must be read before any scaleDp call below, since scaleDp multiplies by it.
        this.density = resources.getDisplayMetrics().density;

        Configuration config = resources.getConfiguration();
        int screenLayout = config.screenLayout;
        // On large and extra-large layouts everything is scaled by 1.5 and the status text sits
        // lower.
        if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_LARGE) == Configuration.SCREENLAYOUT_SIZE_LARGE
                || (screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // Setting the flag here also moves the status line lower.
            isLargeScreen = true;
            statusTextY = 70;
        }

        // Card sizes scale by 1.5 on large screens; with density 2.0 a large card is 2.0 * 75 +
        // 0.5 = 150.5 wide.
        scale = isLargeScreen ? 1.5f : 1f;
        cardWidth = scaleDp(50.0f * scale);
        cardHeight = scaleDp(64.0f * scale);

        // The avatar rectangle is 80 dp square whatever the screen size.
        avatarRect = new Rect(0, 0, (int) scaleDp(80), (int) scaleDp(80));

        // All three AI players use the same default avatar resource.
        Drawable avatarDrawable = resources.getDrawable(R.drawable.avatar_default);
        players[0] = new AIPlayer("Kin", avatarDrawable, this);

        /* Queenie */
        avatarDrawable = resources.getDrawable(R.drawable.avatar_default);
        players[1] = new AIPlayer("Queenie", avatarDrawable, this);

        /* Byron */
        avatarDrawable = resources.getDrawable(R.drawable.avatar_default);
        players[2] = new AIPlayer("Byron", avatarDrawable, this);

        // The human sits in seat 3, which drawHand, dealHand and the achievement checks all rely
        // on.
        players[3] = new Player(this);

        titlePaint = new Paint();
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextSize(scaleDp(30.0f));
        titlePaint.setFakeBoldText(true);
        titlePaint.setAntiAlias(true);
        titlePaint.setTypeface(this.typeface);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        // Integer.MIN_VALUE as an ARGB colour is 0x80000000, a half-transparent black shadow.
        titlePaint.setShadowLayer(2, 1, 1, Integer.MIN_VALUE);

        // Every label starts white at 20 dp; setTrickColor later recolours one seat at a time.
        for (int i = 0; i < labelPaints.length; i++) {
            labelPaints[i].setARGB(255, 255, 255, 255);
            labelPaints[i].setTextSize(scaleDp(20.0f));
            labelPaints[i].setFakeBoldText(true);
            labelPaints[i].setAntiAlias(true);
            labelPaints[i].setTypeface(this.typeface);
            labelPaints[i].setTextAlign(Paint.Align.CENTER);
            labelPaints[i].setShadowLayer(1, 1, 1, Integer.MIN_VALUE);
        }

        // This starting colour is replaced per seat in drawPlayerTricks before each draw.
        highlightPaint.setARGB(255, 255, 204, 51);
        highlightPaint.setTextSize(scaleDp(20.0f));
        highlightPaint.setFakeBoldText(true);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setTypeface(this.typeface);
        highlightPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setShadowLayer(0.5f, 0.5f, 0.5f, Integer.MIN_VALUE);

        // Only typeface, bold and anti-alias are set here; drawFrame sets colour, size, alignment
        // and shadow every frame.
        blinkPaint = new Paint();
        blinkPaint.setTypeface(this.typeface);
        blinkPaint.setFakeBoldText(true);
        blinkPaint.setAntiAlias(true);

        // Rebuilt with anti-aliasing added to the linear-text flag.
        chatPaint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        chatPaint.setTypeface(this.typeface);
        chatPaint.setFakeBoldText(true);
        chatPaint.setColor(resources.getColor(R.color.black));
        chatPaint.setTextSize(scaleDp(18.0f));
        chatPaint.setTextAlign(Paint.Align.LEFT);

        // White, centred 18 dp text with a soft shadow, passed to every achievement bubble.
        achievementPaint = new Paint();
        achievementPaint.setTypeface(this.typeface);
        achievementPaint.setAntiAlias(true);
        achievementPaint.setColor(resources.getColor(R.color.white));
        achievementPaint.setTextSize(scaleDp(18.0f));
        achievementPaint.setTextAlign(Paint.Align.CENTER);
        achievementPaint.setShadowLayer(2, 0, 0, Integer.MIN_VALUE);

        alertPaint = new Paint();
        alertPaint.setTypeface(this.typeface);
        alertPaint.setFakeBoldText(true);
        alertPaint.setAntiAlias(true);
        // Red is used here because this paint only carries the trick-sum warning.
        alertPaint.setColor(resources.getColor(R.color.red));
        alertPaint.setTextSize(scaleDp(20.0f));
        alertPaint.setTextAlign(Paint.Align.CENTER);

        statusPaint = new Paint();
        statusPaint.setTypeface(this.typeface);
        statusPaint.setFakeBoldText(true);
        statusPaint.setAntiAlias(true);
        // Black 10 dp text, right-aligned so the watermark ends at its x position.
        statusPaint.setColor(resources.getColor(R.color.black));
        statusPaint.setTextSize(scaleDp(10.0f));
        statusPaint.setTextAlign(Paint.Align.RIGHT);

        // Until filled, rankedScores stays empty, so computeRankedScores will build it on its
        // first call.
        rankedScores = new ArrayList();
        overlays = new ArrayList();
        // badges must hold TintedSprites at indexes 0 to 2 before any board or score text is
        // drawn, because those frames cast them to read the AI colours.
        badges = new ArrayList();
        sprites = new ArrayList();

        // These colours are only used to pick firework colours.
        this.avatarColorList = new ArrayList();
        // Six colours in all, so the firework colour index is a random value modulo 6.
        avatarColorList.add(resources.getColor(R.color.avatar_color1));
        avatarColorList.add(resources.getColor(R.color.avatar_color2));
        avatarColorList.add(resources.getColor(R.color.avatar_color3));
        avatarColorList.add(resources.getColor(R.color.avatar_color4));
        avatarColorList.add(resources.getColor(R.color.avatar_color5));
        avatarColorList.add(resources.getColor(R.color.white));
    }

    /**
     * -textBounds.top / 2 centres the text on the anchor, since top is negative. A top of -20
     * moves the baseline down by 10.
     */
    private void drawPlayerNames(Canvas canvas) {
        // Runs for all four seats during play, with each seat drawn in its own label paint.
        for (int i = 0; i < 4; i++) {
            // The text comes from getTricksText, and the seat's label paint carries the over,
            // match or under colour chosen by setTrickColor.
            currentText = players[i].getTricksText();
            labelPaints[i].getTextBounds(currentText, 0, currentText.length(),
                    textBounds);
            // With a text top of -20 and nameY 300, the baseline lands at 310.
            canvas.drawText(currentText, nameX[i], nameY[i] - textBounds.top / 2,
                    labelPaints[i]);
        }
    }

    /**
     * Draws each seat's score text in that seat's colour under the trick counts.
     */
    private void drawPlayerTricks(Canvas canvas) {
        // The three AI colours come from the first three badges, which must be TintedSprites; the
        // human's colour is white.
        int color = ((TintedSprite) badges.get(0)).color;
        int color2 = ((TintedSprite) badges.get(1)).color;
        int color3 = ((TintedSprite) badges.get(2)).color;
        int color4 = resources.getColor(R.color.white);
        int[] colors = new int[]{color, color2, color3, color4};

        // After the loop highlightPaint keeps the last colour set, which is white.
        for (int i = 0; i < 4; i++) {
            currentText = players[i].getScoreText();
            highlightPaint.setColor(colors[i]);
            highlightPaint.getTextBounds(currentText, 0, currentText.length(),
                    textBounds);
            // The score text is centred vertically on its anchor the same way as the names.
            canvas.drawText(currentText, trickCountX[i], trickCountY[i] - textBounds.top
                    / 2, highlightPaint);
        }
    }

    /**
     * This takes the same lock as dealHand and repositionHand, so drawing and hand layout do not
     * interleave.
     */
    private void drawHand(Canvas canvas) {
        // Everything inside runs under the engine's own monitor.
        synchronized (this) {
            Player human = players[3];

            // Cards are drawn in hand order, so each later card overlaps the one before it in the
            // fan.
            for (int i = 0; i < human.getHandSize(); i++) {
                Card card = human.peekCard(i);

                // Each card draws itself at its own bounds, which dealHand or repositionHand last
                // set.
                card.draw(canvas);
            }
        }
    }

    /**
     * Draws the final scores with each seat's place label, and while the human ranks first it
     * sometimes adds a firework.
     */
    private void drawResultBoard(Canvas canvas) {
        // The box sprite is created once and kept in sprites. It is shared with drawRoundSummary
        // through resultBox.
        if (resultBox == null) {
            // For a 1400 x 800 view the box spans x 200 to 1200 and y 133 to 700.
            Rect bounds = new Rect(this.viewWidth / 7, this.viewHeight / 6,
                    this.viewWidth * 6 / 7, this.viewHeight * 7 / 8);
            Drawable image = resources.getDrawable(R.drawable.status_box);

            resultBox = new Sprite(bounds, image);
            sprites.add(resultBox);
        }

        // scorePaint is not created in the constructor, so it must be assigned before a summary or
        // result board is drawn.
        scorePaint.setColor(resources.getColor(R.color.scoreboard_font));
        // The heading is 35 dp, and the rows switch to 25 dp once it has been drawn.
        scorePaint.setTextSize(scaleDp(35.0f));
        scorePaint.setTextAlign(Paint.Align.CENTER);

        // The heading is centred horizontally and sits 30 dp below the scoreboard top.
        String text = "Result";
        scorePaint.getTextBounds(text, 0, text.length(), textBounds);
        int baseY = (int) (this.scoreboardBounds.top + scaleDp(30.0f));

        scorePaint.setShadowLayer(scaleDp(2.0f), 1, 1, Integer.MIN_VALUE);
        canvas.drawText(text, this.viewWidth / 2, baseY, scorePaint);

        // Rows start one heading height below the heading's baseline.
        baseY += textBounds.height();
        scorePaint.setTextSize(scaleDp(25.0f));
        scorePaint.setTextAlign(Paint.Align.LEFT);

        // Four rows sit at spacing intervals from baseY, so only three gaps are needed. The last
        // row lands 10 dp above the scoreboard bottom.
        float spacing = (scoreboardBounds.bottom
                - scaleDp(5.0f) * 2.0f
                - baseY) / 3.0f;

        // The three AI colours are read from the first three badges; seat 3 is drawn in white.
        int color = ((TintedSprite) this.badges.get(0)).color;
        int color2 = ((TintedSprite) this.badges.get(1)).color;
        int color3 = ((TintedSprite) this.badges.get(2)).color;
        int color4 = resources.getColor(R.color.white);
        int[] colors = new int[]{color, color2, color3, color4};

        // The four place names come from string resources, indexed by rank.
        String[] labels = new String[]{resources.getText(R.string.first).toString(),
                resources.getText(R.string.second).toString(),
                resources.getText(R.string.third).toString(),
                resources.getText(R.string.fourth).toString()};

        for (int i = 0; i < 4; i++) {
            // Scores are drawn left-aligned at one third of the width, in the seat's colour.
            int score = players[i].getScore();
            String title = String.valueOf(score);

            scorePaint.setColor(colors[i]);
            canvas.drawText(title, this.viewWidth / 3, baseY + i * spacing, scorePaint);

            // The index into the distinct ranked scores picks the place label, so tied scores
            // share a label.
            int position = this.rankedScores.indexOf(Integer.valueOf(players[i].getScore()));

            // Scores 80, 80, 50, 30 rank as [80, 50, 30], so both 80s show the first label in red
            // and the 50 shows the second label in grey.
            if (position == 0) {
                scorePaint.setColor(resources.getColor(R.color.red));
            } else {
                scorePaint.setColor(resources.getColor(R.color.grey));
            }

            String placeName = labels[position];

            // The place label is left-aligned from the centre line, beside the score.
            canvas.drawText(placeName, this.viewWidth / 2, baseY + i * spacing, scorePaint);
        }

        // The winning human player sometimes gets a firework burst
        if (this.rankedScores.indexOf(Integer.valueOf(players[3].getScore())) == 0) {
            // While the human ranks first, each frame has a one-in-six chance of a burst. The
            // burst lands at a random point inside the view, inset by a ninth of the width and a
            // sixth of the height.
            int chance = Math.abs(random.nextInt()) % 6;

            // A burst is added only when the roll is 0, which is one of six equally likely
            // results.
            if (chance == 0) {
                Rect bounds = new Rect(this.viewWidth / 9, this.viewHeight / 6,
                        this.viewWidth - this.viewWidth / 9, this.viewHeight
                        - this.viewHeight / 6);
                // For a 1400-wide view the burst area runs from x 155 to 1245, so x is a random
                // value modulo 1090 plus 155.
                int x = Math.abs(random.nextInt()) % bounds.width() + bounds.left;
                int y = Math.abs(random.nextInt()) % bounds.height() + bounds.top;

                // Picks one of the six colours in avatarColorList.
                int index = Math.abs(random.nextInt()) % this.avatarColorList.size();
                int randomColor = (Integer) this.avatarColorList.get(index);

                // The burst joins sprites, so the loop after the board in drawFrame draws it and
                // removeDeadSprites drops it once finished.
                this.sprites.add(new SparkBurst(this, x, y, randomColor));

                // Plays sound code 7, which playSound skips when sound is off.
                playSound(7);
            }
        }
    }

    /**
     * Uses the same box, heading and row layout as drawResultBoard, but the heading shows the
     * round number and each row previews that seat's score change.
     */
    private void drawRoundSummary(Canvas canvas) {
        if (resultBox == null) {
            Rect bounds = new Rect(this.viewWidth / 7, this.viewHeight / 6,
                    this.viewWidth * 6 / 7, this.viewHeight * 7 / 8);
            Drawable image = resources.getDrawable(R.drawable.status_box);

            resultBox = new Sprite(bounds, image);
            sprites.add(resultBox);
        }

        scorePaint.setColor(resources.getColor(R.color.scoreboard_font));
        scorePaint.setTextSize(scaleDp(35.0f));
        scorePaint.setTextAlign(Paint.Align.CENTER);

        // A round number of 3 gives the heading "Round 3".
        String text = "Round " + this.round;
        scorePaint.getTextBounds(text, 0, text.length(), textBounds);
        int baseY = (int) (this.scoreboardBounds.top + scaleDp(30.0f));

        scorePaint.setShadowLayer(scaleDp(2.0f), 1, 1, Integer.MIN_VALUE);
        canvas.drawText(text, this.viewWidth / 2, baseY, scorePaint);

        baseY += textBounds.height();
        scorePaint.setTextSize(scaleDp(25.0f));
        scorePaint.setTextAlign(Paint.Align.LEFT);

        // Four rows share the space between the heading and the scoreboard bottom, as on the
        // result board.
        float spacing = (scoreboardBounds.bottom
                - scaleDp(5.0f) * 2.0f
                - baseY) / 3.0f;

        int color = ((TintedSprite) this.badges.get(0)).color;
        int color2 = ((TintedSprite) this.badges.get(1)).color;
        int color3 = ((TintedSprite) this.badges.get(2)).color;
        int color4 = resources.getColor(R.color.white);
        int[] colors = new int[]{color, color2, color3, color4};

        for (int i = 0; i < 4; i++) {
            scorePaint.setColor(colors[i]);

            // This previews the same score change checkAchievements applies. 3/3 with 40 points
            // shows "40 + 19 = 59"; 1/3 shows "40 - 4 = 36".
            if (players[i].getTricksTaken() == players[i].getBid()) {
                // Made bids show the bonus and the new total in one line.
                int bonus = players[i].getTricksTaken() * players[i].getTricksTaken() + 10;
                String title = players[i].getTricksTaken() + "/"
                        + players[i].getBid()
                        + ", "
                        + players[i].getScore()
                        + " + "
                        + bonus
                        + " = "
                        + (bonus + players[i].getScore());

                canvas.drawText(title, this.viewWidth / 3, baseY + i * spacing, scorePaint);
            } else {
                // Overbidding and underbidding cost the same, so 5/3 also shows a penalty of 4,
                // and 0/3 shows 9.
                int penalty = Math.abs(players[i].getTricksTaken() - players[i].getBid());
                penalty *= penalty;

                String title = players[i].getTricksTaken() + "/"
                        + players[i].getBid()
                        + ", "
                        + players[i].getScore()
                        + " - "
                        + penalty
                        + " = "
                        + (players[i].getScore() - penalty);

                canvas.drawText(title, this.viewWidth / 3, baseY + i * spacing, scorePaint);
            }
        }
    }

    public static void doNothing() {
    }

    /**
     * This only applies at a round end. The human must make the bid while all three AI players
     * miss theirs.
     */
    private void checkLoneSurvivor() {
        // Any phase other than ROUND_END leaves the call without effect.
        if (this.phase != GamePhase.ROUND_END) {
            return;
        }
        if (players[3].getTricksTaken() == players[3].getBid()) {
            // If any AI made its bid, the method returns before the unlock.
            for (int i = 0; i < 3; i++) {
                if (players[i].getTricksTaken() == players[i].getBid()) {
                    return;
                }
            }

            showAchievement(AchievementManager.unlock(Achievement.LONE_SURVIVOR));
        }
    }

    // Util methods
    public final float scaleDp(float sizeInDp) {
        // The result is density * dp + 0.5 and is not truncated. On a large screen with density
        // 2.0, cardWidth is 2.0 * 75 + 0.5 = 150.5.
        return this.density * sizeInDp + 0.5f;
    }

    /**
     * A suit with no case returns an empty string.
     */
    public final String suitName(Suit s) {
        // Starts empty so an unmatched suit returns an empty string.
        String name = "";

        switch (s) {
            case SPADE:
                // Each name comes from string resources, so it follows the device's language.
                name = resources.getString(R.string.spade);

                break;
            case HEART:
                name = resources.getString(R.string.heart);

                break;
            case CLUB:
                name = resources.getString(R.string.club);

                break;
            case DIAMOND:
                name = resources.getString(R.string.diamond);

                break;
            default:
                break;
        }

        return name;
    }

    /**
     * The list keeps duplicate scores, so tied leaders both count as first with a gap of 0. An
     * AI more than 30 ahead of second place gets onTrickEnd. Any player under -5 gets
     * onRoundEnd, and that skips the last-place check. An AI last by more than 20 gets
     * onTurnStart.
     */
    final void checkLeaderBonus() {
        // The list holds scores, not cards.
        List cards = new ArrayList();

        for (int i = 0; i < 4; i++) {
            cards.add(players[i].getScore());
        }

        // Sorting then reversing orders high to low: scores 90, 40, 40, 10 become [90, 40, 40,
        // 10].
        Collections.sort(cards);
        Collections.reverse(cards);

        for (int i = 0; i < 4; i++) {
            Player target = players[i];
            int scoreDiff = 0;

            // indexOf finds the first equal entry, so every player tied for the top score gets
            // index 0; with [90, 40, 40, 10] the gap is 50, above 30.
            if (cards.indexOf(players[i].getScore()) == 0) {
                scoreDiff = ((Integer) cards.get(0)).intValue()
                        - ((Integer) cards.get(1)).intValue();

                if (scoreDiff > 30) {
                    if (target.isAI()) {
                        target.onTrickEnd();
                    }
                }
            }

            // This branch runs for any seat, the human included, because no isAI check is made.
            if (players[i].getScore() < -5) {
                target.onRoundEnd();
            } else if (cards.indexOf(players[i].getScore()) == cards.size() - 1) {
                // With [90, 40, 30, 5] the gap is 30 - 5 = 25, which passes the 20 check.
                scoreDiff = ((Integer) cards.get(cards.size() - 2)).intValue()
                        - ((Integer) cards.get(cards.size() - 1)).intValue();

                if ((scoreDiff > 20) && (target.isAI())) {
                    target.onTurnStart();
                }
            }
        }
    }

    /**
     * This only applies when the card is off the led suit and no card of that suit appears in
     * playedCardsAll. Then, in games with a trick target of 10 or more, every other AI player
     * is told the suit.
     */
    final void enforceFollowSuit(int playerNum) {
        // The led card is the one in the startPlayer seat.
        if (trickCards[playerNum].suit != trickCards[startPlayer].suit) {
            boolean violated = true;

            // The search stops at the first card of the led suit found anywhere in this round's
            // played cards.
            for (int i = 0; i < playedCardsAll.size(); i++) {
                if (((Card) playedCardsAll.get(i)).suit == trickCards[startPlayer].suit) {
                    violated = false;

                    break;
                }
            }

            if (violated) {
                Player currentPlayer = players[playerNum];
                Suit suit = trickCards[startPlayer].suit;
                // In a 13-round game trickTarget equals the round number, so this only runs from
                // round 10 on.
                if (trickTarget >= 10) {
                    for (int i = 0; i < 4; i++) {
                        Player target = players[i];

                        if (!target.equals(currentPlayer) && target.isAI()) {
                            // Each other AI is handed the led suit.
                            target.onSuitChange(suit);
                        }
                    }
                }
            }
        }
    }

    /**
     * Nothing is drawn until initialized is set, and background must be loaded by then.
     */
    public final void drawFrame(Canvas canvas, long elapsed) {
        // Returns before drawing anything, even the background.
        if (!initialized) {
            return;
        }

        canvas.drawBitmap(this.background, 0, 0, null);

        // The watermark is drawn right-aligned near the top-right corner at the status line
        // height.
        if (this.watermark != "") {
            canvas.drawText(this.watermark, this.viewWidth - 5,
                    scaleDp(statusTextY), statusPaint);
        }

        // Most phases draw badges, then sprites, then phase-specific text and the hand, so sprites
        // paint over badges.
        switch (this.phase) {
            case GAME_START: {
                for (int i = 0; i < this.badges.size(); i++) {
                    ((TimedEffect) this.badges.get(i)).draw(canvas);
                }

                // Sprites include the result box and any fireworks, drawn in insertion order.
                for (int i = 0; i < this.sprites.size(); i++) {
                    this.sprites.get(i).draw(canvas);
                }

                break;
            }

            case ROUND_START: {
                for (int i = 0; i < this.badges.size(); i++) {
                    ((TimedEffect) this.badges.get(i)).draw(canvas);
                }

                for (int i = 0; i < this.sprites.size(); i++) {
                    this.sprites.get(i).draw(canvas);
                }

                // Resetting here undoes the alpha, shadow, colour and size left by the previous
                // frame's blink.
                blinkPaint.setARGB(255, 255, 255, 255);
                blinkPaint.setTextSize(scaleDp(35.0f));
                blinkPaint.setTextAlign(Paint.Align.CENTER);
                blinkPaint.setShadowLayer(3, 2, 2, Integer.MIN_VALUE);

                // Only seats 0 to 2 are drawn at their seat positions here; the human's bid is
                // drawn large and blinking below.
                for (int i = 0; i < 3; i++) {
                    canvas.drawText(this.bidTexts[i], this.bidTextX[i], this.bidTextY[i],
                            blinkPaint);
                }

                // The sum warning only runs in rounds 1, 5, 9, 13 and so on. If the human's bid is
                // exactly what is left of trickTarget after totalBid, the bid turns red and an
                // alert is shown. An empty or non-numeric bid text throws, is ignored, and leaves
                // the bid white.
                if ((this.round - 1) % 4 == 0) {
                    // Rounds 1, 5, 9 and 13 give (round - 1) % 4 == 0.
                    try {
                        // A bid text of "4" parses to 4; an empty text throws and is caught below.
                        Integer bid = Integer.valueOf(this.bidTexts[3]);

                        // With trickTarget 13, totalBid 9 and a human bid of 4, 13 - 9 = 4, so the
                        // bid turns red and the warning appears.
                        if (this.trickTarget - this.totalBid == bid.intValue()) {
                            blinkPaint.setColor(resources.getColor(R.color.red));
                            String message = resources.getText(R.string.trick_sum)
                                    .toString() + " " + this.trickTarget + " !";

                            // The warning sits 35 dp below the human's bid line.
                            canvas.drawText(message, this.viewWidth / 2, this.roundTextY[3]
                                    + scaleDp(35.0f), alertPaint);
                        } else {
                            // Outside the warning rounds the colour stays the white set at the top
                            // of the frame.
                            blinkPaint.setColor(resources.getColor(R.color.black));
                        }
                    } catch (Exception e) {
                    }
                }

                // Blink the human player's bid: shown for 750 ms, hidden until 1000 ms
                this.blinkTime += elapsed / 1000000;

                // When a frame pushes the total to 1000 or more it is reset to 0 rather than
                // carrying the excess, so that frame restarts the cycle.
                if (this.blinkTime < 750) {
                    blinkPaint.setAlpha(255);
                } else if ((this.blinkTime >= 750) && (this.blinkTime < 1000)) {
                    blinkPaint.setAlpha(0);
                    // The shadow is removed while hidden and is only restored by the reset at the
                    // start of the next frame.
                    blinkPaint.setShadowLayer(0, 0, 0, 0);
                } else {
                    blinkPaint.setAlpha(255);
                    this.blinkTime = 0;
                }

                // The human's bid is drawn at 50 dp, centred on the screen at roundTextY[3].
                blinkPaint.setTextSize(scaleDp(50.0f));
                canvas.drawText(this.bidTexts[3], this.viewWidth / 2, this.roundTextY[3],
                        blinkPaint);

                // The overlay Drawables are drawn at whatever bounds they already carry.
                if (this.overlaysVisible) {
                    if (this.showLeftOverlay) {
                        this.leftOverlay.draw(canvas);
                    }

                    if (this.showRightOverlay) {
                        this.rightOverlay.draw(canvas);
                    }
                }

                // The hand is drawn after the bids and overlays, so it covers them where they
                // meet, and the scores go on top of the hand.
                drawHand(canvas);
                drawPlayerTricks(canvas);

                break;
            }

            // All four bidding phases draw exactly like ROUND_START, including the sum warning and
            // the blink.
            case BIDDING_FIRST:
            case BIDDING_SECOND:
            case BIDDING_THIRD:
            case BIDDING_FOURTH: {
                for (int i = 0; i < this.badges.size(); i++) {
                    ((TimedEffect) this.badges.get(i)).draw(canvas);
                }

                for (int i = 0; i < this.sprites.size(); i++) {
                    this.sprites.get(i).draw(canvas);
                }

                blinkPaint.setARGB(255, 255, 255, 255);
                blinkPaint.setTextSize(scaleDp(35.0f));
                blinkPaint.setTextAlign(Paint.Align.CENTER);
                blinkPaint.setShadowLayer(3, 2, 2, Integer.MIN_VALUE);

                for (int i = 0; i < 3; i++) {
                    canvas.drawText(this.bidTexts[i], this.bidTextX[i], this.bidTextY[i],
                            blinkPaint);
                }

                // Same warning rule as in ROUND_START: rounds 1, 5, 9 and 13 only.
                if ((this.round - 1) % 4 == 0) {
                    try {
                        Integer bid = Integer.valueOf(this.bidTexts[3]);

                        if (this.trickTarget - this.totalBid == bid.intValue()) {
                            blinkPaint.setColor(resources.getColor(R.color.red));
                            String message = resources.getText(R.string.trick_sum)
                                    .toString() + " " + this.trickTarget + " !";

                            canvas.drawText(message, this.viewWidth / 2, this.roundTextY[3]
                                    + scaleDp(35.0f), alertPaint);
                        } else {
                            blinkPaint.setColor(resources.getColor(R.color.black));
                        }
                    } catch (Exception e) {
                    }
                }

                // The blink timer continues from where ROUND_START left it.
                this.blinkTime += elapsed / 1000000;

                if (this.blinkTime < 750) {
                    blinkPaint.setAlpha(255);
                } else if ((this.blinkTime >= 750) && (this.blinkTime < 1000)) {
                    blinkPaint.setAlpha(0);
                    blinkPaint.setShadowLayer(0, 0, 0, 0);
                } else {
                    blinkPaint.setAlpha(255);
                    this.blinkTime = 0;
                }

                blinkPaint.setTextSize(scaleDp(50.0f));
                canvas.drawText(this.bidTexts[3], this.viewWidth / 2, this.roundTextY[3],
                        blinkPaint);

                if (this.overlaysVisible) {
                    if (this.showLeftOverlay) {
                        this.leftOverlay.draw(canvas);
                    }

                    if (this.showRightOverlay) {
                        this.rightOverlay.draw(canvas);
                    }
                }

                drawHand(canvas);
                drawPlayerTricks(canvas);

                break;
            }

            // The summary is drawn before the sprites, so sprites such as the result box and
            // fireworks paint over it; badges and the hand are not drawn.
            case ROUND_END:
                // drawRoundSummary reads scorePaint and scoreboardBounds, so both must be set.
                drawRoundSummary(canvas);

                for (int i = 0; i < this.sprites.size(); i++) {
                    TimedEffect sprite = this.sprites.get(i);

                    // LabeledSprite instances are left out while the summary or result board is
                    // shown.
                    if (sprite.getClass() != LabeledSprite.class) {
                        sprite.draw(canvas);
                    }
                }

                break;
            // Both end phases show the result board, which can add a firework on any frame while
            // the human ranks first.
            case GAME_END_BOARD:
            case GAME_END:
                // This also requires rankedScores to be filled, since place labels and fireworks
                // depend on it.
                drawResultBoard(canvas);

                for (int i = 0; i < this.sprites.size(); i++) {
                    TimedEffect sprite = this.sprites.get(i);

                    // The class test is exact, so a subclass of LabeledSprite would still be
                    // drawn.
                    if (sprite.getClass() != LabeledSprite.class) {
                        sprite.draw(canvas);
                    }
                }

                break;
            // After bidding, all four bids are drawn at their seat positions in white, with no
            // blink and no sum warning.
            case BIDDING_END: {
                for (int i = 0; i < this.badges.size(); i++) {
                    ((TimedEffect) this.badges.get(i)).draw(canvas);
                }

                for (int i = 0; i < this.sprites.size(); i++) {
                    this.sprites.get(i).draw(canvas);
                }

                blinkPaint.setARGB(255, 255, 255, 255);
                blinkPaint.setTextSize(scaleDp(35.0f));
                blinkPaint.setTextAlign(Paint.Align.CENTER);
                blinkPaint.setShadowLayer(3, 2, 2, Integer.MIN_VALUE);

                // Seat 3 is drawn at bidTextX[3] and bidTextY[3] here instead of the centred
                // position.
                for (int i = 0; i < 4; i++) {
                    canvas.drawText(this.bidTexts[i], this.bidTextX[i], this.bidTextY[i],
                            blinkPaint);
                }

                drawHand(canvas);
                drawPlayerTricks(canvas);

                break;
            }
            // Every play phase draws the trick in progress, then the hand, names and scores.
            case PLAY_START:
            case PLAY_END:
            case PLAY_END_WAIT:
            case PLAY_END_PRE:
            case PLAY_FIRST:
            case PLAY_SECOND:
            case PLAY_THIRD:
            case PLAY_FOURTH: {
                for (int i = 0; i < this.badges.size(); i++) {
                    ((TimedEffect) this.badges.get(i)).draw(canvas);
                }

                for (int i = 0; i < this.sprites.size(); i++) {
                    this.sprites.get(i).draw(canvas);
                }

                // Cards are drawn in play order starting from the leader, so later cards overlap
                // earlier ones. A card whose bounds are still at (0, 0) is snapped to its seat.
                // Any other position is left alone so a card in motion keeps moving.
                for (int i = this.startPlayer; i < (this.startPlayer + 4); i++) {
                    // With startPlayer 2 the seats are visited as 2, 3, 0, 1.
                    Card playedCard = this.trickCards[i % 4];

                    if (playedCard != null) {
                        boolean animating = (playedCard.bounds.left != 0.0f)
                                || (playedCard.bounds.top != 0.0f);

                        if (!animating) {
                            // With cardX 600 and a card 100 wide, the card's left edge is placed
                            // at 550.
                            playedCard.moveTo(this.cardX[i % 4] - this.cardWidth / 2,
                                    this.cardY[i % 4] - this.cardHeight / 2);
                        }

                        playedCard.draw(canvas);
                    }
                }

                // The hand is drawn after the trick cards, so it covers them where they overlap.
                drawHand(canvas);

                drawPlayerNames(canvas);
                drawPlayerTricks(canvas);

                break;
            }
            default:
                break;
        }

        // The first pass draws every overlay except achievement bubbles, in insertion order.
        for (int i = 0; i < this.overlays.size(); i++) {
            TimedEffect effect = this.overlays.get(i);

            // The test is on the exact class, not instanceof.
            if (effect.getClass() != MessageBubble.class) {
                effect.draw(canvas);
            }
        }

        // Set only when a bubble is shown for the first time.
        boolean soundEffect = false;

        // Only the first achievement bubble is drawn; it plays a sound when first shown
        for (int i = 0; i < this.overlays.size(); i++) {
            // Achievement bubbles are queued in overlays, and this pass draws only the first one
            // found.
            TimedEffect effect = this.overlays.get(i);

            if (effect.getClass() == MessageBubble.class) {
                MessageBubble badge = (MessageBubble) effect;

                // The visible flag records the first showing, so the sound plays once per bubble.
                if (badge.visible == false) {
                    badge.visible = true;
                    soundEffect = true;
                }

                if (soundEffect) {
                    playSound(6);
                }

                effect.draw(canvas);

                // Stopping here holds later bubbles back until removeDeadSprites removes this
                // finished one.
                break;
            }
        }
    }

    public final void saveState(Bundle outState) {
        // The phase is saved by its enum ordinal, so reordering GamePhase changes what a saved
        // state means.
        outState.putInt("GAMESTATE", this.phase.ordinal());
        // ROUNDS, ROUND_NUM and TRICK-related counters let a restore rebuild the same point in the
        // game.
        outState.putInt("ROUNDS", this.roundCount);
        outState.putInt("ROUND_NUM", this.round);
        // Trump is written as its value field, not its ordinal.
        outState.putInt("TRUMP", this.trump.value);
        outState.putInt("PLAY_NUM", this.playNumber);
        outState.putInt("TOTAL_BID", this.totalBid);
        outState.putInt("START_PLAYER_NUM", this.startPlayer);
        outState.putInt("AVATAR_COLOR_1", this.avatarColors[0]);
        outState.putInt("AVATAR_COLOR_2", this.avatarColors[1]);
        outState.putInt("AVATAR_COLOR_3", this.avatarColors[2]);

        outState.putBoolean("ACH_COMEBACK", this.canComeback);
        outState.putBoolean("ACH_100PLUS", this.reached100);
        outState.putBoolean("ACH_150PLUS", this.reached150);
        outState.putBoolean("ACH_200PLUS", this.reached200);
        outState.putBoolean("ACH_300PLUS", this.reached300);
        // Each seat's Y/N letters are written as plain strings.
        outState.putString("MAKE_RECORD_P0", this.recordCodes[0]);
        outState.putString("MAKE_RECORD_P1", this.recordCodes[1]);
        outState.putString("MAKE_RECORD_P2", this.recordCodes[2]);
        outState.putString("MAKE_RECORD_P3", this.recordCodes[3]);
        outState.putBoolean("ACH_GREAT_COMEBACK", this.canGreatComeback);
        outState.putInt("ACH_ALL_ACES", this.allAcesCount);
        outState.putInt("ACH_FOUR_EMPERORS", this.emperorCount);
        outState.putBoolean("ACH_WASTE_NOT", this.canWasteNot);

        String cardStr = "";

        // Only the cards already played in the current trick are saved, in play order from the
        // leader, stopping at the first empty seat. Every card string ends with "|", including the
        // last one.
        for (int i = this.startPlayer; (i < (this.startPlayer + 4))
                && (this.trickCards[i % 4] != null); i++) {
            // A trick led by seat 2 with seats 2 and 3 played gives two serialized cards, each
            // followed by "|".
            cardStr += this.trickCards[i % 4].serialize() + "|";
        }

        outState.putString("PLAYED_CARD", cardStr);

        cardStr = "";

        // Every card played this round is written in play order.
        for (int i = 0; i < this.playedCardsAll.size(); i++) {
            cardStr += ((Card) this.playedCardsAll.get(i)).serialize() + "|";
        }

        outState.putString("PLAYED_CARD_ALL", cardStr);

        // Before the first deal there is no deck, so REMAINING_CARDS is simply not written.
        if (this.deck != null) {
            // Cards are written in the deck's current list order.
            cardStr = "";

            for (int i = 0; i < this.deck.size(); i++) {
                cardStr += ((Card) this.deck.cards.get(i)).serialize() + "|";
            }

            outState.putString("REMAINING_CARDS", cardStr);
        }

        // Each seat writes its own state through its serialize method.
        outState.putString("PLAYER_0", this.players[0].serialize());
        outState.putString("PLAYER_1", this.players[1].serialize());
        outState.putString("PLAYER_2", this.players[2].serialize());
        outState.putString("PLAYER_3", this.players[3].serialize());
        outState.putBoolean("ASK_FOR_RATE", askForRate);
    }

    /**
     * The total-score milestones use the one-time box; every other achievement uses the standard
     * one. The bubble joins overlays, where drawFrame shows one at a time.
     */
    final void showAchievement(PlayerAward award) {
        // Any medal other than the three named ones falls through to the gold cup image.
        Drawable medalDrawable = null;

        if (award.medal == Medal.SILVER_STAND) {
            medalDrawable = resources.getDrawable(R.drawable.ach_stand_silver);
        } else if (award.medal == Medal.GOLD_STAND) {
            medalDrawable = resources.getDrawable(R.drawable.ach_stand);
        } else if (award.medal == Medal.SILVER_CUP) {
            medalDrawable = resources.getDrawable(R.drawable.ach_cup_silver);
        } else {
            medalDrawable = resources.getDrawable(R.drawable.ach_cup);
        }

        Drawable achievementBox = null;

        if ((award.achievement == Achievement.APPRENTICE)
                || (award.achievement == Achievement.VETERAN)
                || (award.achievement == Achievement.MASTER)
                || (award.achievement == Achievement.GRANDMASTER)
                || (award.achievement == Achievement.GOKU)) {
            achievementBox = resources.getDrawable(R.drawable.ach_box_once);
        } else {
            achievementBox = resources.getDrawable(R.drawable.ach_box);
        }

        // The bubble is placed at badgeX and badgeY and carries the award's label and description.
        MessageBubble box = new MessageBubble(this, badgeX, badgeY, achievementBox, medalDrawable, achievementPaint, award.label,
                award.description);

        // Adding to overlays queues the bubble behind any bubble already waiting.
        this.overlays.add(box);
    }

    /**
     * Only AI players other than the bidder are told the bid.
     */
    final void propagateBid(Player byWhom) {
        // The bid is read from the bidder at call time, so it must be set before this runs.
        for (int i = 0; i < 4; i++) {
            Player player = players[i];

            // Players are compared with equals, and the human never receives onBid.
            if ((player.equals(byWhom) == false) && (player.isAI())) {
                player.onBid(byWhom.getBid());
            }
        }
    }

    /**
     * A copy is sorted, so the caller's list keeps its play order. The ranking uses the trump and
     * the suit of the first card. Any card off that suit ends the check. The message goes to the
     * first player whose played card ranks equal to the top card.
     */
    final void checkTrickLeader(List cardsPlayed) {
        // Sorting a copy leaves cardsPlayed in play order for the later checks.
        List sortedList = new ArrayList();

        sortedList.addAll(cardsPlayed);

        // The comparator takes the trump and the suit of the first card in the list.
        Collections.sort(sortedList, new DualRankComparator(this.trump, ((Card) cardsPlayed.get(0)).suit));

        // The first card after sorting is taken as the top card of the trick.
        Card trickLeader = (Card) sortedList.get(0);
        Suit followedSuit = ((Card) cardsPlayed.get(0)).suit;

        // Index 0 sets the suit, so the check starts at the second card.
        for (int i = 1; i < cardsPlayed.size(); i++) {
            if (followedSuit != ((Card) cardsPlayed.get(i)).suit) {
                return;
            }
        }

        // Rank is compared as the string "5".
        if (trickLeader.rank.equals("5")) {
            Player targetPlayer = null;

            for (int i = 0; i < 4; i++) {
                // Seats are checked from 0 to 3, and the first whose played card has the same rank
                // as the top card gets the message.
                Card playedCard = players[i].playedCard;

                if (playedCard.compareRank(trickLeader) == 0) {
                    targetPlayer = players[i];
                    break;
                }
            }

            String message = resources.getText(R.string.player_2345_self).toString();
            // The message waits in the player until buildChatBubbles takes it.
            targetPlayer.setPendingMessage(message);
        }
    }

    /**
     * Lays out the human's hand in a centred fan, optionally face-down and raised for a deal
     * animation.
     */
    public final void dealHand(boolean facedown) {
        synchronized (this) {
            // A face-down deal starts the cards 40 dp (times scale) higher. targetY subtracts the
            // offset again, so it is the normal resting line.
            float bottomOffset = facedown ? scaleDp(-40.0f * this.scale) : 0.0f;
            // Only seat 3's hand is laid out; AI hands are never positioned here.
            Player human = players[3];

            // Cards overlap at a 0.70 card-width stride, so the fan is (n - 1) * 0.70 + 1 cards
            // wide. With 13 cards 100 px wide that is 940 px, centred by startX. The top edge at
            // cardHeight * 0.75 above the bottom lets a quarter of each card run off screen.
            float extraPadding = this.cardWidth * ((human.getHandSize() - 1) * 0.70f + 1.0f);
            // With 13 cards 100 px wide on a 1200-wide view, startX is (1200 - 940) / 2 = 130, so
            // cards sit at 130, 200, 270 up to 970.
            float startX = (this.viewWidth - extraPadding) / 2.0f;
            float bottomY = this.viewHeight - this.cardHeight * 0.75f + bottomOffset;
            float startY = bottomY;

            for (int i = 0; i < human.getHandSize(); i++) {
                Card card = human.peekCard(i);

                // A face-down deal hides every card; face-up deals show them at once.
                card.visible = !facedown;
                card.x = startX;
                card.y = startY;
                card.targetX = startX;
                // targetX and targetY hold the resting position, which differs from the start only
                // for a face-down deal.
                card.targetY = startY - bottomOffset;

                // moveTo sets the card's bounds to the start position.
                card.moveTo(startX, startY);

                startX += this.cardWidth * 0.70f;
            }
        }
    }

    /**
     * A suit not listed here gives null.
     */
    public final Drawable suitDrawable(Suit suit) {
        Drawable suitDrawable = null;

        if (suit == Suit.SPADE) {
            // The four white suit icons are kept in spade, heart, club, diamond order.
            suitDrawable = resources.getDrawable(R.drawable.suits_white_01);
        } else if (suit == Suit.HEART) {
            suitDrawable = resources.getDrawable(R.drawable.suits_white_02);
        } else if (suit == Suit.CLUB) {
            suitDrawable = resources.getDrawable(R.drawable.suits_white_03);
        } else if (suit == Suit.DIAMOND) {
            suitDrawable = resources.getDrawable(R.drawable.suits_white_04);
        }

        return suitDrawable;
    }

    /**
     * Per-seat bid strings, "" until a seat bids; startRound clears all four.
     */
    public String[] bidTexts;
    /**
     * playSound checks this flag before touching the audio manager.
     */
    public boolean soundEnabled;
    public boolean animationsEnabled;
    /**
     * Holds each seat's card in the current trick, indexed by seat; saveState stops at the first
     * null it reaches from the leader.
     */
    public Card[] trickCards;
    int threadPhase;
    /**
     * Created on first use by either board and kept in sprites.
     */
    Sprite resultBox;
    Sprite gameOverBox;
    /**
     * Drawn only when not the empty string.
     */
    String watermark;
    public int[] suitTextSizes;
    public int[] bgColors;
    /**
     * drawFrame draws nothing until this is true.
     */
    public boolean initialized;
    Sprite bidBox;
    /**
     * startRound updates its title and trump icon only when it exists.
     */
    public LabeledSprite roundIndicator;
    private Paint achievementPaint;
    /**
     * Drives drawFrame's switch and gates the round and end-of-game checks; saved by ordinal.
     */
    public GamePhase phase;
    String phaseName;
    /**
     * Grows by one letter per seat per round: "YYN" means the seat made two bids and missed one.
     */
    public String[] recordCodes;
    /**
     * Drawn during ROUND_START and bidding only while overlaysVisible and its show flag are true.
     */
    public Drawable rightOverlay;
    public Drawable leftOverlay;
    public RectF trickBounds;
    public RectF dealBounds;
    /**
     * Only the values 4 and 13 change behaviour here: 4 enables the 100 and 150 milestones, and 13
     * ties trickTarget and the deal size to the round.
     */
    public int roundCount;
    /**
     * The number of tricks the bids are warned against in drawFrame's sum check.
     */
    public int trickTarget;
    /**
     * Seats 0 to 2 are AI players and seat 3 is the human.
     */
    public Player[] players;
    /**
     * Holds chat bubbles and queued achievement bubbles; removeDeadSprites drops finished ones.
     */
    public List<TimedEffect> overlays;
    /**
     * A raw list whose first three entries must be TintedSprites, since several draw steps cast
     * them to read seat colours.
     */
    public List badges;
    /**
     * Holds the result box and fireworks among other effects, pruned by removeDeadSprites.
     */
    public List<TimedEffect> sprites;
    public int bgColor;
    /**
     * Null until the first startRound creates or rebuilds it.
     */
    public Deck deck;
    public boolean overlaysVisible;
    public boolean showNotice;
    public boolean showLeftOverlay;
    public boolean showRightOverlay;

    /**
     * Taking a message consumes it. Only seats 0 to 2 get bubbles, so the human's message is taken
     * and dropped. Seats 0 and 1 share the same bubble image but use different offsets.
     */
    final void buildChatBubbles() {
        // Every seat's message is taken on each call, so a message lasts exactly one call.
        for (int i = 0; i < 4; i++) {

            String message = players[i].takePendingMessage();

            // An empty string means the seat has nothing to say.
            if (!message.equals("")) {
                TextBubble bub = null;

                if (i == 0) {
                    Drawable bubble = resources.getDrawable(R.drawable.chat_bubble_p1);

                    // Seat 0's bubble sits 55 dp right of and 30 dp above its anchor.
                    bub = new TextBubble(this, BubbleId.FIRST_PLAYER, bubbleX[i] + scaleDp(55), bubbleY[i] - scaleDp(30), bubble, chatPaint, message);
                } else if (i == 1) {
                    Drawable bubble = resources.getDrawable(R.drawable.chat_bubble_p1);

                    // Seat 1's bubble sits 55 dp right of and 10 dp below its anchor.
                    bub = new TextBubble(this, BubbleId.SECOND_PLAYER, bubbleX[i] + scaleDp(55), bubbleY[i] + scaleDp(10), bubble, chatPaint, message);
                } else if (i == 2) {
                    Drawable bubble = resources.getDrawable(R.drawable.chat_bubble_p2);

                    // Seat 2's bubble ignores bubbleX and starts at the right edge of the view, 70
                    // dp below its anchor.
                    bub = new TextBubble(this, BubbleId.THIRD_PLAYER, this.viewWidth, bubbleY[i] + scaleDp(70), bubble, chatPaint, message);
                }

                // For seat 3 no bubble is built, so its message is dropped here.
                if (bub != null) {
                    this.overlays.add(bub);
                }
            }
        }
    }

    /**
     * Does nothing when sound is disabled; otherwise plays the sound stored under the given code.
     */
    public final void playSound(int code) {
        if (this.soundEnabled) {
            AudioManager audio = SoundManager.audioManager;
            // The sound plays at the current volume as a fraction of the maximum, on both
            // channels, with priority 1, no loop and normal rate.
            float actualVolume = (float) audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            // A music volume of 6 out of 15 plays at 6 / 15 = 0.4 on both channels.
            float maxVolume = (float) audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float volume = actualVolume / maxVolume;

            // The code is a key into SoundManager.soundIds, not a raw sound pool id.
            SoundManager.soundPool.play(SoundManager.soundIds.get(code), volume, volume, 1, 0, 1.0f);
        }
    }

    final void noteOneOverBid(Player bidder) {
        // (startPlayer + 3) % 4 is the seat that plays last in the trick; with leader 1 it is seat
        // 0. When the bidder takes exactly one trick over the bid, every other player is told.
        int left = (this.startPlayer + 3) % 4;

        // A bid of 3 with 4 tricks passes this check; 5 tricks does not.
        if (bidder.getTricksTaken() - bidder.getBid() == 1) {
            for (int i = 0; i < 4; i++) {
                Player player = players[i];

                // Players are compared by reference, and the seat skipped is players[left], so the
                // bidder itself is told unless it sits in that seat.
                if (players[left] != player) {
                    player.onPartnerPlayed(bidder);
                }
            }
        }
    }

    /**
     * PLUS_100 and PLUS_150 are only checked in 4-round games; PLUS_200 and PLUS_300 are checked
     * in any game. Each is shown at most once per game through its reached flag, which saveState
     * stores.
     */
    final void checkAchievements() {
        // Each milestone block adds the pending bonus to the current score before comparing.
        if ((this.roundCount == 4)
                && (this.phase == GamePhase.ROUND_END)
                && (!this.reached100)) {
            Player human = players[3];

            if (human.getTricksTaken() == human.getBid()) {
                int tricks = human.getTricksTaken();
                // A made bid of 5 gives 10 + 25 = 35, so a score of 95 reaches 130: over 100 but
                // not 150.
                tricks = 10 + tricks * tricks;

                if (human.getScore() + tricks > 100) {
                    this.reached100 = true;
                    showAchievement(AchievementManager.unlock(Achievement.PLUS_100));
                    // Every milestone shown here also sets askForRate.
                    askForRate = true;
                }
            }
        }

        if ((this.roundCount == 4) && (this.phase == GamePhase.ROUND_END)
                && !this.reached150) {
            Player human = players[3];

            if (human.getTricksTaken() == human.getBid()) {
                int tricks = human.getTricksTaken();
                tricks = 10 + tricks * tricks;

                if (human.getScore() + tricks > 150) {
                    this.reached150 = true;
                    showAchievement(AchievementManager.unlock(Achievement.PLUS_150));
                    askForRate = true;
                }
            }
        }

        if ((this.phase == GamePhase.ROUND_END) && !this.reached200) {
            Player human = players[3];

            if (human.getTricksTaken() == human.getBid()) {
                int tricks = human.getTricksTaken();
                tricks = 10 + tricks * tricks;

                if (human.getScore() + tricks > 200) {
                    this.reached200 = true;
                    showAchievement(AchievementManager.unlock(Achievement.PLUS_200));
                    askForRate = true;
                }
            }
        }

        if ((this.phase == GamePhase.ROUND_END) && !this.reached300) {
            Player human = players[3];

            if (human.getTricksTaken() == human.getBid()) {
                int tricks = human.getTricksTaken();
                tricks = 10 + tricks * tricks;

                if (human.getScore() + tricks > 300) {
                    this.reached300 = true;
                    showAchievement(AchievementManager.unlock(Achievement.PLUS_300));
                    askForRate = true;
                }
            }
        }

        // The milestone checks above add the pending bonus to the score by hand because the score
        // is only updated in this loop. Moving them below it would count this round's bonus twice.
        int newScore = 0;

        // A made bid scores 10 plus the tricks squared; a missed bid loses the squared difference
        for (int i = 0; i < 4; i++) {
            // A made bid of 4 adds 26; a bid of 4 with 2 tricks subtracts 4.
            if (players[i].getTricksTaken() == players[i].getBid()) {
                newScore = players[i].getTricksTaken();
                newScore = 10 + newScore * newScore;
                players[i].addScore(newScore);
                // The letter is appended for every seat every time this method runs.
                this.recordCodes[i] += "Y";
            } else {
                newScore = Math.abs(players[i].getTricksTaken()
                        - players[i].getBid());
                newScore *= newScore;
                newScore *= -1;
                players[i].addScore(newScore);
                this.recordCodes[i] += "N";
            }
        }

        // After the loop newScore holds seat 3's change, so the lifetime total grows by the
        // human's score change for the round.
        AchievementManager.addScore(newScore);

        int totalScore = AchievementManager.getTotalScore();

        // Several milestones can fire in one call when the total crosses more than one threshold.
        // GOKU needs strictly more than 9000.
        if ((totalScore >= 500)
                && (AchievementManager.getState(Achievement.APPRENTICE) != -1)) {
            // A milestone is skipped once getState returns -1 for it; the award returned by lock
            // is what is shown.
            this.showAchievement(AchievementManager.lock(Achievement.APPRENTICE));
            askForRate = true;
        }

        if ((totalScore >= 2000)
                && (AchievementManager.getState(Achievement.VETERAN) != -1)) {
            this.showAchievement(AchievementManager.lock(Achievement.VETERAN));
            askForRate = true;
        }

        if ((totalScore >= 5000)
                && (AchievementManager.getState(Achievement.MASTER) != -1)) {
            this.showAchievement(AchievementManager.lock(Achievement.MASTER));
            askForRate = true;
        }

        if ((totalScore > 9000)
                && (AchievementManager.getState(Achievement.GOKU) != -1)) {
            this.showAchievement(AchievementManager.lock(Achievement.GOKU));
            askForRate = true;
        }

        if ((totalScore >= 15000)
                && (AchievementManager.getState(Achievement.GRANDMASTER) != -1)) {
            this.showAchievement(AchievementManager.lock(Achievement.GRANDMASTER));
            askForRate = true;
        }

        if ((totalScore >= 30000)
                && (AchievementManager.getState(Achievement.NO_MORTALS_ALLOWED) != -1)) {
            this.showAchievement(AchievementManager.lock(Achievement.NO_MORTALS_ALLOWED));
            askForRate = true;
        }

        if ((totalScore >= 50000)
                && (AchievementManager.getState(Achievement.DEMIGOD) != -1)) {
            this.showAchievement(AchievementManager.lock(Achievement.DEMIGOD));
            askForRate = true;
        }

        if ((totalScore >= 200000)
                && (AchievementManager.getState(Achievement.NEW_DEMENSION) != -1)) {
            this.showAchievement(AchievementManager.lock(Achievement.NEW_DEMENSION));
            askForRate = true;
        }

        // A game is counted on every call of this method.
        AchievementManager.addGame();

        // The AI results and the human's bid and tricks are recorded separately.
        for (int i = 0; i < 3; i++) {
            // Each AI adds one made-or-missed result.
            AchievementManager.recordGameResult(players[i].getBid() == players[i]
                    .getTricksTaken());
        }

        // The human's bid and tricks are recorded as numbers, not just made or missed.
        AchievementManager.recordRoundResult(players[3].getBid(),
                players[3].getTricksTaken());

        if ((this.phase == GamePhase.ROUND_END)
                && (players[3].getTricksTaken() == players[3].getBid())) {
            PlayerAward award = null;

            // Only made bids of 6 to 13 have an award; smaller made bids get none.
            if (players[3].getTricksTaken() == 6) {
                award = AchievementManager.unlock(Achievement.MAKE_6);
            } else if (players[3].getTricksTaken() == 7) {
                award = AchievementManager.unlock(Achievement.MAKE_7);
            } else if (players[3].getTricksTaken() == 8) {
                award = AchievementManager.unlock(Achievement.MAKE_8);
            } else if (players[3].getTricksTaken() == 9) {
                award = AchievementManager.unlock(Achievement.MAKE_9);
            } else if (players[3].getTricksTaken() == 10) {
                award = AchievementManager.unlock(Achievement.MAKE_10);
            } else if (players[3].getTricksTaken() == 11) {
                award = AchievementManager.unlock(Achievement.MAKE_11);
            } else if (players[3].getTricksTaken() == 12) {
                award = AchievementManager.unlock(Achievement.MAKE_12);
            } else if (players[3].getTricksTaken() == 13) {
                award = AchievementManager.unlock(Achievement.MAKE_13);
            }

            if (award != null) {
                this.showAchievement(award);
            }
        }

        // These checks run after the scoring loop, so they rank players on the updated scores.
        checkComeBack();
        // The comeback checks run before the lone survivor check, so awards queue in that order.
        checkRoundAchievements();
        checkLoneSurvivor();

        // The ace and emperor counts restart at every round end, whether or not the award was
        // given.
        if (this.phase == GamePhase.ROUND_END) {
            // Four aces counted and a made bid are both required.
            if ((this.allAcesCount == 4)
                    && (players[3].getTricksTaken() == players[3].getBid())) {
                showAchievement(AchievementManager.unlock(Achievement.ALL_ACES));
            }

            this.allAcesCount = 0;
        }

        if (this.phase == GamePhase.ROUND_END) {
            if ((this.emperorCount == 4)
                    && (players[3].getTricksTaken() == players[3].getBid())) {
                showAchievement(
                        AchievementManager.unlock(Achievement.FOUR_EMPERORS));
            }

            this.emperorCount = 0;
        }

        // canWasteNot is cleared once awarded.
        if ((this.phase == GamePhase.ROUND_END)
                && (players[3].getTricksTaken() == players[3].getBid())
                && (this.canWasteNot)) {
            // Clearing the flag first keeps the award from repeating at later round ends.
            this.canWasteNot = false;
            showAchievement(AchievementManager.unlock(Achievement.WASTE_NOT));
        }
    }

    /**
     * The label colour shows whether the player is over, exactly at, or under the bid.
     */
    public final void setTrickColor(int playerNum) {
        // The colour reflects the tricks taken so far against the bid, so it can change after each
        // trick.
        Player player = players[playerNum];

        if (player.getTricksTaken() > player.getBid()) {
            this.labelPaints[playerNum].setColor(resources.getColor(R.color.trick_over));
        } else if (player.getTricksTaken() == player.getBid()) {
            this.labelPaints[playerNum].setColor(resources.getColor(R.color.trick_match));
        } else {
            this.labelPaints[playerNum].setColor(resources.getColor(R.color.trick_under));
        }
    }

    final void checkRoundAchievements() {
        // Duplicate scores are skipped, so tied players share one entry.
        List scores = new ArrayList();

        for (int i = 0; i < 4; i++) {
            if (!scores.contains(players[i].getScore())) {
                scores.add(players[i].getScore());
            }
        }

        Collections.sort(scores);
        Collections.reverse(scores);

        if (this.phase == GamePhase.ROUND_END) {
            // Before the final round, trailing the top score by 50 or more arms the great
            // comeback; top 120 against the human's 65 is a gap of 55. At the end board, the armed
            // flag plus the human at the top unlocks it. The list holds distinct scores, so a
            // shared top score counts as first.
            if ((this.round < this.roundCount) && !this.canGreatComeback) {
                // With a top score of 120 and the human at 65 the gap is 55, which arms the flag.
                int diff = (Integer) scores.get(0) - players[3].getScore();

                if (diff >= 50) {
                    this.canGreatComeback = true;
                }
            }
        } else if ((this.phase == GamePhase.GAME_END_BOARD)
                && (this.canGreatComeback)
                && (scores.indexOf(players[3].getScore()) == 0)) {
            showAchievement(AchievementManager.unlock(Achievement.GREAT_COMBACK));
        }
    }

    final void checkComeBack() {
        // Leading after any round before the last clears canComeback for the rest of the game. The
        // award is only given if the human finishes first without having led at any earlier round
        // end.
        if (this.canComeback) {
            // Builds distinct scores from high to low, the same way as checkRoundAchievements.
            List scores = new ArrayList();

            for (int i = 0; i < 4; i++) {
                if (!scores.contains(players[i].getScore())) {
                    scores.add(players[i].getScore());
                }
            }

            Collections.sort(scores);
            Collections.reverse(scores);

            // Before the last round a lead clears the flag; the last round's end does not.
            if (this.phase == GamePhase.ROUND_END) {
                if ((this.round < this.roundCount)
                        && (scores.indexOf(players[3].getScore()) == 0)) {
                    this.canComeback = false;
                }
            } else if ((this.phase == GamePhase.GAME_END_BOARD)
                    && (scores.indexOf(players[3].getScore()) == 0)) {
                showAchievement(AchievementManager.unlock(Achievement.COME_BACK));
            }
        }
    }

    final void checkOverpower() {
        // Counts the letters of seats 0 to 2 only; "YNY" adds 2 to yesses and 1 to noes.
        int yesses = 0;
        int noes = 0;

        for (int i = 0; i < 4; i++) {
            if (i != 3) {
                yesses += this.recordCodes[i].replaceAll("[^Y]", "").length();
                noes += this.recordCodes[i].replaceAll("[^N]", "").length();
            }
        }

        // The three AI players' letters must total roundCount * 3, which means every round was
        // recorded for each of them; 4 rounds need 12. The human must also be first, and the AIs
        // together made fewer than 5 bids.
        if ((yesses + noes == this.roundCount * 3)
                && (this.rankedScores.indexOf(Integer.valueOf(players[3].getScore())) == 0)
                && (yesses < 5)) {
            // In a 4-round game, three AIs with 12 letters and at most 4 Y among them, plus the
            // human first, gives the award.
            showAchievement(AchievementManager.unlock(Achievement.OVERPOWER));
        }
    }

    final void checkPerfectRound() {
        // This fires once for each AI that made every one of its bids while the human still ranks
        // first, so two such AIs show the achievement twice.
        if (this.rankedScores.indexOf(Integer.valueOf(players[3].getScore())) == 0) {
            // Only seats 0 to 2 are checked.
            for (int i = 0; i < 3; i++) {
                // A 4-round game needs four Y letters, for example "YYYY".
                int yesses = this.recordCodes[i].replaceAll("[^Y]", "").length();

                if (yesses == this.roundCount) {
                    showAchievement(AchievementManager.unlock(Achievement.PERFECT_IS_NOT_ENOUGH));
                }
            }
        }
    }

    final void checkDomination() {
        // Only the end board phase can give this award.
        if (this.phase == GamePhase.GAME_END_BOARD) {
            for (int i = 0; i < 3; i++) {
                // Every AI must trail the human by at least 50.
                if (players[3].getScore() - players[i].getScore() < 50) {
                    // Human 180 against AIs at 120, 130 and 125 gives gaps of 60, 50 and 55, all
                    // at least 50.
                    return;
                }
            }

            showAchievement(AchievementManager.unlock(Achievement.DOMINATION));
        }
    }

    final void checkThatWasClose() {
        if (this.phase == GamePhase.GAME_END_BOARD) {
            // Distinct scores again, so a tie for first compares against the next lower score.
            List scores = new ArrayList();

            for (int i = 0; i < 4; i++) {
                if (!scores.contains(players[i].getScore())) {
                    scores.add(players[i].getScore());
                }
            }

            Collections.sort(scores);
            Collections.reverse(scores);

            // This needs the human on top and the next distinct score fewer than 5 points behind,
            // so a game where all four tie gets none.
            if (scores.indexOf(Integer.valueOf(players[3].getScore())) == 0 && scores.size() > 1) {
                // With the human at 102 and the next score 99 the gap is 3, which gives the award.
                int diff = (Integer) scores.get(0) - (Integer) scores.get(1);

                if (diff < 5) {
                    showAchievement(AchievementManager.unlock(Achievement.THAT_WAS_CLOSE));
                }
            }
        }
    }

    /**
     * Advances the round, rebuilds the deck, deals, picks trump and resets every seat for bidding.
     */
    final void startRound() {
        this.round += 1;

        // In a 13-round game, the trick target follows the round number.
        if (this.roundCount == 13) {
            // Round 1 of a 13-round game targets 1 trick, round 7 targets 7.
            this.trickTarget = round;
        }

        int remaining = 0;

        // If cards were played but there is no deck, they are rebuilt into one. If they do not
        // make a full 52-card deck, a fresh deck is used instead. Otherwise the played cards go
        // back into the existing deck. playedCardsAll must only be cleared after this step.
        if (this.playedCardsAll.size() != 0) {
            // An existing deck keeps its remaining cards and gets the played ones added back.
            if (this.deck == null) {
                this.deck = new Deck(this.playedCardsAll);
                boolean existingCards = this.deck.cards.size() == 52;

                if (!existingCards) {
                    this.deck = new Deck(this);
                }
            } else {
                this.deck.addCards(this.playedCardsAll);
            }
        } else {
            this.deck = new Deck(this);
        }

        this.playedCardsAll.clear();
        // The bid sum must start at zero so the sum warning only counts this round's bids.
        this.totalBid = 0;
        this.roundStarted = false;

        // In a 13-round game only round * 4 cards are dealt
        if (this.roundCount == 13) {
            // In round 3 of a 13-round game, 52 - 12 = 40 cards stay in the deck, so each seat
            // gets 3.
            remaining = this.deck.size() - this.round * 4;
        }

        // The receiving player is the deck size modulo 4, and the size drops by one per card. From
        // 52 the order runs 0, 3, 2, 1, 0, and so on, so players stay equal as long as the dealt
        // count is a multiple of 4. Each card is drawn from a random position in the deck.
        while (this.deck.size() > remaining) {
            // The size is read before removal, so it picks both the receiving seat and the random
            // range.
            int size = this.deck.size();
            Player target = players[size % 4];
            int at = Math.abs(random.nextInt()) % size;
            Card card = (Card) this.deck.cards.remove(at);

            // Each card's per-round state is reset before it changes hands. It is parked at (0, 0)
            // so drawFrame treats it as not yet placed.
            card.weight = 0.0;
            // Weight, face, visibility, selection and highlight are cleared for every dealt card.
            card.faceUp = false;
            card.visible = true;
            card.selected = false;
            card.highlighted = false;

            card.moveTo(0.0f, 0.0f);
            // addCard is called once per card, so each hand grows in deal order.
            target.addCard(card);
        }

        // Trump is chosen at random each round, and only the AI players' hands are sorted by
        // it. A bid of -1 marks a player who has not bid yet.
        int newTrump = Math.abs(random.nextInt()) % 4;

        // Random values 0 to 3 map to spade, heart, club and diamond.
        if (newTrump == 0) {
            this.trump = Suit.SPADE;
        } else if (newTrump == 1) {
            this.trump = Suit.HEART;
        } else if (newTrump == 2) {
            this.trump = Suit.CLUB;
        } else if (newTrump == 3) {
            this.trump = Suit.DIAMOND;
        }

        for (int i = 0; i < 4; i++) {
            Player player = players[i];

            if (player.isAI()) {
                // The human's hand keeps its dealt order.
                player.sortBySuit(this.trump);
            }

            player.resetTricks();
            // Bids start at -1 for every seat, and bidTexts are cleared with them.
            player.setBid(-1);
            player.clearVoids();
            this.bidTexts[i] = "";
        }

        // The human's cards are laid out face-down and raised, ready for the deal animation.
        dealHand(true);

        if (this.roundIndicator != null) {
            // The indicator reads "R. 3/13" and shows the new trump icon.
            roundIndicator.title = "R. " + String.valueOf(round) + "/" + String.valueOf(roundCount);
            // The icon comes from suitDrawable, which returns the white suit image for the new
            // trump.
            roundIndicator.setIcon(suitDrawable(trump));
        }
    }

    /**
     * Lays out the human's hand at its normal resting line, lifting highlighted cards.
     */
    public final void repositionHand() {
        synchronized (this) {
            Player human = players[3];
            // Same fan width and centring as dealHand, but with no face-down offset.
            float extraPadding = this.cardWidth * ((human.getHandSize() - 1) * 0.70f + 1.0f);
            float startX = (this.viewWidth - extraPadding) / 2.0f;
            float bottomY = this.viewHeight - this.cardHeight * 0.75f;
            float y = bottomY;

            for (int i = 0; i < human.getHandSize(); i++) {
                Card card = human.peekCard(i);

                y = bottomY;

                // A highlighted card is lifted by 40% of the card height so it stands out from the
                // fan.
                if (card.highlighted) {
                    // With cards 128.5 px tall, a highlighted card sits about 51 px higher.
                    y = bottomY - this.cardHeight * 0.4f;
                }

                // moveTo sets the card's position directly.
                card.moveTo(startX, y);

                startX += this.cardWidth * 0.70f;
            }
        }
    }

    public final void removeDeadSprites() {
        // Removing finished overlays is what lets the next queued achievement bubble become the
        // first one drawFrame finds.
        for (int i = 0; i < this.overlays.size(); i++) {
            TimedEffect effect = this.overlays.get(i);

            // Stepping i back after a removal keeps the next element from being skipped. badges
            // are never pruned here.
            if (effect.finished) {
                // After removal the next element shifts down into index i, which the decrement
                // revisits.
                this.overlays.remove(i);
                i--;
            }
        }

        for (int i = 0; i < this.sprites.size(); i++) {
            TimedEffect effect = this.sprites.get(i);

            if (effect.finished) {
                // Finished result boxes and fireworks are dropped here too.
                this.sprites.remove(i);
                i--;
            }
        }
    }

    /**
     * The ranking is only built while the list is empty, so later calls keep the first snapshot.
     * It holds distinct scores from high to low, which makes tied players share a place.
     * drawResultBoard, checkOverpower and checkPerfectRound read it, so it must be filled before
     * they run.
     */
    public final void computeRankedScores() {
        // A non-empty list is left untouched, so the ranking must be cleared elsewhere to be
        // rebuilt.
        if (this.rankedScores.size() == 0) {
            for (int i = 0; i < 4; i++) {
                // contains compares boxed Integers by value, so equal scores are added once.
                if (!this.rankedScores.contains(this.players[i].getScore())) {
                    this.rankedScores.add(Integer.valueOf(this.players[i].getScore()));
                }
            }

            // Sorting then reversing puts the highest score at index 0, the first place.
            Collections.sort(this.rankedScores);
            Collections.reverse(this.rankedScores);
        }
    }
}
