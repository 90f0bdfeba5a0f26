// Stand-in for Splunk Mint (not served by any registry): starting a session only writes a log
// line; no crash report is collected or sent.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public final class Mint {

    private static final String TAG = "Mint-standin";

    private Mint() {
    }

    /** The API key is ignored. */
    public static void initAndStartSession(Context context, String apiKey) {
        Log.i(TAG, "session started for " + context.getClass().getName());
    }
}
