/*
 * Checks, under Robolectric, that published events reach only the subscribers of their event on
 * the test's thread, and that a registration SMS code is dropped once it is old enough. waitFor
 * polls the list while idling the main looper, so posted deliveries get to run.
 */
package com.garravo.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garravo.dialer.data.settings.AppSettings;
import com.garravo.dialer.data.settings.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppBaseTest {

    /** Idles the main looper until the list has n entries, or 5 s have passed. */
    static void waitFor(List<?> list, int n) throws InterruptedException {
        // At most 100 rounds of 50 ms.
        for (int i = 0; i < 100 && list.size() < n; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void publishReachesSubscribersOfThatEventOnly() throws Exception {
        CommonAPI app = RollloDialerApp.getInstance();
        final List<String> got = new ArrayList<>();
        // Also records the delivering thread's name, checked against the test's own below.
        app.subscribe(CommonAPI.EVENT_FRAGMENT_CHANGED, (sid, data) -> got.add(sid + ":" + data + ":" + Thread.currentThread().getName()));
        app.subscribe(4109, (sid, data) -> got.add(sid + ":" + data));
        app.publish(CommonAPI.EVENT_FRAGMENT_CHANGED, "page");
        // an event that was never added is dropped
        app.publish(77, "lost");
        app.publish(4109, null);
        waitFor(got, 2);
        // A further wait and idle gives any late delivery, such as one for event 77, time to show
        // up as an extra entry.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        // Events arrive in publishing order, the first on the thread running the test, and a null
        // payload is shown as "null".
        assertEquals(List.of("1:page:" + Thread.currentThread().getName(), "4109:null"), got);
    }

    @Test
    public void smsCodeExpiresAfterFiveMinutes() {
        long now = System.currentTimeMillis();
        // A code one minute old is still returned.
        UserInfo.setRegSMS("4321", now - 60 * 1000);
        assertEquals("4321", UserInfo.getRegSMS());
        // A code exactly SMS_EXPIRATION old already counts as expired.
        UserInfo.setRegSMS("4321", now - AppSettings.SMS_EXPIRATION);
        assertNull(UserInfo.getRegSMS());
    }
}
