// Stand-in for Google Play services' banner ad view, which no registry here serves: a plain,
// empty View that reports every loadAd to its listener as a loaded ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** The ad "arrives" later on the main thread, as a real one does after its request. */
	public void loadAd(AdRequest request) {
		// Loads without checking that a unit id and a size were set; the library requires both
		// before loadAd.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}
}
