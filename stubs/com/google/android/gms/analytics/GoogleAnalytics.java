// Stand-in for Google Analytics, which no registry here serves: one instance per process, making
// trackers. Nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public final AnalyticsContext h = new AnalyticsContext();

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String propertyId) {
		// The property id is ignored here; the library sets it as the tracker's tracking id.
		return new Tracker();
	}
}
