// Stand-in for Google Play services' GoogleAnalytics (not served by any registry): hands out
// trackers that only write their hits to the Android log; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

    static final String TAG = "GA-standin";

    private static GoogleAnalytics instance;

    private final Logger logger = new Logger();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setDryRun(boolean dryRun) {
        Log.d(TAG, "dry run " + dryRun + " (hits are only logged either way)");
    }

    public Logger getLogger() {
        return logger;
    }

    /** The configuration resource is not read; the tracker is named after its id. */
    public Tracker newTracker(int configResId) {
        return new Tracker("res/" + configResId);
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
