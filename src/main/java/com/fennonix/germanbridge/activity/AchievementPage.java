/*
 * Builds the achievements screen in a single pass of onCreate. It reads every award record and a
 * set of aggregate statistics through AchievementManager's static accessors. It inflates one box
 * per record and one name/value row per statistic, and adds them to two containers. Records with a
 * positive score show as earned with their count, zero-score records show as hidden, and
 * negative-score records show as earned without a count. Last, it reads a background colour index
 * from the launching intent and paints a radial gradient behind the table.
 */
package com.fennonix.germanbridge.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonix.germanbridge.R;
import com.fennonix.germanbridge.achievements.AchievementManager;
import com.fennonix.germanbridge.ai.Medal;
import com.fennonix.germanbridge.ai.PlayerAward;

import java.text.DecimalFormat;
import java.util.List;

public class AchievementPage extends Activity
{
	/**
	 * Loaded once in onCreate and applied in bold to every text view this page fills.
	 */
	private Typeface typeface;
	/**
	 * Selects one of six gradient colour pairs, 0 to 5, and is read from the BG_COLOR intent
	 * extra.
	 */
	private int bgColorIndex = 0;
	/**
	 * Overwritten in onCreate by the SOUND_ON extra, which getBoolean reads as false when the key
	 * is absent.
	 */
	private boolean soundOn = true;
	
	/**
	 * Asks for a 32-bit RGBA window surface once the window exists, so the dithered radial
	 * gradient set in onCreate is drawn in full colour depth rather than in the window's default
	 * format.
	 */
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		Window w = getWindow();
		w.setFormat(PixelFormat.RGBA_8888);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.achievement);
    
        // While this screen is in front, the hardware volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        this.typeface = Typeface.createFromAsset(getAssets(), "Walkway_Bold.ttf");
        
        TextView tv = (TextView) findViewById(R.id.ach_page_title);
        tv.setTypeface(typeface, Typeface.BOLD);
 		
        // Every box and row is inflated with a null parent, so its size comes from the params
        // passed to addView rather than from its own root attributes.
        LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        View layoutView;
        
        // A single params object is shared by all boxes and rows: full parent width, and height
        // sized to content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.AchAchBoxLayout);
        
        // Counts the records with a non-zero score, positive or negative, for the ratio line shown
        // after the loop.
        int completed = 0;
        
        List<PlayerAward> playerRecords = AchievementManager.getAllRecords();
        
        // Each record gets exactly one box, built from a layout chosen by the sign of its score.
        for(int i=0; i< playerRecords.size(); i++)
		{
        	PlayerAward record = playerRecords.get(i);
        	TextView tv2;
        	
        	// A positive score gives an earned box that shows the score as a count, the label, and
        	// a medal image.
        	if (record.score > 0)
        	{
        		completed++;
        		
        		layoutView = inflater.inflate(R.layout.achbox, null);
        		
        		tv = (TextView) layoutView.findViewById(R.id.ach_count);
    			tv.setText(String.valueOf(record.score));
    			tv.setTypeface(typeface, Typeface.BOLD);
    			
    			tv2 =  (TextView) layoutView.findViewById(R.id.ach_name);
    			tv2.setText(record.label);
    			tv2.setTypeface(typeface, Typeface.BOLD);
    			
    			ImageView iv = (ImageView) layoutView.findViewById(R.id.ach_image);
    			// Any medal other than these four leaves whatever image the achbox layout
    			// declares.
    			if (record.medal == Medal.SILVER_STAND)
    			{
    				iv.setImageResource(R.drawable.ach_stand_silver);
    			}
    			else if (record.medal == Medal.GOLD_STAND)
    			{
    				iv.setImageResource(R.drawable.ach_stand);
    			}
    			else if (record.medal == Medal.SILVER_CUP)
    			{
    				iv.setImageResource(R.drawable.ach_cup_silver);
    			}
    			else if (record.medal == Medal.GOLD_CUP)
    			{
    				iv.setImageResource(R.drawable.ach_cup);
    			}
        	}
        	else if (record.score == 0)
    		{
    			layoutView = inflater.inflate(R.layout.achbox_no, null);
    			tv2 = (TextView) layoutView.findViewById(R.id.ach_name);
    			tv2.setText("???");
    			tv2.setTypeface(typeface, Typeface.BOLD);
    		}
        	else     // negative score
    		{
    			// A negative score counts as completed but sets no count text. The ach_box_once
    			// background sets it apart from positive-score boxes, and the medal is chosen the
    			// same way.
    			completed++;
    			
    			layoutView = inflater.inflate(R.layout.achbox, null);
    			layoutView.setBackgroundResource(R.drawable.ach_box_once);
    			tv2 =  (TextView) layoutView.findViewById(R.id.ach_name);
    			tv2.setText(record.label);
    			tv2.setTypeface(typeface, Typeface.BOLD);
    			
    			ImageView iv = (ImageView) layoutView.findViewById(R.id.ach_image);
    			if (record.medal == Medal.SILVER_STAND)
    			{
    				iv.setImageResource(R.drawable.ach_stand_silver);
    			}
    			else if (record.medal == Medal.GOLD_STAND)
    			{
    				iv.setImageResource(R.drawable.ach_stand);
    			}
    			else if (record.medal == Medal.SILVER_CUP)
    			{
    				iv.setImageResource(R.drawable.ach_cup_silver);
    			}
    			else if (record.medal == Medal.GOLD_CUP)
    			{
    				iv.setImageResource(R.drawable.ach_cup);
    			}
    		}
    		
    		// All three branches assign tv2, so it is always set by this point.
    		tv2.setGravity(Gravity.CENTER_HORIZONTAL);
        	
        	// All three layouts must contain ach_desp, because its description is filled in even
        	// for locked records.
        	TextView tv3 = (TextView) layoutView.findViewById(R.id.ach_desp);
        	tv3.setGravity(Gravity.CENTER_HORIZONTAL);
        	tv3.setText(record.description);
        	tv3.setTypeface(typeface, Typeface.BOLD);
        	
        	// Inserting at index i keeps the boxes in record order and places them ahead of any
        	// children the container already declared.
        	viewGroup.addView(layoutView, i, params);
		}
        
        // Example: with 12 records of which 5 have a non-zero score, the text is the completed
        // string followed by " 5 / 12".
        String ratio = getString(R.string.completed) + " " + completed + " / " + String.valueOf(playerRecords.size());
        
        TextView tv_ratio = (TextView) findViewById(R.id.tv_ach_completed_ratio);
        tv_ratio.setText(ratio);
        tv_ratio.setTypeface(typeface, Typeface.BOLD);
        
        // The same local now points at the statistics container, and each row below is appended
        // after the previous one.
        viewGroup = (ViewGroup) findViewById(R.id.StatsLayout);
        
        // Always prints two decimals and at least one integer digit: 3.456 becomes "3.46" and 0.5
        // becomes "0.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        
        TextView tv_name;
        TextView tv_value;
        
        // Average Bid:
        View linearlayout_row = inflater.inflate(R.layout.stat_row, null);
        tv_name = (TextView) linearlayout_row.findViewById(R.id.stat_name);
        tv_name.setTypeface(typeface, Typeface.BOLD);
        tv_name.setText(R.string.avg_trick_bid);
        
        tv_value = (TextView) linearlayout_row.findViewById(R.id.stat_value);
        tv_value.setTypeface(typeface, Typeface.BOLD);
        tv_value.setText(df.format(AchievementManager.getAverageBid()));
        
        viewGroup.addView(linearlayout_row, params);
        
        // Average Get:
        linearlayout_row = inflater.inflate(R.layout.stat_row, null);
        tv_name = (TextView) linearlayout_row.findViewById(R.id.stat_name);
        tv_name.setTypeface(typeface, Typeface.BOLD);
        tv_name.setText(R.string.avg_trick_get);
        
        tv_value = (TextView) linearlayout_row.findViewById(R.id.stat_value);
        tv_value.setTypeface(typeface, Typeface.BOLD);
        tv_value.setText(df.format(AchievementManager.getAverageTricks()));
        
        viewGroup.addView(linearlayout_row, params);
        
        // Max Made Trick:
        linearlayout_row = inflater.inflate(R.layout.stat_row, null);
        tv_name = (TextView) linearlayout_row.findViewById(R.id.stat_name);
        tv_name.setTypeface(typeface, Typeface.BOLD);
        tv_name.setText(R.string.max_made_trick);
        
        tv_value = (TextView) linearlayout_row.findViewById(R.id.stat_value);
        tv_value.setTypeface(typeface, Typeface.BOLD);
        // A return of -1 means no value has been recorded, shown as N/A. Otherwise the integer is
        // printed as-is, with a second call made to fetch it.
        tv_value.setText(AchievementManager.getHighestFilledIndex() == -1 ? "N/A" : AchievementManager.getHighestFilledIndex() + "");
        
        viewGroup.addView(linearlayout_row, params);
        
        // Average Score:
        linearlayout_row = inflater.inflate(R.layout.stat_row, null);
        tv_name = (TextView) linearlayout_row.findViewById(R.id.stat_name);
        tv_name.setTypeface(typeface, Typeface.BOLD);
        tv_name.setText(R.string.avg_score);
        
        tv_value = (TextView) linearlayout_row.findViewById(R.id.stat_value);
        tv_value.setTypeface(typeface, Typeface.BOLD);
        tv_value.setText(df.format(AchievementManager.getAverageScore()));
        
        viewGroup.addView(linearlayout_row, params);
        
        // Max 4-round Score:
        linearlayout_row = inflater.inflate(R.layout.stat_row, null);
        tv_name = (TextView) linearlayout_row.findViewById(R.id.stat_name);
        tv_name.setTypeface(typeface, Typeface.BOLD);
        tv_name.setText(R.string.max_4r_score);
        
        tv_value = (TextView) linearlayout_row.findViewById(R.id.stat_value);
        tv_value.setTypeface(typeface, Typeface.BOLD);
        // This row and the next two print their values with String.valueOf, without the
        // two-decimal format.
        tv_value.setText(String.valueOf(AchievementManager.getTopScore()));
        
        viewGroup.addView(linearlayout_row, params);
        
        // Max 8-round Score:
        linearlayout_row = inflater.inflate(R.layout.stat_row, null);
        tv_name = (TextView) linearlayout_row.findViewById(R.id.stat_name);
        tv_name.setTypeface(typeface, Typeface.BOLD);
        tv_name.setText(R.string.max_8r_score);
        
        tv_value = (TextView) linearlayout_row.findViewById(R.id.stat_value);
        tv_value.setTypeface(typeface, Typeface.BOLD);
        tv_value.setText(String.valueOf(AchievementManager.getMaxValue()));
        
        viewGroup.addView(linearlayout_row, params);
        
        // Total Score:
        linearlayout_row = inflater.inflate(R.layout.stat_row, null);
        tv_name = (TextView) linearlayout_row.findViewById(R.id.stat_name);
        tv_name.setTypeface(typeface, Typeface.BOLD);
        tv_name.setText(R.string.total_score);
        
        tv_value = (TextView) linearlayout_row.findViewById(R.id.stat_value);
        tv_value.setTypeface(typeface, Typeface.BOLD);
        tv_value.setText(String.valueOf(AchievementManager.getTotalScore()));
        
        viewGroup.addView(linearlayout_row, params);
        
        // Make rate:
        linearlayout_row = inflater.inflate(R.layout.stat_row, null);
        tv_name = (TextView) linearlayout_row.findViewById(R.id.stat_name);
        tv_name.setTypeface(typeface, Typeface.BOLD);
        tv_name.setText(R.string.make_rate);
        
        tv_value = (TextView) linearlayout_row.findViewById(R.id.stat_value);
        tv_value.setTypeface(typeface, Typeface.BOLD);
        // The returned value is formatted and "%" is appended, so 12.5 shows as "12.50%".
        tv_value.setText(df.format(AchievementManager.getPerfectRoundPercent()) + "%");
        
        viewGroup.addView(linearlayout_row, params);
        
        // First Place:
        linearlayout_row = inflater.inflate(R.layout.stat_row, null);
        tv_name = (TextView) linearlayout_row.findViewById(R.id.stat_name);
        tv_name.setTypeface(typeface, Typeface.BOLD);
        tv_name.setText(R.string.first_place);
        
        tv_value = (TextView) linearlayout_row.findViewById(R.id.stat_value);
        tv_value.setTypeface(typeface, Typeface.BOLD);
        // getRoundCounts() is indexed 0 to 3 for first to fourth place here and in the next three
        // rows, so it must hold at least four entries. It is fetched again for each row.
        tv_value.setText(AchievementManager.getRoundCounts()[0] + getText(R.string.times).toString());
        
        viewGroup.addView(linearlayout_row, params);
        
        // Second Place:
        linearlayout_row = inflater.inflate(R.layout.stat_row, null);
        tv_name = (TextView) linearlayout_row.findViewById(R.id.stat_name);
        tv_name.setTypeface(typeface, Typeface.BOLD);
        tv_name.setText(R.string.second_place);
        
        tv_value = (TextView) linearlayout_row.findViewById(R.id.stat_value);
        tv_value.setTypeface(typeface, Typeface.BOLD);
        tv_value.setText(AchievementManager.getRoundCounts()[1] + getText(R.string.times).toString());
        
        viewGroup.addView(linearlayout_row, params);
        
        // Third Place:
        linearlayout_row = inflater.inflate(R.layout.stat_row, null);
        tv_name = (TextView) linearlayout_row.findViewById(R.id.stat_name);
        tv_name.setTypeface(typeface, Typeface.BOLD);
        tv_name.setText(R.string.third_place);
        
        tv_value = (TextView) linearlayout_row.findViewById(R.id.stat_value);
        tv_value.setTypeface(typeface, Typeface.BOLD);
        tv_value.setText(AchievementManager.getRoundCounts()[2] + getText(R.string.times).toString());
        
        viewGroup.addView(linearlayout_row, params);
        
        // Fourth Place:
        linearlayout_row = inflater.inflate(R.layout.stat_row, null);
        tv_name = (TextView) linearlayout_row.findViewById(R.id.stat_name);
        tv_name.setTypeface(typeface, Typeface.BOLD);
        tv_name.setText(R.string.fourth_place);
        
        tv_value = (TextView) linearlayout_row.findViewById(R.id.stat_value);
        tv_value.setTypeface(typeface, Typeface.BOLD);
        tv_value.setText(AchievementManager.getRoundCounts()[3] + getText(R.string.times).toString());
        
        viewGroup.addView(linearlayout_row, params);
        
        // AI make rate:
        linearlayout_row = inflater.inflate(R.layout.stat_row, null);
        tv_name = (TextView) linearlayout_row.findViewById(R.id.stat_name);
        tv_name.setTypeface(typeface, Typeface.BOLD);
        tv_name.setText(R.string.ai_make_rate);
        
        tv_value = (TextView) linearlayout_row.findViewById(R.id.stat_value);
        tv_value.setTypeface(typeface, Typeface.BOLD);
        // Formatted like the make rate: two decimals followed by "%".
        tv_value.setText(df.format(AchievementManager.getWinPercent()) + "%");
        
        viewGroup.addView(linearlayout_row, params);
        
        // Current:
        linearlayout_row = inflater.inflate(R.layout.stat_row, null);
        tv_name = (TextView) linearlayout_row.findViewById(R.id.stat_name);
        tv_name.setTypeface(typeface, Typeface.BOLD);
        tv_name.setText(R.string.current);
        
        tv_value = (TextView) linearlayout_row.findViewById(R.id.stat_value);
        
        String currentText = "";
        
        // A streak value of 0 to 3 picks the short first-to-fourth label. Any other value leaves
        // the prefix empty, so the text starts with the space added below.
        if (AchievementManager.getCurrentStreakValue() == 0)
        {
        	currentText = getText(R.string.first_short).toString();
        }
        else if (AchievementManager.getCurrentStreakValue() == 1)
        {
        	currentText = getText(R.string.second_short).toString();
        }
        else if (AchievementManager.getCurrentStreakValue() == 2)
        {
        	currentText = getText(R.string.third_short).toString();
            
        }
        else if (AchievementManager.getCurrentStreakValue() == 3)
        {
        	currentText = getText(R.string.fourth_short).toString();
            
        }
        currentText += " ";
        
        // Example: a value of 1 with a streak of 3 gives second_short, then " 3", then the times
        // string.
        currentText += AchievementManager.getCurrentStreak() + getText(R.string.times).toString(); 
        
        tv_value.setTypeface(typeface, Typeface.BOLD);
        tv_value.setText(currentText);
        
        viewGroup.addView(linearlayout_row, params);
        
        // Longest Win: 
        linearlayout_row = inflater.inflate(R.layout.stat_row, null);
        tv_name = (TextView) linearlayout_row.findViewById(R.id.stat_name);
        tv_name.setTypeface(typeface, Typeface.BOLD);
        tv_name.setText(R.string.longest_win);
        
        // The count is joined directly to the times string with no separator, as in the place
        // rows.
        String str = AchievementManager.getBestZeroStreak() + getText(R.string.times).toString();
        
        tv_value = (TextView) linearlayout_row.findViewById(R.id.stat_value);
        tv_value.setTypeface(typeface, Typeface.BOLD);
        tv_value.setText(str);
        
        viewGroup.addView(linearlayout_row, params);
        
        // Longest:
        linearlayout_row = inflater.inflate(R.layout.stat_row, null);
        tv_name = (TextView) linearlayout_row.findViewById(R.id.stat_name);
        tv_name.setTypeface(typeface, Typeface.BOLD);
        tv_name.setText(R.string.longest);
        
        String longestText = "";
        
        // Uses the same 0-to-3 label mapping as the current streak, taken from the best streak
        // value instead.
        if (AchievementManager.getBestStreakValue() == 0)
        {
        	longestText = getText(R.string.first_short).toString();
        }
        else if (AchievementManager.getBestStreakValue() == 1)
        {
        	longestText = getText(R.string.second_short).toString();
        }
        else if (AchievementManager.getBestStreakValue() == 2)
        {
        	longestText = getText(R.string.third_short).toString();
        }
        else if (AchievementManager.getBestStreakValue() == 3)
        {
        	longestText = getText(R.string.fourth_short).toString();
        }
        longestText += " ";
        
        longestText += AchievementManager.getBestStreak() + getText(R.string.times).toString(); 
        
        tv_value = (TextView) linearlayout_row.findViewById(R.id.stat_value);
        tv_value.setTypeface(typeface, Typeface.BOLD);
        tv_value.setText(longestText);
        
        viewGroup.addView(linearlayout_row, params);
        
        Intent intent = getIntent();
        // The starting intent must carry an extras bundle, or the getInt call below dereferences
        // null. getInt returns 0 for a missing key, which picks the first colour pair.
        Bundle extras = intent.getExtras();
        
        bgColorIndex = extras.getInt("BG_COLOR");
        soundOn = extras.getBoolean("SOUND_ON");
        
        View resultTable = findViewById(R.id.AchTableLayout);
        
        // get the size of screen
        DisplayMetrics metrics = new DisplayMetrics();
		// The full display size in pixels sizes the gradient, not the size of the table view.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
		int screen_height = metrics.heightPixels;
		int screen_width = metrics.widthPixels;
		
		// Distance from the screen centre to a corner, so the gradient reaches every corner. The
		// integer terms evaluate as ((w/2)*w)/2: for 480x800 that is 57600 + 160000, and its
		// square root is about 466.5.
		float radius_max = (float) Math.sqrt(screen_width / 2 * screen_width / 2 + screen_height / 2 * screen_height / 2);
		
		// If the index is outside 0 to 5, both colours stay 0 and the gradient is fully
		// transparent.
		int[] gradientColor = {0, 0};
		
		// according to data received...
		if (bgColorIndex == 0)
		{
			gradientColor[0] = getResources().getColor(R.color.bg_color_1_1);
			gradientColor[1] = getResources().getColor(R.color.bg_color_1_2);
		}
		else if (bgColorIndex == 1)
		{
			gradientColor[0] =  getResources().getColor(R.color.bg_color_2_1);
			gradientColor[1] =  getResources().getColor(R.color.bg_color_2_2);
		}
		else if (bgColorIndex == 2)
		{
			gradientColor[0] =  getResources().getColor(R.color.bg_color_3_1);
			gradientColor[1] =  getResources().getColor(R.color.bg_color_3_2);
		}
		else if (bgColorIndex == 3)
		{
			gradientColor[0] =  getResources().getColor(R.color.bg_color_4_1);
			gradientColor[1] =  getResources().getColor(R.color.bg_color_4_2);
		}
		else if (bgColorIndex == 4)
		{
			gradientColor[0] =  getResources().getColor(R.color.bg_color_5_1);
			gradientColor[1] =  getResources().getColor(R.color.bg_color_5_2);
		}
		else if (bgColorIndex == 5)
		{
			gradientColor[0] =  getResources().getColor(R.color.bg_color_6_1);
			gradientColor[1] =  getResources().getColor(R.color.bg_color_6_2);
		}
		
		// The first colour is drawn at the centre and the second at the radius. The radial type
		// below uses the centre and radius rather than the BL_TR direction.
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BL_TR,  gradientColor);
		
		gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
		// Dithering, together with the RGBA_8888 window format, smooths visible steps between the
		// two colours.
		gradient.setDither(true);
		gradient.setGradientRadius(radius_max);
		// Bounds match the display size set above, so the radius is measured within the screen
		// area.
		gradient.setBounds(0, 0, screen_width, screen_height);
		
		resultTable.setBackgroundDrawable(gradient);
    }

}
