/*
 * Static helpers that each write one typed value under a key through a fresh editor and commit it
 * synchronously, handing back commit's result, which is true only when the value reached storage.
 */
package com.garravo.dialer.data.settings;

import android.content.SharedPreferences;

/**
 * Writes one preference and commits it at once.
 */
public class SharedPrefsTools {

    public static boolean commitStr(SharedPreferences prefs, String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public static boolean commitBool(SharedPreferences prefs, String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public static boolean commitInt(SharedPreferences prefs, String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public static boolean commitLong(SharedPreferences prefs, String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }
}
