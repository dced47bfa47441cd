package com.fennonix.germanbridge.ai;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;

import com.fennonix.germanbridge.R;
import com.fennonix.germanbridge.achievements.GameEngine;

/**
 * Our playing card class
 * Tracks position and caches its rendered bitmaps
 */
public final class Card implements Comparable
{
	/**
	 * Static reference for all ranks in the deck
	 */
	public static final String[] RANKS = new String[] {
											"A", "K", "Q", "J",
											"10", "9", "8", "7",
											"6", "5", "4", "3", 
											"2" };
	
	// Card parameters
    public Suit suit;
    public String rank;
    
    // For draw
    private Paint rankPaint = new Paint();
	private Paint labelPaint = new Paint();
	private Paint facePaint = new Paint();
	private Paint borderPaint = new Paint();
	private Paint selectPaint = new Paint();
	
    // Display parameters
	public RectF bounds = new RectF(0, 0, 0, 0);
    /**
     * bounds holds the drawn position. animate reads x and y as the start of the move, which
     * moveTo sets.
     */
    public float x = 0, y = 0, targetX = 0, targetY = 0;
    public double weight = 0;
    public boolean faceUp = false, visible = true;
    public boolean selected = false, highlighted = false;
    
    // Card dimensions
    float padding, cardWidth, cardHeight, cornerRadius, selectRadius;
    
    // For bitmap cache
    private Bitmap frontBitmap, selectedBitmap;
    
    // For text measurement
    private Rect textBounds = new Rect(0, 0, 0, 0);
    
    // Unused
    private float width = 0;
    
    private GameEngine context;
    
    /**
     * Constructor for card deck setup
     * @param suit
     * @param rank
     * @param context
     */
    public Card(Suit suit, String rank, GameEngine context)
    {
        this.suit = suit;
        this.rank = rank;
        this.context = context;
        this.width = 0;
        
        // Initialize the paint objects
        initPaints();
        
        // Initialize bounds
        initBounds();
        
        // Cache bitmap
        frontBitmap = render(false);
        selectedBitmap = render(true);
    }
    
    /**
     * Copy/deserialize constructor
     * @param serialized
     * @param context
     */
    public Card(String serialized, GameEngine context)
    {
    	this.context = context;
    	
    	// Reads the "suit;rank;weight;faceUp" form written by serialize, e.g. "1;Q;0.5;true" is a
    	// face-up HEART queen. A missing or non-numeric field throws.
    	String[] data = serialized.split(";");
    	// The suit number is used as an index into declaration order, which matches Suit.value for
    	// every constant.
    	Suit[] suits = Suit.class.getEnumConstants();
    	suit = suits[Integer.valueOf(data[0])];
    	rank = data[1];
    	weight = Double.valueOf(data[2]);
    	faceUp = Boolean.valueOf(data[3]);
    	this.width = 0;
    	
    	// Initialize the paint objects
        initPaints();
        
        // Initialize bounds
        initBounds();
        
        // Cache bitmap
        frontBitmap = render(false);
        selectedBitmap = render(true);
    }
    
    /**
     * Returns the power of a rank
     * @param rank
     * @return
     */
    public static final int rankPower(String rank)
    {
    	// A is 13 down to 2 as 1. An unknown rank is logged and gets 0, below every real rank.
    	int rc = 0;
    	
        if (rank.equals("A")) {
            rc = 13;
        } else if (rank.equals("K")) {
            rc = 12;
        } else if (rank.equals("Q")) {
            rc = 11;
        } else if (rank.equals("J")) {
            rc = 10;
        } else if (rank.equals("10")) {
            rc = 9;
        } else if (rank.equals("9")) {
            rc = 8;
        } else if (rank.equals("8")) {
            rc = 7;
        } else if (rank.equals("7")) {
            rc = 6;
        } else if (rank.equals("6")) {
            rc = 5;
        } else if (rank.equals("5")) {
            rc = 4;
        } else if (rank.equals("4")) {
            rc = 3;
        } else if (rank.equals("3")) {
            rc = 2;
        } else if (rank.equals("2")) {
            rc = 1;
        } else {
        	Log.e("Card", "getRankPower Error");
        }
        
        return rc;
    }
    
    /**
     * Draw card based on which state bitmap we're
     * trying to render
     * @param selected
     */
    private Bitmap render(boolean selected)
    {
    	Drawable icon = null;
    	
    	float mult = 1f;
    	if (context.isLargeScreen) mult = 1.5f;
    	
    	// Get card position
		RectF b = new RectF(padding / 2, padding / 2, cardWidth + padding, cardHeight + padding);
		
		// Create gradient from the middle of the card to the bottom
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]
        { Color.TRANSPARENT, 0x40000000 });
		gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		gd.setDither(true);
		Rect bounds = new Rect((int)b.left,
				(int)(b.top + b.height() / 2), (int)b.right, (int)b.bottom);
		gd.setBounds(bounds);
        
        // Create the bitmap
        Bitmap bitmap = Bitmap.createBitmap(
        		(int)b.width() + (int)padding + (int)context.scaleDp(3 * mult),
                (int)b.height() + (int)padding + (int)context.scaleDp(3 * mult),
                Bitmap.Config.ARGB_8888);
        bitmap.setDensity(context.resources.getDisplayMetrics().densityDpi);
		Canvas canvas = new Canvas(bitmap);
		
		// Draw face on the bitmap
		// Card face fill and border
		canvas.drawRoundRect(b, cornerRadius, cornerRadius, facePaint);
		canvas.drawRoundRect(b, cornerRadius, cornerRadius, borderPaint);
		
		// Center suit icon
		switch (suit)
		{
		case SPADE:
			icon = context.resources.getDrawable(R.drawable.suits_01);
			break;
		case HEART:
			icon = context.resources.getDrawable(R.drawable.suits_02);
			break;
		case CLUB:
			icon = context.resources.getDrawable(R.drawable.suits_03);
			break;
		case DIAMOND:
			icon = context.resources.getDrawable(R.drawable.suits_04);
			break;
		}
		
    	Rect outBounds = new Rect(0, 0, (int)(icon.getIntrinsicWidth() * mult), (int)(icon.getIntrinsicHeight() * mult));
    	outBounds.offsetTo((int)(b.centerX() - outBounds.width() / 2), (int)(b.centerY() - outBounds.height() / 2));
    	icon.setBounds(outBounds);
    	icon.draw(canvas);
		
		// Card face letter/number
        labelPaint.getTextBounds(rank, 0, rank.length(), textBounds);
        // textBounds.height() - bottom equals -top, so the baseline sits half the glyph height
        // below centre. With top -24 and bottom 2, that puts it 12 below centre.
        canvas.drawText(rank, b.centerX(),
                b.centerY() + (textBounds.height() - textBounds.bottom) / 2,
                labelPaint);
        
        // Gradient over the face
        // from the halfway-point to the bottom
        // Clip to a rounded rectangular shape using path
        Path path = new Path();
        path.reset();
        path.addRoundRect(b, cornerRadius, cornerRadius, Path.Direction.CCW);
        // save and restore limit the rounded clip to the gradient only.
        canvas.save();
        canvas.clipPath(path);
                                
        gd.draw(canvas);
        canvas.restore();
        
        // Add select radius
        if (selected) canvas.drawRoundRect(b, selectRadius, selectRadius,
				selectPaint);
        
        // Return the bitmap
        return  bitmap;
    }
    
    /**
     * Set up all the rendering paints
     * for the card face, etc
     */
    private void initPaints()
    {
    	float multiplier = 1f;
    	// Large screens use bigger cards
    	if (context.isLargeScreen) multiplier = 1.5f;
    	
    	// Card size variables
    	// set the card dimensions
    	// 2.25 dp padding
    	padding  = context.scaleDp((float)2.25 * multiplier);
        cardWidth = context.scaleDp(50 * multiplier);
        cardHeight  = context.scaleDp(64 * multiplier);
    	cornerRadius = context.scaleDp(7 * multiplier);
    	selectRadius = context.scaleDp(5 * multiplier);
    	
    	rankPaint.setTypeface(Typeface.create(context.typeface, Typeface.BOLD));
        rankPaint.setFakeBoldText(true);
    	rankPaint.setAntiAlias(true);
    	rankPaint.setTextAlign(Paint.Align.CENTER);
    	
    	// Calculate the proper font size based on the size of the card
    	// by growing it one step at a time until it fills most of the card,
    	// once per suit, to save rendering time later
    	if (context.suitTextSizes[suit.value] == 0)
    	{
	    	float w, h;
	    	int scale = 0;
			do
			{
	    		scale++;
	    		rankPaint.setTextSize(scale);
	            rankPaint.getTextBounds(context.suitName(suit), 0,
	                context.suitName(suit).length(), textBounds);
	            
	            w = textBounds.width();
	            h = textBounds.height();
			}
			while (w < cardWidth * .75 && h < cardHeight * .75);
			
			context.suitTextSizes[suit.value] = scale - 1;
    	}
    	
		rankPaint.setTextSize(context.suitTextSizes[suit.value]);
    	
        if (suit == Suit.SPADE || suit == Suit.CLUB) rankPaint.setARGB(255, 0, 0, 0);
        else rankPaint.setARGB(255, 255, 0, 0);
        
        // Label letter paint
    	labelPaint.setFakeBoldText(true);
    	labelPaint.setAntiAlias(true);
    	labelPaint.setTextAlign(Paint.Align.CENTER);
    	labelPaint.setTextSize(context.scaleDp(35 * multiplier));
    	labelPaint.setARGB(255, 255, 255, 255);
    	labelPaint.setTypeface(context.typeface);
    	labelPaint.setShadowLayer(context.scaleDp(1), 0, 0, Color.BLACK);
    	
    	// Card face fill
    	facePaint.setAntiAlias(true);
    	facePaint.setARGB(255, 255, 255, 255);
    	facePaint.setShadowLayer(context.scaleDp(2 * multiplier),
    			context.scaleDp(2 * multiplier), context.scaleDp(multiplier * 2), Color.BLACK & 0x80ffffff);
    	
    	// Card face border
    	borderPaint.setAntiAlias(true);
    	borderPaint.setARGB(255, 0, 0, 0);
    	borderPaint.setStyle(Paint.Style.STROKE);
    	// The border is as wide as the padding, which sets the inset used in render.
    	borderPaint.setStrokeWidth(padding);
    	
    	// Selected card
    	selectPaint.setARGB(0x80, 0, 0, 0);
    }
    
    /**
     * Initialize the bounds rectangle with the onDraw parameters
     */
    private void initBounds()
    {
    	bounds = new RectF(0, 0, cardWidth, cardHeight);
    }
    
    /**
     * Compares this card to the other, returns 1 if
     * this one has a lower suit value, or the same suit
     * and a higher rank, 0 if they're equal, and -1 otherwise
     *
     * @param other
     * @return
     */
    public final int compareRank(Card other)
    {
    	// Return value
    	int rc = -1;
    	
    	// A lower suit value ranks higher regardless of rank. For example, a SPADE 2 compared with
    	// a HEART A returns 1.
    	if (suit.value < other.suit.value)
    		rc = 1;
    	else if (suit.value == other.suit.value)
    	{
    		if (rankPower(rank) > rankPower(other.rank))
    			rc = 1;
    		else if (rankPower(rank) < rankPower(other.rank))
        		rc = -1;
    		else rc = 0;
    	}
    	
    	return rc;
    }
    
    /**
     * Save as string for savegame purposes
     * @return
     */
    public final String serialize()
    {
    	// Make a string to save to the savegame
    	String data = Integer.toString(suit.value) + ";";
    	data += this.rank + ";";
    	data += Double.toString(weight) + ";";
    	// Only suit, rank, weight and faceUp are saved. A restored card starts at the origin,
    	// visible and not selected.
    	data += Boolean.toString(faceUp);
    	
    	return data;
    }
    
    /**
     * Move the card and adjust the bounds rectangle
     * @param x
     * @param y
     */
    public final void moveTo(float x, float y) {
        this.x = x;
        this.y = y;
        bounds.offsetTo(x, y);
    }
    
    /**
     * Advance the card towards it's target at a fixed delta/time ratio
     * @param delta
     */
    public final void animate(long delta)
    {
    	// Each step covers delta/200 of the gap from x, y, so a 16 ms tick with a 100 px gap moves
    	// 8 px. min, or max toward smaller coordinates, stops a move from passing the target.
    	if (visible && (targetX != bounds.left || targetY != bounds.top))
    	{
    		// 200 is normal duration
    		float dx = (targetX - x) * (float)delta / 200;
    		float dy = (targetY - y) * (float)delta / 200;
    		dx = targetX > bounds.left ? Math.min(dx, targetX - bounds.left) : Math.max(dx, targetX - bounds.left);
    		dy = targetY > bounds.top ? Math.min(dy, targetY - bounds.top) : Math.max(dy, targetY - bounds.top);
    		
    		bounds.offset(dx, dy);
    	}
    }
    
    /**
     * Cached draw that picks the selected
     * or the normal bitmap
     *
     * @param canvas
     */
    public final void draw(Canvas canvas)
    {
		// Only draw visible cards
    	if (visible)
    	{
    		if (selected) canvas.drawBitmap(selectedBitmap, bounds.left - padding,
                bounds.top - padding, null);
    		else canvas.drawBitmap(frontBitmap, bounds.left - padding,
                    bounds.top - padding, null);
    	}
    }
    
    /**
     * Comparable interface
     */
	@Override
	public int compareTo(Object another) {
		// Throws ClassCastException if given anything but a Card.
		return compareRank((Card)another);
	}
	
	/**
     * Cards are equal when suit and rank match
     */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Card)) return false;
		
		Card card = (Card)o;
		// Only suit and rank decide equality; weight, faceUp and position are ignored.
		if (suit == card.suit && rank.equals(card.rank)) return true;
		
		return false;
	}
}
