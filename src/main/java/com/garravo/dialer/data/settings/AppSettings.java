/*
 * Wraps the private SharedPreferences file "app.conf": getters return the caller's default when a
 * key is absent, and each put overload hands its write to the matching SharedPrefsTools method.
 * The class also holds app-wide constants, such as the five-minute window UserInfo uses to expire
 * SMS codes.
 */
package com.garravo.dialer.data.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * this class holds app settings
 */

public class AppSettings {

    public final static String SETTINGS_FILE = "app.conf";
    public final static int APP_MIN_PWD_LEN = 6;
    /**
     * 5 * 60 * 1000 = 300,000 ms, the age at which UserInfo.getRegSMS stops returning a stored
     * code.
     */
    public final static long SMS_EXPIRATION = 5 * 60 * 1000;
    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 ms, twelve hours, which fits in an int.
     */
    public final static int TIMER_UPDATE = 12 * 60 * 60 * 1000;
    public final static int SERVICE_LDB = 0x418;
    public final static int SERVICE_NOTIF = 0x800;
    public final static int SERVICE_SYNC = 0x1000;
    public final static String GOOGLE_ANALYTICS_PROPERTY_ID = "YOUR_GA_PROPERTY_ID";
    public final static String MIXPANEL_PROJECT_ID = "YOUR_MIXPANEL_PROJECT_TOKEN";

    private SharedPreferences prefs = null;

    public AppSettings(Context context) {
        // MODE_PRIVATE limits the file to this app.
        prefs = context.getSharedPreferences(SETTINGS_FILE,
                Context.MODE_PRIVATE);
    }

    // Property getters
    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void put(String key, String value) {
        // Read each key back with the getter matching the type it was written with;
        // SharedPreferences throws ClassCastException on a mismatch.
        SharedPrefsTools.commitStr(prefs, key, value);
    }

    public void put(String key, boolean value) {
        SharedPrefsTools.commitBool(prefs, key, value);
    }

    public void put(String key, int value) {
        SharedPrefsTools.commitInt(prefs, key, value);
    }

    public void put(String key, long value) {
        SharedPrefsTools.commitLong(prefs, key, value);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }
}
