// Stand-in for Google Analytics, which no registry here serves: one instance per process, holding
// the application context, its trackers and the activity trackers registered for callbacks.
// Nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public final AnalyticsContext h;
	/** Activity trackers that want activity callbacks. */
	public final Set<w> c = new HashSet<w>();
	/** Set once the lifecycle callbacks are registered with the application. */
	public boolean d;

	private GoogleAnalytics(Context context) {
		h = new AnalyticsContext(context.getApplicationContext(), this);
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics(context);
		}
		return instance;
	}

	public Tracker newTracker(String propertyId) {
		return new Tracker(h);
	}
}
