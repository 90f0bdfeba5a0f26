// Stand-in for the Facebook SDK's FacebookSdk (not served by any registry): there is nothing to
// set up, so initialising only writes a log line.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    static final String TAG = "FB-standin";

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
        Log.i(TAG, "sdk initialised");
    }
}
