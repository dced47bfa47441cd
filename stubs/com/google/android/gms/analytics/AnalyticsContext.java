// Stand-in for Google Analytics' shared holder behind GoogleAnalytics.h: c().b() starts the
// analytics service, which starts nothing here.
package com.google.android.gms.analytics;

public final class AnalyticsContext {
	AnalyticsContext() {
	}

	public AnalyticsContext c() {
		return this;
	}

	public void b() {
	}
}
