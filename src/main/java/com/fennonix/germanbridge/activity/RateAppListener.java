/*
 * Click handler for the rate prompt. It hides the prompt and clears the class-wide askForRate
 * flag. It then hides the asking text, arrows and smile views and stops their animations, and
 * finally opens the app's store details page with an ACTION_VIEW intent.
 */
package com.fennonix.germanbridge.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonix.germanbridge.R;

// user clicked on the prompt to rate the app. take him to the Android Market.
final class RateAppListener implements View.OnClickListener
{
	final MainMenu menu;

	RateAppListener(MainMenu menu)
	{
		super();
		this.menu = menu;
	}

	@Override
	public final void onClick(View v)
	{
    	MainMenu.hideRatePrompt(menu);
    	// The flag is set on MainMenu itself, not on this menu instance, so it stays off for every
    	// menu in the process.
    	MainMenu.askForRate = false;
    	TextView tv = (TextView)menu.findViewById(R.id.askingRate);
    	tv.setVisibility(View.INVISIBLE);
    	tv.clearAnimation();
    	
    	ImageView img = (ImageView)menu.findViewById(R.id.arrows);
    	img.setVisibility(View.INVISIBLE);
		img.clearAnimation();
		
		img = (ImageView)menu.findViewById(R.id.smile);
    	img.setVisibility(View.INVISIBLE);
		img.clearAnimation();
		
		// The view intent starts only after every prompt element is hidden.
		Intent i = new Intent(android.content.Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=com.fennonix.germanbridge"));
        menu.startActivity(i);
	}
}
