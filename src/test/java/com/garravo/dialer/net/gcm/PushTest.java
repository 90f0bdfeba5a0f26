/*
 * Exercises GcmEventService, the service that turns push messages into downloads and stored data.
 * Each test starts a fresh app process, seeds one contact and three calls, and waits for the
 * favourites to be built. Files from stubs/server are served over a loopback HTTP server, which
 * records every requested name in `fetched`. push() sends the broadcast the receiver listens for,
 * takes the service intent the receiver starts, and runs the service with it. Tests then poll the
 * app's state through AppRun.waitUntil.
 */
package com.garravo.dialer.net.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog.Calls;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.garravo.dialer.AppRun;
import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.phone.Phone;
import com.garravo.dialer.services.ldb.LocalData;
import com.garravo.dialer.ui.activities.ColorCardActivity;
import com.garravo.dialer.ui.activities.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Push messages, as GCM hands them to the app; the revision files come from stubs/server over a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Bound to port 0 in start(), so the system picks a free port; stopped after every test.
     */
    HttpServer server;
    String host;
    /**
     * Names are added in request order, even for files that do not exist, so a test can check that
     * nothing was requested by comparing with an empty list.
     */
    final List<String> fetched = new ArrayList<>();
    Application app;

    @Before
    public void start() throws Exception {
        AppRun.newProcess();
        // Port 0 lets the system choose the port, and a backlog of 0 leaves the queue length to
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The leading slash is dropped and the rest resolves under stubs/server relative to
            // the working directory, for example "/contactsRev0" becomes
            // stubs/server/contactsRev0.
            File file = new File("stubs/server", exchange.getRequestURI().getPath().substring(1));
            fetched.add(file.getName());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing file gets 404 with no body. A length of -1 tells HttpServer that no body
            // follows, which also covers an empty file served with 200.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Ends with a slash so messages can append a file name directly.
        host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // one contact in the address book, so the call log refresh rebuilds the favourites
        Phone.addContact("Dana Fox", null, null, null, "+447700900808");
        // Marco is the phone's most called number
        for (int c = 0; c < 3; c++) {
            // Three 60-second outgoing calls to one number, made 5, 4 and 3 days ago as c runs
            // from 0 to 2.
            Phone.addCall("+447700900707", Calls.OUTGOING_TYPE, System.currentTimeMillis() - (5 - c) * 86400000L, 60);
        }
        app = RuntimeEnvironment.getApplication();
        // The data service may still be null here, so both conditions are checked before the tests
        // touch it.
        AppRun.waitUntil(() -> data() != null && data().getFavoritesProvider().iterateTop().hasNext());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    LocalData data() {
        // Looked up on every call, so a wait that polls it sees the service once it becomes
        // available.
        return RollloDialerApp.getInstance().getDataService();
    }

    /** The host's part: GCM broadcasts the message, and the service the receiver starts runs it. */
    void push(String json) throws Exception {
        // Runs a fresh service instance with start id 1 on the intent the receiver produced.
        Robolectric.buildService(GcmEventService.class, received(json)).create().startCommand(0, 1);
    }

    /** The intent that the receiver hands to the service, holding a wake lock for it. */
    Intent received(String json) {
        // The JSON travels in the "default" extra under the package's category, as the receiver
        // expects. Idling the main looper lets the receiver run before the started services are
        // read.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.garravo.dialer").putExtra("default", json));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Started services are queued in order, so any started earlier, for example during app
        // start, are skipped until the GcmEventService intent is reached.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(GcmEventService.class.getName()));
        return intent;
    }

    String invitation(String name) {
        // Type 5 with fixed ids. The name is pasted into the JSON unescaped, so it must not
        // contain quotes or backslashes.
        return "{\"type\":5,\"invitationId\":42,\"userData\":{\"CardRollloId\":9002,\"FirstName\":\"" + name + "\"}}";
    }

    boolean logged(String name) {
        // Matches a "Rolllo" log line that holds both the fixed phrase and the given name.
        return ShadowLog.getLogsForTag("Rolllo").stream().anyMatch(l -> l.msg.contains("received new invitation") && l.msg.contains(name));
    }

    int serverContacts(String name) {
        return data().getContactsProvider().findContactByPattern(name, null).size();
    }

    @Test
    public void contactsRevisionIsFetchedStoredAndFoundBySearch() throws Exception {
        // Type 1 carries one contacts revision and its download link.
        push("{\"type\":1,\"revision\":0,\"link\":\"" + host + "contactsRev0\"}");
        AppRun.waitUntil(() -> serverContacts("Rossi") == 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.etSearch_CSB)).setText("Marco");
        ListView cards = main.findViewById(R.id.lvSearchResultCards_SR);
        // The adapter is set asynchronously after the text changes, so the test waits for it
        // before checking that exactly one result is listed.
        AppRun.waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1);
    }

    @Test
    public void cardsRevisionIsStoredAndItsContactOpensTheColourCard() throws Exception {
        // Type 4 links both a cards file and a contacts file, each with its own revision.
        push("{\"type\":4,\"revision\":0,\"linkCards\":\"" + host + "cardsRev0\",\"contactsRevision\":0,\"linkContacts\":\"" + host + "contactsRev0\"}");
        AppRun.waitUntil(() -> serverContacts("Rossi") == 1 && data().getCardProvider().findCardByContactID(503, null).size() == 1);
        // The favourites are rebuilt after the import, and the top entry must be a known contact
        // before its tile opens a card.
        AppRun.waitUntil(() -> data().getFavoritesProvider().iterateTop().next().knownContact());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.vp_MA);
        View tile = ((GridView) pager.getChildAt(0).findViewById(R.id.fixedContactsGrid)).getChildAt(0);
        // Lets 700 ms pass so an earlier touch cannot turn this tap into a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        long t = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 40, 40, 0));
        AppRun.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ColorCardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The card handed to the activity is read back and checked against the title from the
        // cards stub.
        assertEquals("Architect", RollloDialerApp.getInstance().uncacheCard().getTitle());
    }

    @Test
    public void invitationIsLogged() throws Exception {
        push(invitation("Nina"));
        AppRun.waitUntil(() -> logged("Nina"));
    }

    /**
     * The host's part: a second message reaches the running service while the first is handled, held
     * back until the first is done; the service is destroyed when it asks to stop after its latest
     * start, or when the host stops it.
     */
    @Test
    public void aMessageQueuedBehindAnotherIsHandledAndEveryWakeLockIsReleased() throws Exception {
        ServiceController<GcmEventService> service = Robolectric.buildService(GcmEventService.class).create();
        ShadowService host = shadowOf(service.get());
        CountDownLatch held = new CountDownLatch(1);
        service.withIntent(received(invitation("Nina"))).startCommand(0, 1);
        // Blocks the serial executor until `held` is released, so the second message, queued
        // behind it, cannot run yet.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { held.await(); } catch (InterruptedException e) { } });
        service.withIntent(received(invitation("Omar"))).startCommand(0, 2);
        AppRun.waitUntil(() -> logged("Nina") && host.isStoppedBySelf());
        // If the stop request is not tied to start 1, the test plays the host and destroys the
        // service before the second message is released.
        if (host.getStopSelfId() != 1) service.destroy();
        held.countDown();
        // After release, the second message is handled and the stop request names start 2, the
        // latest.
        AppRun.waitUntil(() -> logged("Omar") && host.getStopSelfId() == 2);
        service.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        service = Robolectric.buildService(GcmEventService.class).create();
        CountDownLatch stillHeld = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { stillHeld.await(); } catch (InterruptedException e) { } });
        // The service is destroyed while its task still waits behind the blocked executor, and its
        // wake lock must still be released once the task runs.
        service.withIntent(received(invitation("Pia"))).startCommand(0, 1).destroy();
        stillHeld.countDown();
        AppRun.waitUntil(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void unknownOrMalformedMessagesAreDropped() throws Exception {
        // An unknown type, truncated JSON, and a type 4 message whose cards link is not a URL.
        // None of them may fetch anything, not even the valid contacts link in the third.
        push("{\"type\":9,\"revision\":0,\"link\":\"" + host + "contactsRev0\"}");
        push("{\"type\":1,\"link\":");
        push("{\"type\":4,\"revision\":0,\"linkCards\":\"nolink\",\"contactsRevision\":0,\"linkContacts\":\"" + host + "contactsRev0\"}");
        // A fixed pause, because nothing is expected to happen and so there is no event to wait
        // for.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(RollloDialerApp.getInstance().uncacheGCM());
        assertEquals(List.of(), fetched);
    }

    @Test
    public void revisionAlreadyHeldIsNotFetchedAgain() throws Exception {
        String msg = "{\"type\":1,\"revision\":0,\"link\":\"" + host + "contactsRev0\"}";
        push(msg);
        AppRun.waitUntil(() -> serverContacts("Rossi") == 1);
        push(msg);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The second push of the same revision makes no request, so the list holds only the first
        // download.
        assertEquals(List.of("contactsRev0"), fetched);
        assertTrue(serverContacts("Okafor") == 1);
    }
}
