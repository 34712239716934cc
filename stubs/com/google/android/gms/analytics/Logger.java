/*
 * Stand-in for Google Analytics of Google Play services (served, but its client works only through
 * the Play services app, and it shares `common` with the unserved parts): the level of its own
 * logging.
 */
package com.google.android.gms.analytics;

import android.util.Log;

public class Logger {

	public void setLogLevel(int level) {
		Log.i(GoogleAnalytics.TAG, "log level " + level);
	}

	public static class LogLevel {
		public static final int VERBOSE = 0;
		public static final int INFO = 1;
		public static final int WARNING = 2;
		public static final int ERROR = 3;
	}
}
