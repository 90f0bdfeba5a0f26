// Stand-in for Google Play services' analytics Tracker (not served by any registry): each hit is
// written to the Android log, with the screen name last set on this tracker.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {

    private final String name;
    private String screenName;

    Tracker(String name) {
        this.name = name;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        Log.d(GoogleAnalytics.TAG, name + ": advertising id collection " + enabled);
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> logged = new LinkedHashMap<>(hit);
        if (screenName != null) {
            logged.put("screenName", screenName);
        }
        Log.i(GoogleAnalytics.TAG, name + ": hit " + logged);
    }
}
