// Stand-in for a Google Analytics activity tracker: a turns automatic tracking on, b is the
// session timeout (negative: none), c is its tracker, i_2 its holder.
package com.google.android.gms.analytics;

public final class w {
	public boolean a;
	public long b = -1;
	public final Tracker c;
	public final AnalyticsContext i_2;

	w(Tracker c) {
		this.c = c;
		this.i_2 = c.i_2;
	}
}
