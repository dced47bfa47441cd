/*
 * Rules screen that shows static rule text in the app's font over the same radial gradient
 * background as the main menu. The background colour index arrives as a BG_COLOR intent extra, so
 * the screen matches the palette chosen on the menu, and the gradient is computed from the screen
 * size in pixels. Everything happens once in onCreate; the rest is fixed layout content.
 */
package com.fennonix.germanbridge.activity;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fennonix.germanbridge.R;

public class RulesPage extends Activity {

	private int bgColorIndex = 0;
	private boolean soundOn = true;

	private Typeface typeface;

	/**
	 * Asks for a 32-bit window format so the dithered gradient is drawn with 8 bits per channel.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rulespage);
		// Volume keys adjust the music stream while this screen is open.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		typeface = Typeface.createFromAsset(getAssets(),"Walkway_Bold.ttf");

		TextView title = ((TextView) findViewById(R.id.rules_page_title));
		title.setTypeface(typeface, Typeface.BOLD);

		((TextView) findViewById(R.id.rules_obj_header)).setTypeface(typeface, Typeface.BOLD);
		((TextView) findViewById(R.id.rules_obj_content)).setTypeface(typeface);

		((TextView) findViewById(R.id.rules_glossary_header)).setTypeface(typeface, Typeface.BOLD);
		((TextView) findViewById(R.id.rules_glossary_content)).setTypeface(typeface);

		((TextView) findViewById(R.id.rules_flow_header)).setTypeface(typeface, Typeface.BOLD);
		((TextView) findViewById(R.id.rules_flow_content)).setTypeface(typeface);

		((TextView) findViewById(R.id.rules_scoring_header)).setTypeface(typeface, Typeface.BOLD);
		((TextView) findViewById(R.id.rules_scoring_content)).setTypeface(typeface);

		// getExtras is used directly, so the launching intent must carry extras; a missing
		// BG_COLOR gives 0, the first palette, and a missing SOUND_ON gives false.
		Bundle extras = getIntent().getExtras();
		bgColorIndex = extras.getInt("BG_COLOR");
		soundOn = extras.getBoolean("SOUND_ON");

		View gradientBackground = findViewById(R.id.RulesRelativeLayout);
		int gradientHeight = 0;
		int gradientWidth = 0;
		float gradientRadius = 0;
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		gradientHeight = height / 2;
		gradientWidth = width / 2;
		// Same formula as the menu, in integer arithmetic: a 1080x1920 screen gives 291600 +
		// 921600 = 1213200, radius about 1101.5 pixels.
		gradientRadius = (float) Math.sqrt(gradientWidth * width / 2
				+ gradientHeight * height / 2);

		int[] gradientColor = new int[] { 0, 0 };
		// Same index-to-colour mapping as MainMenu; an index outside 0 to 5 leaves both stops at
		// 0.
		if (bgColorIndex == 0) {
			gradientColor[0] = getResources().getColor(R.color.bg_color_1_1);
			gradientColor[1] = getResources().getColor(R.color.bg_color_1_2);
		} else if (bgColorIndex == 1) {
			gradientColor[0] = getResources().getColor(R.color.bg_color_2_1);
			gradientColor[1] = getResources().getColor(R.color.bg_color_2_2);
		} else if (bgColorIndex == 2) {
			gradientColor[0] = getResources().getColor(R.color.bg_color_3_1);
			gradientColor[1] = getResources().getColor(R.color.bg_color_3_2);
		} else if (bgColorIndex == 3) {
			gradientColor[0] = getResources().getColor(R.color.bg_color_4_1);
			gradientColor[1] = getResources().getColor(R.color.bg_color_4_2);
		} else if (bgColorIndex == 4) {
			gradientColor[0] = getResources().getColor(R.color.bg_color_5_1);
			gradientColor[1] = getResources().getColor(R.color.bg_color_5_2);
		} else if (bgColorIndex == 5) {
			gradientColor[0] = getResources().getColor(R.color.bg_color_6_1);
			gradientColor[1] = getResources().getColor(R.color.bg_color_6_2);
		}
		GradientDrawable gradient = new GradientDrawable(
				GradientDrawable.Orientation.BL_TR, gradientColor);

		gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);

		gradient.setDither(true);
		gradient.setGradientRadius(gradientRadius);
		// Bounds cover the whole screen so the radial centre sits mid-screen.
		gradient.setBounds(0, 0, width, height);

		gradientBackground.setBackgroundDrawable(gradient);
	}

}
