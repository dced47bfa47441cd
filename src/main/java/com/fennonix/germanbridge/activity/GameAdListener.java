/*
 * When an ad loads during the game's first run, prepares the ad view and adds it to the root
 * layout if one exists.
 */
package com.fennonix.germanbridge.activity;

import com.google.android.gms.ads.AdListener;

final class GameAdListener extends AdListener {
	final GameMain game;

	GameAdListener(GameMain game) {
		this.game = game;
	}

	@Override
	public final void onAdLoaded() {
		if (game.firstRun) {
			game.prepareAdView();
			if (game.rootLayout != null) {
				game.rootLayout.addView(game.adView);
			}
		}
	}
}
