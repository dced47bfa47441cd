// Stand-in for a Google Analytics tracker: its crash reporter (e), its holder (i_2), its activity
// tracker (d), and b(), which logs a message.
package com.google.android.gms.analytics;

import android.util.Log;

public final class Tracker {
	public ExceptionReporter e;
	public final AnalyticsContext i_2;
	public final w d;

	Tracker(AnalyticsContext holder) {
		this.i_2 = holder;
		this.d = new w(this);
	}

	public void b(String message) {
		Log.i("Tracker", message);
	}
}
