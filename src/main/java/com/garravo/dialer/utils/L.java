package com.garravo.dialer.utils;

import android.util.Log;

/**
 * Static logger over android.util.Log. Messages below the level set with setLogLevel are dropped;
 * the levels are 1 debug, 2 info, 3 warning, 4 error.
 */
public class L {

	private static volatile int level = 0;
	private static volatile String tag = "L";

	public static void setLogLevel(int logLevel) {
		level = logLevel;
	}

	public static void setLogTag(String logTag) {
		tag = logTag;
	}

	public static void DEBUG(String msg) {
		if (level <= 1) {
			Log.d(tag, msg);
		}
	}

	public static void INFO(String msg) {
		if (level <= 2) {
			Log.i(tag, msg);
		}
	}

	public static void WARNING(String msg) {
		if (level <= 3) {
			Log.w(tag, msg);
		}
	}

	public static void ERROR(String msg) {
		Log.e(tag, msg);
	}

	/**
	 * The throwable may be null.
	 */
	public static void EXCEPTION(Throwable t, String msg) {
		Log.e(tag, msg, t);
	}
}
