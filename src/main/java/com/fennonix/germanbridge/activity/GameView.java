/*
 * A drawing surface that owns one GameEngine and a GameThread built on the same engine, and turns
 * finger lifts into engine actions. Seat 3 is the human: it has no badge, reads its pending bid
 * from bidTexts[3] and plays from players[3]. onSizeChanged lays out every per-seat position from
 * the view size and sets engine.initialized last. surfaceCreated starts the thread, and
 * surfaceDestroyed sets thread phase 3 and joins it, so each creation follows a destruction. Touch
 * handling writes engine fields directly, and only the card play holds the engine's lock.
 */
package com.fennonix.germanbridge.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.fennonix.germanbridge.R;
import com.fennonix.germanbridge.achievements.GameEngine;
import com.fennonix.germanbridge.achievements.GamePhase;
import com.fennonix.germanbridge.achievements.GameThread;
import com.fennonix.germanbridge.ai.AIPlayer;
import com.fennonix.germanbridge.ai.Card;
import com.fennonix.germanbridge.ai.LabeledSprite;
import com.fennonix.germanbridge.ai.MessageBubble;
import com.fennonix.germanbridge.ai.Player;
import com.fennonix.germanbridge.ai.PulseRing;
import com.fennonix.germanbridge.ai.SelectionBox;
import com.fennonix.germanbridge.ai.TextBubble;
import com.fennonix.germanbridge.ai.TimedEffect;
import com.fennonix.germanbridge.ai.TintedSprite;

import java.util.ArrayList;
import java.util.List;

// Surface that draws the game and passes user touches to the game engine
public final class GameView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener
{
	/**
	 * Created in the constructor before the thread, because the thread is built around this same
	 * engine instance.
	 */
	GameEngine engine = null;
	/**
	 * Replaced in surfaceCreated once it has reached phase 3.
	 */
	GameThread thread;
	/**
	 * The hosting activity, which a tap at GAME_END finishes.
	 */
	final GameMain game;
	Context context;
	
	/**
	 * Registers this view as its own surface callback and touch listener, so surface lifecycle and
	 * touches both land in this class.
	 */
	public GameView(GameMain parent, Context context)
	{
		super(context, null);
		this.game = parent;
		this.context = context;		
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.RGBA_8888);
		engine = new GameEngine(this.context);
		thread = new GameThread(holder, this.context, new Handler(), engine);
		setFocusable(true);
		setOnTouchListener(this);
	}
	
	/**
	 * Acts only on ACTION_UP or ACTION_POINTER_UP. Every path returns true, so the view consumes
	 * all touch events, including down and move.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if ((event.getAction() == MotionEvent.ACTION_POINTER_UP) || (event.getAction() == MotionEvent.ACTION_UP))
		{
			float x = event.getX();
			float y = event.getY();
			// At GAME_END any tap clears the saved state and closes the game before the sound or
			// ripple is produced.
			if (engine.phase == GamePhase.GAME_END)
			{
				MainMenu.setSavedState(null);
				game.finish();
				return true;
			}
			Log.i("GameEngine", "doTouch start");
			boolean boardShown = false;
			// Every lift that gets this far plays sound 1 and adds a PulseRing at the touch point,
			// even when the tap does nothing else.
			engine.playSound(1);
			engine.overlays.add(new PulseRing(engine, x, y));
			Log.i("GameEngine", "doTouch 1");
			
			// a touch dismisses the tapped bubble, or else the last selection box
			TimedEffect selectionBox = null;
			// Overlays are scanned in list order, and the first bubble hit is finished and ends
			// the tap. selectionBox keeps the last SelectionBox seen.
			for (int i = 0; i < engine.overlays.size(); i++)
			{
				TimedEffect overlay = engine.overlays.get(i);
				// getClass() equality matches the exact class only, so subclasses of these
				// overlays are not treated as bubbles or boxes.
				if (overlay.getClass() == MessageBubble.class)
				{
					boardShown = true;
					if (((MessageBubble)overlay).hitTest(x, y))
					{
						overlay.finished = true;
						return true;
					}
				}
				if (overlay.getClass() == TextBubble.class
						&& ((TextBubble)overlay).icon.getBounds().contains((int)x, (int)y))
				{
					overlay.finished = true;
					return true;
				}
				if (overlay.getClass() == SelectionBox.class)
					selectionBox = overlay;
			}
			Log.i("GameEngine", "doTouch 2");
			// While any message bubble is up in GAME_END_BOARD, a tap that missed it does nothing
			// more, and the selection box stays open.
			if (boardShown && engine.phase == GamePhase.GAME_END_BOARD)
				return true;
			// Any other tap closes the last selection box, even when the same tap goes on to bid
			// or pick a card.
			if (selectionBox != null)
				selectionBox.finished = true;
			
			if (engine.phase != GamePhase.ROUND_END && engine.phase != GamePhase.GAME_END_BOARD
					&& engine.phase != GamePhase.GAME_END)
			{
				for (int i = 0; i < engine.badges.size(); i++)
				{
					// badges holds seats 0, 1 and 2 in order (onSizeChanged builds them that way),
					// so badge index i is player index i.
					if (((TintedSprite)engine.badges.get(i)).contains(x, y))
						((AIPlayer)engine.players[i]).speakRandom();
				}
			}
			
			// overlaysVisible gates all bid and card input. Once a bid is confirmed or a card is
			// played, taps reach only bubbles, boxes and badges.
			if (engine.overlaysVisible)
			{
				if (engine.phase == GamePhase.ROUND_END || engine.phase == GamePhase.PLAY_END_PRE
						|| engine.phase == GamePhase.GAME_END_BOARD)
					engine.showNotice = true;
				
				// Three regions are checked in order: the confirm area, then the left arrow, then
				// the right arrow. A refused confirm can still fall through to an arrow.
				if (engine.phase == GamePhase.BIDDING_FIRST || engine.phase == GamePhase.BIDDING_SECOND
						|| engine.phase == GamePhase.BIDDING_THIRD || engine.phase == GamePhase.BIDDING_FOURTH)
				{
					// confirm the bid; the last bidder may not make the bids add up to the card count
					if (engine.dealBounds != null && engine.dealBounds.contains(x, y))
					{
						// bidTexts[3] holds the human's pending bid as a decimal string. E.g. with
						// trickTarget 5 and totalBid 3, a fourth-seat bid of 2 is refused and the tap
						// falls through to the arrow checks.
						Integer bid = Integer.valueOf(engine.bidTexts[3]);
						if (engine.phase != GamePhase.BIDDING_FOURTH || engine.trickTarget - engine.totalBid != bid.intValue())
						{
							// On confirm, the arrows are reset to left hidden and right shown.
							// This is the state a bid of 0 would have.
							engine.players[3].setBid(bid.intValue());
							engine.setTrickColor(3);
							engine.overlaysVisible = false;
							engine.showLeftOverlay = false;
							engine.showRightOverlay = true;
							return true;
						}
					}
					if (engine.showLeftOverlay && engine.leftOverlay != null
							&& engine.leftOverlay.getBounds().contains((int)x, (int)y))
					{
						// Decrements but never below 0, and reaching 0 hides the left arrow. E.g.
						// "1" becomes "0", the left arrow hides and the right arrow is shown.
						Integer bid = Integer.valueOf(engine.bidTexts[3]);
						if (bid.intValue() > 0)
						{
							bid = bid.intValue() - 1;
							engine.bidTexts[3] = String.valueOf(bid);
						}
						if (bid.intValue() == 0)
							engine.showLeftOverlay = false;
						if (!engine.showRightOverlay)
							engine.showRightOverlay = true;
						return true;
					}
					if (engine.showRightOverlay && engine.rightOverlay != null
							&& engine.rightOverlay.getBounds().contains((int)x, (int)y))
					{
						// The bid never goes above trickTarget; reaching it disables the right arrow
						// and any increase re-enables the left one.
						Integer bid = Integer.valueOf(engine.bidTexts[3]);
						if (bid.intValue() < engine.trickTarget)
						{
							bid = bid.intValue() + 1;
							engine.bidTexts[3] = String.valueOf(bid);
						}
						if (bid.intValue() == engine.trickTarget)
							engine.showRightOverlay = false;
						if (!engine.showLeftOverlay)
							engine.showLeftOverlay = true;
						return true;
					}
				}
				Log.i("GameEngine", "doTouch 3");
				
				// The first highlighted card in hand order becomes selected, so its highlight can
				// be cleared when another card is chosen.
				Player human = engine.players[3];
				Card selected = null;
				for (int i = 0; i < human.getHandSize(); i++)
				{
					Card card = human.peekCard(i);
					if (card.highlighted)
					{
						selected = card;
						break;
					}
				}
				
				// topmost card first; a selected card is tested inside its bottom edge for touches below it
				for (int i = human.getHandSize() - 1; i >= 0; i--)
				{
					Card card = human.peekCard(i);
					boolean hit = card.highlighted && y > card.bounds.bottom
							? card.bounds.contains(x, card.bounds.bottom - 1)
							: card.bounds.contains(x, y);
					// The break after a hit means a single tap affects at most one card.
					if (!hit)
						continue;
					// Cards react only in the four play phases. In other phases a hit card changes
					// nothing, but the hand is still repositioned.
					if (engine.phase == GamePhase.PLAY_FIRST || engine.phase == GamePhase.PLAY_SECOND
							|| engine.phase == GamePhase.PLAY_THIRD || engine.phase == GamePhase.PLAY_FOURTH)
					{
						if (card.highlighted)
						{
							// second tap on a selected card plays it
							synchronized (engine)
							{
								// The card leaves the hand and enters the trick slot while the
								// engine's monitor is held, together with its move.
								engine.trickCards[3] = human.playCard(card);
								// Centers the card on seat 3's trick spot. E.g. cardX[3] 350 with
								// cardWidth 70 puts its left edge at 315.
								engine.trickCards[3].moveTo(engine.cardX[3] - engine.cardWidth / 2.0F,
										engine.cardY[3] - engine.cardHeight / 2.0F);
							}
							engine.overlaysVisible = false;
							// When the human is not leading and plays a suit other than the led
							// card's, the hand is marked void in the led suit.
							if (engine.startPlayer != 3 && engine.trickCards[engine.startPlayer].suit != card.suit)
								human.markVoid(engine.trickCards[engine.startPlayer].suit);
						}
						else if (!card.selected)
						{
							if (selected != null)
								selected.highlighted = false;
							card.highlighted = true;
						}
					}
					engine.repositionHand();
					break;
				}
				Log.i("GameEngine", "doTouch end.");
				return true;
			}
			return true;
		}
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }//ignore

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		// Phase 2 is reset to 1 before starting. Any other phase value starts the existing thread
		// as it is.
		if (thread.phase == 3) 
		{
			// a finished thread cannot be started again, so create a new one
			thread = new GameThread(getHolder(), context, new Handler(), engine);
			thread.phase = 1;
		}
		else if (thread.phase == 2) 
			thread.phase = 1;
		
		thread.start();
		
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{	
		// tell the thread to shut down and wait for it to finish
		boolean retry = true;
		// Interrupts during join are ignored and the join is retried, so this blocks until the
		// game thread has ended.
		thread.phase = 3;    
		while (retry) 
		{
		     try 
		     {
		          thread.join();
		          retry = false;
		     } 
		         catch (InterruptedException e) { }
		     }
	}
	
	/**
	 * Seats are placed from the view size: 0 left, 1 top, 2 right, 3 bottom, as shown by the signs
	 * of the card offsets. Later arrays are built from earlier ones, so this order must be kept.
	 */
	@Override
	protected final void onSizeChanged(int w, int h, int oldW, int oldH) 
	{
		engine.viewWidth = (w);
		engine.viewHeight = (h);
		// For a 700 x 1000 view, roundTextY becomes 500, 280, 500, 720, and playerBadgeX becomes
		// 116, 350, 583, 350.
		engine.roundTextY[0] = engine.viewHeight * 5 / 10;
		engine.roundTextY[1] = (int)(engine.viewHeight * 2.8 / 10);
		engine.roundTextY[2] = engine.viewHeight * 5 / 10;
		engine.roundTextY[3] = (int)(engine.viewHeight * 7.2 / 10);
		engine.playerBadgeX[0] = engine.viewWidth * 1 / 6;
		engine.playerBadgeX[1] = engine.viewWidth * 1 / 2;
		engine.playerBadgeX[2] = engine.viewWidth * 5 / 6;
		engine.playerBadgeX[3] = engine.viewWidth * 1 / 2;
		engine.cardY[0] = engine.viewHeight / 2;
		engine.cardY[1] = (int)(engine.viewHeight / 2 - engine.scaleDp(35 * engine.scale));
		engine.cardY[2] = engine.viewHeight / 2;
		engine.cardY[3] = (int)(engine.viewHeight / 2 + engine.scaleDp(35 * engine.scale));
		engine.cardX[0] = (int)(engine.viewWidth / 2 - engine.scaleDp(35 * engine.scale));
		engine.cardX[1] = engine.viewWidth / 2;
		engine.cardX[2] = (int)(engine.viewWidth / 2 + engine.scaleDp(35 * engine.scale));
		engine.cardX[3] = engine.viewWidth / 2;
		// For a 700 x 1000 view, bubbleY is 600, 180, 400, 800 and bubbleX is 87, 350 minus 105dp,
		// 612, 350.
		engine.bubbleY[0] = engine.viewHeight * 6 / 10;		
		engine.bubbleY[1] = (int)(engine.viewHeight * 1.8 / 10);
		engine.bubbleY[2] = engine.viewHeight * 4 / 10;
		engine.bubbleY[3] = engine.viewHeight * 8 / 10;
		engine.bubbleX[0] = engine.viewWidth * 1 / 8;
		engine.bubbleX[1] = (int)(engine.viewWidth / 2 - engine.scaleDp(105));
		engine.bubbleX[2] = engine.viewWidth * 7 / 8;
		engine.bubbleX[3] = engine.viewWidth / 2;
		engine.bidTextY[0] = engine.viewHeight * 5 / 10;
		engine.bidTextY[1] = engine.viewHeight * 4 / 10;
		engine.bidTextY[2] = engine.viewHeight * 5 / 10;
		engine.bidTextY[3] = engine.viewHeight * 6 / 10;
		engine.bidTextX[0] = engine.viewWidth * 4 / 10;
		engine.bidTextX[1] = engine.viewWidth / 2;
		engine.bidTextX[2] = engine.viewWidth * 6 / 10;
		engine.bidTextX[3] = engine.viewWidth / 2;
		// Names and trick counts for seats 0 to 2 hang off their bubble positions. Seat 3's are
		// placed relative to roundTextY[3] and playerBadgeX[3] instead.
		engine.nameY[0] = (int)(engine.bubbleY[0] - engine.scaleDp(58));
		engine.nameY[1] = (int)(engine.bubbleY[1] + engine.scaleDp(54));
		engine.nameY[2] = (int)(engine.bubbleY[2] + engine.scaleDp(54));
		engine.nameY[3] = (int)(engine.roundTextY[3] + engine.scaleDp(27));
		engine.nameX[0] = engine.bubbleX[0];
		engine.nameX[1] = engine.bubbleX[1];
		engine.nameX[2] = engine.bubbleX[2];
		engine.nameX[3] = (int)(engine.playerBadgeX[3] + engine.scaleDp(50));
		engine.trickCountY[0] = (int)(engine.bubbleY[0] + engine.scaleDp(28));
		engine.trickCountY[1] = (int)(engine.bubbleY[1] + engine.scaleDp(28));
		engine.trickCountY[2] = (int)(engine.bubbleY[2] + engine.scaleDp(28));
		engine.trickCountY[3] = (int)(engine.roundTextY[3] + engine.scaleDp(27));
		engine.trickCountX[0] = engine.bubbleX[0];
		engine.trickCountX[1] = engine.bubbleX[1];
		engine.trickCountX[2] = engine.bubbleX[2];
		engine.trickCountX[3] = (int)(engine.playerBadgeX[3] + engine.scaleDp(120));
		engine.badgeX = engine.viewWidth / 2;
		engine.badgeY = (int)(engine.roundTextY[3] + engine.scaleDp(20));
		// E.g. a 700 x 1000 view gives a trick area of 100, 166, 600, 875; the scoreboard is that
		// area inset by extraOffset on every side.
		engine.trickBounds = new RectF(engine.viewWidth / 7, engine.viewHeight / 6, 6 * engine.viewWidth / 7, 7 * engine.viewHeight / 8);
		engine.extraOffset = engine.scaleDp(3.5f);
		engine.scoreboardBounds = new RectF(engine.trickBounds.left + engine.extraOffset, engine.trickBounds.top + engine.extraOffset, engine.trickBounds.right - engine.extraOffset, engine.trickBounds.bottom - engine.extraOffset);
		// The score paint is rebuilt on each size change with the engine's typeface, fake bold and
		// antialiasing.
		engine.scorePaint = new Paint();
		engine.scorePaint.setTypeface(engine.typeface);
		engine.scorePaint.setFakeBoldText(true);
		engine.scorePaint.setAntiAlias(true);
		// The badges are rebuilt from scratch on every size change, so the list keeps exactly
		// three entries.
		engine.badges.clear();
		
		// Game engine decides the AI players' badge color, or we used the saved colors from last time
		if (engine.avatarColors[0] == -1)
		{
			// the 5 badge colors to pick from
			List<Integer> colors = new ArrayList<Integer>();
			colors.add(engine.resources.getColor(R.color.avatar_color1));
			colors.add(engine.resources.getColor(R.color.avatar_color2));
			colors.add(engine.resources.getColor(R.color.avatar_color3));
			colors.add(engine.resources.getColor(R.color.avatar_color4));
			colors.add(engine.resources.getColor(R.color.avatar_color5));
			
			for (int i = 0; i < 4; i++)
			{
				if (i != 3) // no badge for player
				{
					// Each picked color is removed from the pool, which shrinks 5, 4, 3, so the
					// three AI seats always get distinct colors.
					int index = Math.abs(GameEngine.random.nextInt()) % colors.size();
					engine.avatarColors[i] = colors.get(index);
					colors.remove(index);						
					Drawable d = ((AIPlayer)engine.players[i]).icon;
					TintedSprite ts = new TintedSprite(engine.bubbleX[i], engine.bubbleY[i], d, engine.avatarColors[i], engine);
					engine.badges.add(ts);
				}
			}
		}
		else
		{
			for (int i = 0; i < 4; i++)
			{
				if (i != 3) // no badge for player
				{
					Drawable d = ((AIPlayer)engine.players[i]).icon;
					TintedSprite ts = new TintedSprite(engine.bubbleX[i], engine.bubbleY[i], d, engine.avatarColors[i], engine);
					engine.badges.add(ts);
				}
			}
		}
		
		Drawable dIcon = engine.resources.getDrawable(R.drawable.status_box2);
		// ensure only 1 round icon
		for (int i = 0; i < engine.sprites.size(); i++)
		{
			if (engine.sprites.get(i).getClass() == LabeledSprite.class)
			{
				engine.sprites.remove(i);
				break;
			}
		}
		// The title and value start empty and are filled in below for every phase except
		// GAME_START.
		engine.roundIndicator = new LabeledSprite(engine, engine.avatarRect, dIcon, engine.titlePaint, "", "");
		engine.sprites.add(engine.roundIndicator);
		if (engine.phase != GamePhase.GAME_START)
		{
			// E.g. round 3 of 8 shows "R. 3/8", followed by the trump suit icon and the total bid.
			engine.roundIndicator.title = "R. " + String.valueOf(engine.round) + "/" + String.valueOf(engine.roundCount);
			engine.roundIndicator.setIcon(engine.suitDrawable(engine.trump));
			engine.roundIndicator.setValue(String.valueOf(engine.totalBid));
		}
		// refresh card playable states
		if (engine.phase == GamePhase.PLAY_FIRST)
			engine.players[3].markPlayable(null);
		else if (engine.phase == GamePhase.PLAY_SECOND || engine.phase == GamePhase.PLAY_THIRD || engine.phase == GamePhase.PLAY_FOURTH)
			engine.players[3].markPlayable(engine.trickCards[engine.startPlayer].suit);
		
		if (engine.phase == GamePhase.ROUND_END || engine.phase == GamePhase.GAME_END_BOARD)
		{
			// The box sits 40dp in from the right and bottom edges. The next tap in onTouch closes
			// it.
			int x = (int)(engine.viewWidth - engine.scaleDp(40));
			int y = (int)(engine.viewHeight - engine.scaleDp(40));
			engine.overlays.add(new SelectionBox(engine, new Point(x, y)));
		}
		
		// The argument is true only in ROUND_START, and the hand is repositioned in every other
		// phase.
		engine.dealHand(engine.phase == GamePhase.ROUND_START);
		if (engine.phase != GamePhase.ROUND_START)
			engine.repositionHand();
		
		// build the background gradient
		float rad = FloatMath.sqrt((engine.viewWidth / 2 * engine.viewWidth / 2) + (engine.viewHeight / 2 * engine.viewHeight / 2));
		Shader backgroundGradient = new RadialGradient(engine.viewWidth / 2, engine.viewHeight / 2,
				rad, engine.bgColors[0], engine.bgColors[1], Shader.TileMode.CLAMP);
		Paint bg = new Paint();
		bg.setDither(true);
		bg.setShader(backgroundGradient);
		// The background bitmap is redrawn at the new size each time. The circle of that radius
		// covers the whole bitmap.
		Bitmap gradientBitmap = Bitmap.createBitmap(engine.viewWidth, engine.viewHeight, Bitmap.Config.ARGB_8888);
		Canvas gradientCanvas = new Canvas(gradientBitmap);
		gradientCanvas.drawCircle(engine.viewWidth / 2, engine.viewHeight / 2, rad, bg);
		engine.background = gradientBitmap;
		
		// Both arrow drawables and their bounds are set only while still null, so later size
		// changes keep the first bounds.
		if (engine.leftOverlay == null)
		{
			engine.leftOverlay = engine.resources.getDrawable(R.drawable.arrow_left);
			// The frame is centered on the origin at the arrow's intrinsic size, then moved to
			// 100dp left of center and a quarter-height above roundTextY[3].
			Rect frame = new Rect(-engine.leftOverlay.getIntrinsicWidth() / 2, 
					-engine.leftOverlay.getIntrinsicHeight() / 2, engine.leftOverlay.getIntrinsicWidth() / 2, 
					engine.leftOverlay.getIntrinsicHeight() / 2);
			frame.offset((int)(engine.viewWidth / 2 - engine.scaleDp(100)), 
					engine.roundTextY[3] - engine.leftOverlay.getIntrinsicHeight() / 4);
			engine.leftOverlay.setBounds(frame);
		}
		
		if (engine.rightOverlay == null)
		{
			engine.rightOverlay = engine.resources.getDrawable(R.drawable.arrow_right);
			Rect frame = new Rect(-engine.rightOverlay.getIntrinsicWidth() / 2, 
					-engine.rightOverlay.getIntrinsicHeight() / 2, engine.rightOverlay.getIntrinsicWidth() / 2, 
					engine.rightOverlay.getIntrinsicHeight() / 2);
			frame.offset((int)(engine.viewWidth / 2 + engine.scaleDp(100)), 
					engine.roundTextY[3] - engine.rightOverlay.getIntrinsicHeight() / 4);
			engine.rightOverlay.setBounds(frame);
		}
		
		// The confirm area spans from 25dp plus half an arrow width left of center to the same
		// distance right of it, in the left arrow's vertical band. It reads leftOverlay, which is
		// set above, and is computed only once.
		if (engine.dealBounds == null)
		{
			engine.dealBounds = new RectF(engine.viewWidth / 2 - engine.scaleDp(25) - engine.leftOverlay.getIntrinsicWidth() / 2, 
					engine.roundTextY[3] - engine.leftOverlay.getIntrinsicHeight() / 4 - engine.leftOverlay.getIntrinsicHeight() / 2, 
					engine.viewWidth / 2 + engine.scaleDp(25) + engine.leftOverlay.getIntrinsicWidth() / 2, 
					engine.roundTextY[3] - engine.leftOverlay.getIntrinsicHeight() / 4 + engine.leftOverlay.getIntrinsicHeight() / 2);
		}
		
		// Set after every layout field is in place.
		engine.initialized = true;
		super.onSizeChanged(w, h, oldW, oldH);
	}
}
