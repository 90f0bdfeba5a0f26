// Stand-in for Google Play services' analytics Logger (not served by any registry): it only keeps
// the log level it is given.
package com.google.android.gms.analytics;

import android.util.Log;

public class Logger {

    public static final class LogLevel {
        public static final int VERBOSE = 0;

        private LogLevel() {
        }
    }

    private volatile int logLevel;

    Logger() {
    }

    public void setLogLevel(int level) {
        logLevel = level;
        Log.d(GoogleAnalytics.TAG, "log level " + level);
    }
}
