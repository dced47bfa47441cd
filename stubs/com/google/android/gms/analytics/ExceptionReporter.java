// Stand-in for Google Analytics' crash reporter: it logs each uncaught exception through its
// tracker, then hands it on to the handler it replaced.
package com.google.android.gms.analytics;

public final class ExceptionReporter implements Thread.UncaughtExceptionHandler {
	private final Tracker tracker;
	private final Thread.UncaughtExceptionHandler previous;

	public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler previous) {
		this.tracker = tracker;
		this.previous = previous;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// Only writes to the log; the library sends the exception to Analytics as a hit.
		tracker.log("Crash in " + thread.getName() + ": " + throwable);
		if (previous != null) {
			previous.uncaughtException(thread, throwable);
		}
	}
}
