package com.garravo.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteStatement;

import com.garravo.dialer.data.call.CallLogMeta;
import com.garravo.dialer.data.call.CallLogRecord;
import com.garravo.dialer.data.card.RollloCard;
import com.garravo.dialer.data.card.RollloCardDataBase;
import com.garravo.dialer.data.contact.device.DeviceContactRecord;
import com.garravo.dialer.data.contact.rolllo.RollloContact;
import com.garravo.dialer.data.contact.rolllo.RollloContactDataBase;
import com.garravo.dialer.data.contact.rolllo.RollloGroup;
import com.garravo.dialer.data.contact.rolllo.RollloMapC2F;
import com.garravo.dialer.data.contact.rolllo.RollloMapC2G;
import com.garravo.dialer.phone.Phone;
import com.garravo.dialer.services.ldb.LocalDataImpl;
import com.garravo.dialer.services.ldb.LocalDataService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

/** The host's part in tests: a new process for each test, a phone, and the delivery of started services. */
public class AppRun {

    /**
     * Each test is a new start of the app, but the JVM keeps the statements that the records
     * compile once per process: drop them, as a new process would.
     */
    public static void newProcess() throws Exception {
        ShadowLog.stream = System.out;
        // the old process has ended: the last test's app may still be refreshing its databases
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("WorkThread#") || t.getName().endsWith("Helper")) {
                t.join(10000);
            }
        }
        for (Class<?> c : new Class<?>[] { CallLogRecord.class, CallLogMeta.class, DeviceContactRecord.class, RollloContact.class,
                RollloContactDataBase.class, RollloCardDataBase.class, RollloCard.class, RollloGroup.class, RollloMapC2F.class, RollloMapC2G.class }) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == SQLiteStatement.class) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Phone.install();
    }

    /** Idles the main looper until done, for 10 s at most. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A service started with startService gets the intent in its running instance. */
    public static void deliverStartedLocalDataService() throws Exception {
        Intent intent;
        do {
            intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent.getAction() == null);
        assertEquals(LocalDataService.class.getName(), intent.getComponent().getClassName());
        Field owner = LocalDataImpl.class.getDeclaredField("owner");
        owner.setAccessible(true);
        ((LocalDataService) owner.get(RollloDialerApp.getInstance().getDataService())).onStartCommand(intent, 0, 1);
    }
}
