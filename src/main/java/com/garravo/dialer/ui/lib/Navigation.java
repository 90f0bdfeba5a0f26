/*
 * Static helpers that start an activity of a given class from another activity. They can add
 * extras and finish the caller. The shorter overloads pass finish as false and no extras.
 */
package com.garravo.dialer.ui.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class Navigation {

    public static void gotoActivity(Activity from, Class<? extends Activity> to) {
        gotoActivity(from, to, false, null);
    }

    public static void gotoActivity(Activity from, Class<? extends Activity> to, boolean finish) {
        gotoActivity(from, to, finish, null);
    }

    public static void gotoActivity(Activity from, Class<? extends Activity> to, boolean finish, Bundle extras) {
        Intent intent = new Intent(from, to);
        if (extras != null) {
            intent.putExtras(extras);
        }
        from.startActivity(intent);
        // The caller finishes only after startActivity has been called.
        if (finish) {
            from.finish();
        }
    }
}
