// Stand-in for a Google Analytics tracker. Exception reporting installs, once, an
// ExceptionReporter in front of the process-wide handler it finds; automatic activity tracking
// records nothing here. log() writes a message to the log.
package com.google.android.gms.analytics;

import android.util.Log;

public final class Tracker {
	private ExceptionReporter reporter;

	public synchronized void enableExceptionReporting(boolean enable) {
		// Passing false does nothing here; the library then puts the replaced handler back.
		if (enable && reporter == null) {
			reporter = new ExceptionReporter(this, Thread.getDefaultUncaughtExceptionHandler());
			Thread.setDefaultUncaughtExceptionHandler(reporter);
			log("Uncaught exceptions will be reported to Google Analytics");
		}
	}

	public void enableAutoActivityTracking(boolean enable) {
	}

	void log(String message) {
		Log.i("Tracker", message);
	}
}
