// Stand-in for Google Analytics' shared holder: the application context (a), the service start
// (c().b(), which starts nothing here) and the analytics instance (d()).
package com.google.android.gms.analytics;

import android.content.Context;

public final class AnalyticsContext {
	public final Context a;
	private final GoogleAnalytics analytics;

	AnalyticsContext(Context a, GoogleAnalytics analytics) {
		this.a = a;
		this.analytics = analytics;
	}

	public AnalyticsContext c() {
		return this;
	}

	public void b() {
	}

	public GoogleAnalytics d() {
		return analytics;
	}
}
