/*
 * Tests LocalData, the service holding the app's own databases. It covers the start-up import of
 * contacts and calls into favourites, the triggers that refresh the call log (phone-state
 * broadcasts, the update alarm, direct calls), contact edits and syncs, favourites and contacts
 * read from server files, the JSON writer, and number normalisation. Before each test a StrictMode
 * policy starts collecting leaked SQLite objects under the app's database folder, and a fresh
 * process gets 33 contacts and 210 calls (20 + 19 + … + 1). names() and callLogNumbers() reduce
 * the results to short strings: the number's last two digits, plus the contact name or an "xN"
 * group size.
 */
package com.garravo.dialer.services.ldb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;

import com.garravo.dialer.AppRun;
import com.garravo.dialer.CommonAPI;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.call.CallLogRecord;
import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.contact.ContactConnection;
import com.garravo.dialer.data.contact.ContactConnections;
import com.garravo.dialer.data.io.JsonDataWriter;
import com.garravo.dialer.data.json.JsonData;
import com.garravo.dialer.data.favorites.FavoriteContact;
import com.garravo.dialer.data.friends.FriendProvider;
import com.garravo.dialer.phone.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    /**
     * One hour in milliseconds.
     */
    static final long HOUR = 3600 * 1000L;
    /**
     * Taken once per test, so a row can later be found again by its exact timestamp, as the delete
     * test does.
     */
    final long now = System.currentTimeMillis();
    CommonAPI app;
    LocalData data;
    /**
     * Raw contact ids returned by Phone.addContact, reused for edits and in the favourites file.
     */
    long alice, ben;
    /** Cursors of this app's databases that were finalized without being closed. */
    final List<String> leaked = new ArrayList<>();

    /** A phone with 33 contacts and 20 numbers in its call log: number i is called 20 - i times. */
    @Before
    public void startApp() throws Exception {
        // The folder of this app's databases, used to keep only leak reports for this app's own
        // cursors.
        String databases = RuntimeEnvironment.getApplication().getDatabasePath("cl.db").getParent();
        // Runnable::run calls the listener on the thread that detects the leak, usually the
        // finalizer thread, so the list is guarded by its own lock.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyListener(Runnable::run, v -> {
            synchronized (leaked) {
                if (v.getMessage().contains(databases)) {
                    leaked.add(v.getMessage());
                }
            }
        }).build());
        AppRun.newProcess();
        alice = Phone.addContact("Alice Turner", null, null, null, "+447700900100");
        ben = Phone.addContact("Ben Okafor", null, null, null, "+447700900101");
        Phone.addContact("Clara Mendes", null, null, null, "+447700900117");
        // an address book large enough that a refresh takes a while
        for (int i = 0; i < 30; i++) {
            // These numbers take the form +447700901100 to +447700901129 and are outside the
            // called range +4477009001xx, so these contacts get no calls.
            Phone.addContact("Member " + i, null, null, null, "+447700901" + (100 + i));
        }
        for (int i = 0; i < 20; i++) {
            for (int c = 0; c < 20 - i; c++) {
                // Number i gets 20 − i calls; call c is placed 40 − c days back, then moved back
                // another i minutes. For example, number 19 has a single call at 40 days back
                // minus 19 minutes, the oldest row in the log.
                Phone.addCall("+4477009001" + (i < 10 ? "0" : "") + i, Calls.OUTGOING_TYPE, now - (40 - c) * 24 * HOUR - i * 60000, 30);
            }
        }
        app = RollloDialerApp.getInstance();
        // The service and the favourites come up asynchronously after the new process starts.
        AppRun.waitUntil(() -> app.getDataService() != null && top().size() > 0);
        data = app.getDataService();
    }

    List<String> top() {
        // A missing service gives a null iterator, which names() turns into an empty list, so the
        // start-up wait can poll safely.
        return names(app.getDataService() == null ? null : app.getDataService().getFavoritesProvider().iterateTop());
    }

    static List<String> names(Iterator<FavoriteContact> it) {
        List<String> out = new ArrayList<>();
        while (it != null && it.hasNext()) {
            FavoriteContact f = it.next();
            // substring(11) leaves the last two digits of a 13-character number, for example
            // "+447700900100" becomes "00".
            out.add(f.getNumber().substring(11) + (f.knownContact() ? " " + f.getNames().getSecondaryName() : ""));
        }
        return out;
    }

    List<String> callLogNumbers() {
        List<String> out = new ArrayList<>();
        CallLogRecord.CallLogResultSet rs = data.getCallLogProvider().findAll(null);
        while (rs.hasMore()) {
            CallLogRecord r = rs.load();
            // A primary row shows the number of rows it stands for: a primary with one row folded
            // into it gives "x2".
            out.add(r.getNumber().substring(11) + (r.isPrimary() ? "x" + (r.getAggregated() + 1) : ""));
            rs.moveToNext();
        }
        // Closing the result set keeps this helper from showing up in the leak check.
        rs.close();
        return out;
    }

    @Test
    public void importAtStartGivesTopAndTrendingWithTheirContacts() throws Exception {
        List<String> top = top();
        // Fifteen of the 20 called numbers make the top list. It is ordered by call count, so
        // number 00, with 20 calls, comes first.
        assertEquals(15, top.size());
        assertEquals(List.of("00 Alice Turner", "01 Ben Okafor", "02"), top.subList(0, 3));
        // The five least-called numbers are trending, and the one belonging to a contact carries
        // its name.
        assertEquals(List.of("15", "16", "17 Clara Mendes", "18", "19"), names(data.getFavoritesProvider().iterateTrending()));
        // the sync service's binder reports it, and the start's sync request reaches it
        AppRun.waitUntil(() -> {
            List<String> log = ShadowLog.getLogsForTag("Rolllo").stream().map(l -> l.msg).collect(Collectors.toList());
            // Only the sync log line that comes after the connection message counts, so a line
            // written before the service connected does not satisfy the wait.
            int connected = log.indexOf("Sync service connected, initiating sync");
            return connected >= 0 && log.subList(connected, log.size()).contains("SYN: not registered yet, profile update postponed");
        });
    }

    @Test
    public void callEndAnnouncedTwiceBringsTheNewCallInOnce() throws Exception {
        Phone.addCall("+447700900555", Calls.INCOMING_TYPE, now, 60);
        // since Android 9 an app that reads the call log hears of each state change twice
        for (int i = 0; i < 2; i++) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
            ShadowLooper.idleMainLooper();
            AppRun.deliverStartedLocalDataService();
        }
        // Six seconds of main-looper time let any delayed refresh run before the log is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        AppRun.waitUntil(() -> callLogNumbers().get(0).startsWith("55"));
        Thread.sleep(500);
        // 210 seeded calls plus the single new one, so the second announcement imported nothing
        // again.
        assertEquals(210 + 1, callLogNumbers().size());
    }

    @Test
    public void callsAfterAnImportedCallThatWasDeletedFromThePhonesLogComeInOnce() throws Exception {
        // the log's last row, the call imported last
        RuntimeEnvironment.getApplication().getContentResolver().delete(Calls.CONTENT_URI, Calls.DATE + " = ?",
                new String[] { "" + (now - 40 * 24 * HOUR - 19 * 60000) });
        Phone.addCall("+447700900999", Calls.INCOMING_TYPE, now, 20);
        // The local log keeps the row deleted from the phone and adds the new call once, giving
        // 211 rows.
        data.updateCallLogDB();
        AppRun.waitUntil(() -> callLogNumbers().get(0).startsWith("99"));
        Thread.sleep(500);
        assertEquals(210 + 1, callLogNumbers().size());
    }

    /** The start's import and favourites, favourites from a file and a friend's status leave no cursor open. */
    @Test
    public void favouritesCallLogMetaAndFriendStatusCloseTheirCursors() throws Exception {
        java.io.File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Top holds one known contact and one number with RollloId −1; trending holds the second
        // contact.
        java.nio.file.Files.writeString(new java.io.File(dir, "favs.json").toPath(), "{\"top\":[{\"RollloId\":" + alice
                + ",\"number\":\"+447700900100\"},{\"RollloId\":-1,\"number\":\"+447700900555\"}],"
                + "\"trending\":[{\"RollloId\":" + ben + ",\"number\":\"+447700900101\"}]}");
        assertTrue(data.updateRollloFavorites(new com.garravo.dialer.data.io.FileDescriptor(1, dir.getPath(), "favs.json")));
        int[] found = { 0 };
        ((FriendProvider) data.getCardProvider()).getFriendStatus(7, (code, rs) -> found[0] = code);
        AppRun.waitUntil(() -> found[0] != 0);
        for (int i = 0; i < 3; i++) {
            // Repeated collection and finalisation let unclosed cursors be finalised, and so
            // reported through the StrictMode listener, before the list is checked.
            System.gc();
            System.runFinalization();
        }
        synchronized (leaked) {
            assertEquals(List.of(), leaked);
        }
    }

    @Test
    public void quickContactEditsAreBothFollowedAndNoNameIsLost() throws Exception {
        assertEquals(1, data.getContactsProvider().findContactByPattern("Okafor", null).size());
        // Two edits in a row, so the second change arrives while the refresh for the first may
        // still be running.
        Phone.updateContact(ben, "Ben Adeyemi", null, null, null, "+447700900101");
        Phone.updateContact(alice, "Alice Brown", null, null, null, "+447700900100");
        AppRun.waitUntil(() -> data.getContactsProvider().findContactByPattern("Adeyemi", null).size() == 1
                && data.getContactsProvider().findContactByPattern("Brown", null).size() == 1);
        // once both refreshes are over
        Thread.sleep(500);
        AppRun.waitUntil(() -> top().subList(0, 2).equals(List.of("00 Alice Brown", "01 Ben Adeyemi")));
        assertEquals(1, data.getContactsProvider().findContactByPattern("Adeyemi", null).size());
        // The old surname must no longer match, so the edit replaced the stored name rather than
        // adding a second one.
        assertEquals(0, data.getContactsProvider().findContactByPattern("Okafor", null).size());
    }

    @Test
    public void aContactSyncedFromOneAccountKeepsThatConnection() throws Exception {
        // as a sync adapter adds it: the contact's only raw contact belongs to the Skype account
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues raw = new ContentValues();
        raw.put(RawContacts.ACCOUNT_TYPE, "com.skype.raider");
        raw.put(RawContacts.ACCOUNT_NAME, "dana.reyes");
        // The raw contact is inserted first so that the name row can point at it through its id.
        long rawId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, raw));
        ContentValues name = new ContentValues();
        name.put(Data.RAW_CONTACT_ID, rawId);
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.DISPLAY_NAME, "Dana Reyes");
        resolver.insert(Data.CONTENT_URI, name);
        AppRun.waitUntil(() -> data.getContactsProvider().findContactByPattern("Reyes", null).size() == 1);
        Thread.sleep(500);
        List<String> conns = new ArrayList<>();
        // findContactByPattern returns a result set, and load() reads the current, first row.
        for (ContactConnection c : data.getContactsProvider().findContactByPattern("Reyes", null).load().getConnections()) {
            conns.add(c.getType() + " " + c.getValue());
        }
        // The account name becomes the connection value, under the connection type that matches
        // the account type.
        assertEquals(List.of(ContactConnections.CONN_TYPE_SKYPE + " dana.reyes"), conns);
    }

    @Test
    public void jsonWriterPutsOneCommaBetweenSiblingsAndNoneAfterANameOrAnOpening() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsonDataWriter writer = new JsonDataWriter(out);
        // Mixes data() calls, name() followed by an explicit open, and writeJsonData after a name,
        // so every place a comma could be written is exercised, including between sibling objects
        // in an array.
        writer.beginObject().data("\"a\"", JsonData.newJsonArray("a")).data("\"b\"", JsonData.newJsonObject("b"))
                .name("\"c\"").beginObject().endObject()
                .name("\"d\"").writeJsonData(JsonData.newJsonArray("d"))
                .name("\"e\"").beginArray().beginObject().endObject().beginObject().endObject().endArray()
                .endObject().flush();
        assertEquals("{\"a\":[],\"b\":{},\"c\":{},\"d\":[],\"e\":[{},{}]}", out.toString("UTF-8"));
    }

    @Test
    public void fullNumberReplacesOnlyALeadingTrunkZero() {
        // A leading 0 is replaced by 972 and separators are dropped, so "050-123 4567" becomes
        // "972501234567". Without the leading 0, only the digits are kept.
        assertEquals("972501234567", Contact.Tools.GetFullNumber("050-123 4567"));
        assertEquals("501234567", Contact.Tools.GetFullNumber("50-123 4567"));
    }

    @Test
    public void updateTimerRunsTheRefresh() throws Exception {
        Phone.addCall("+447700900666", Calls.MISSED_TYPE, now, 0);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Fires the PendingIntent of the next scheduled alarm directly rather than waiting for its
        // time.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        // The alarm starts LocalDataService, which only runs once the test delivers the start.
        AppRun.deliverStartedLocalDataService();
        AppRun.waitUntil(() -> callLogNumbers().get(0).startsWith("66"));
    }

    @Test
    public void sameDayCallsOfOneContactFoldIntoOnePrimaryRow() throws Exception {
        List<String> log = callLogNumbers();
        // number 00 is Alice's, called once a day on 20 days: one primary a day
        assertTrue(log.contains("00x1"));
        // four calls of today, whatever the time of day
        long midnight = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        // A quarter of the time since midnight, so the four new calls fall on today whatever the
        // time of day, spaced from three steps back up to now.
        long step = (now - midnight) / 4;
        Phone.addCall("+447700900100", Calls.INCOMING_TYPE, now - 3 * step, 10);
        Phone.addCall("+447700900100", Calls.MISSED_TYPE, now - 2 * step, 0);
        Phone.addCall("+447700900777", Calls.MISSED_TYPE, now - step, 0);
        Phone.addCall("+447700900777", Calls.MISSED_TYPE, now, 0);
        data.updateCallLogDB();
        // 210 seeded rows plus the 4 new ones, 214 in all.
        AppRun.waitUntil(() -> callLogNumbers().size() == 214);
        // the two calls of today of each caller are one primary of 2 and a row folded into it
        assertEquals(List.of("77x2", "77", "00x2", "00"), callLogNumbers().subList(0, 4));
        // findLE reads one primary and the rows folded into it
        CallLogRecord.CallLogResultSet all = data.getCallLogProvider().findAll(null);
        // Rows are newest first, so position 2 is the primary row of today's two calls to number
        // 00.
        all.moveToPosition(2);
        CallLogRecord.CallLogResultSet group = data.getCallLogProvider().findLE(all.load().getRowID(), null);
        int rows = 0;
        for (; group.hasMore(); group.moveToNext()) {
            rows++;
        }
        // findLE by that primary's row id returns the primary and the single row folded into it.
        assertEquals(2, rows);
    }

    @Test
    public void revisionsCountTheUpdates() throws Exception {
        int calls = data.getCallLogProvider().getRevision();
        assertEquals(0, calls);
        data.updateCallLogDB();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // nothing new in the phone's log: the revision stays
        assertEquals(0, data.getCallLogProvider().getRevision());
        Phone.addCall("+447700900888", Calls.OUTGOING_TYPE, now, 5);
        data.updateCallLogDB();
        // One refresh that brings in a new call raises the revision by exactly one.
        AppRun.waitUntil(() -> data.getCallLogProvider().getRevision() == 1);
        assertFalse(callLogNumbers().isEmpty());
    }

    @Test
    public void serverContactsKeepTheirFlagsCountersAndNamesAndAnEmptyListIsRefused() throws Exception {
        java.io.File dir = RuntimeEnvironment.getApplication().getCacheDir();
        java.nio.file.Files.writeString(new java.io.File(dir, "empty.json").toPath(), "{\"contacts\":[]}");
        // A contacts file whose list is empty is rejected with false.
        assertFalse(data.updateRollloContacts(new com.garravo.dialer.data.io.FileDescriptor(1, dir.getPath(), "empty.json")));
        // over 8 KB, with the two bytes of the name's "ë" on either side of the 8192nd
        String filler = "{\"contacts\":[{\"RollloId\":6,\"Name\":\"";
        // The 35-character head, 8129 x's and the 27-character tail add up to 8191 ASCII bytes, so
        // the two UTF-8 bytes of "ë" are bytes 8192 and 8193.
        filler += "x".repeat(8191 - filler.length() - "\"},{\"RollloId\":7,\"Name\":\"Zo".length());
        java.nio.file.Files.writeString(new java.io.File(dir, "c.json").toPath(), filler + "\"},{\"RollloId\":7,\"Name\":\"Zoë Park\","
                + "\"HasPhoneNum\":true,\"IsStarred\":true,\"TimesContacted\":3,\"LastContacted\":1700000000000,"
                + "\"Phones\":[{\"type\":2,\"value\":\"+447700900321\"}]}]}");
        assertTrue(data.updateRollloContacts(new com.garravo.dialer.data.io.FileDescriptor(1, dir.getPath(), "c.json")));
        com.garravo.dialer.data.contact.Contact zoe = data.getContactsProvider().findContactByID(7, null).load();
        assertEquals("Zoë Park", zoe.getNames().getSecondaryName());
        // No avatar was given in the file, so its flag must stay clear while the other two flags
        // are kept.
        assertTrue(zoe.getFlags().hasPhoneNumber() && zoe.getFlags().isStarred() && !zoe.getFlags().hasAvatar());
        assertEquals(3, zoe.getCounters().getTimesContacted());
        assertEquals(1700000000000L, zoe.getCounters().getLastContacted());
    }
}
