/*
 * Sends analytics hits without blocking the caller. Each call starts a new thread, which fetches
 * the app tracker and sends either one event hit or one screen-view hit.
 */
package com.garravo.dialer.data.tools;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.garravo.dialer.CommonAPI;
import com.garravo.dialer.RollloDialerApp;

public class TrackerHandler {

    public static void sendEvent(String category, String action, String label) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Tracker tracker = RollloDialerApp.getInstance().getTracker(CommonAPI.TrackerName.APP_TRACKER);
                // This check runs inside the thread, after the tracker is fetched. A null category
                // or action sends nothing, while a null label only leaves the label off the event.
                if (category == null || action == null) return;
                if (label != null) {
                    tracker.send(new HitBuilders.EventBuilder().setCategory(category)
                            .setAction(action).setLabel(label).build());
                } else {
                    tracker.send(new HitBuilders.EventBuilder().setCategory(category)
                            .setAction(action).build());
                }
            }
        });
        t.start();
    }

    public static void sendScreen(String screenName) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The tracker is looked up on the new thread on every call, not cached.
                Tracker tracker = RollloDialerApp.getInstance().getTracker(CommonAPI.TrackerName.APP_TRACKER);
                // Set screen name.
                tracker.setScreenName(screenName);

                // The name is set on the tracker before the screen-view hit is built and sent.
                tracker.setScreenName(screenName);
                // Send a screen view.
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        });
        t.start();
    }
}
