// Stand-in for Google Analytics, which no registry here serves: one instance per process, holding
// the application context for its trackers. Nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public final AnalyticsContext h = new AnalyticsContext();
	private final Context context;

	private GoogleAnalytics(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics(context);
		}
		return instance;
	}

	public Tracker newTracker(String propertyId) {
		return new Tracker(context);
	}
}
