// Stand-in for the phone's own contacts and call log: installs PhoneContactsProvider and
// PhoneCallLogProvider into Robolectric and fills them. Used only by the app's start class and its
// tests; it is not part of the app.
package com.garravo.dialer.phone;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Installs the stand-in address book and call log and adds rows the way a phone would: every row
 * goes in through ContentResolver, so the providers do the work and send the change notifications.
 * Call from inside a Robolectric test (or the start class running under Robolectric).
 */
public final class Phone {

    /** Phone types given to a contact's numbers by position; later numbers are TYPE_OTHER. */
    private static final int[] PHONE_TYPES = {
            CommonDataKinds.Phone.TYPE_MOBILE, CommonDataKinds.Phone.TYPE_WORK,
            CommonDataKinds.Phone.TYPE_HOME, };

    /** Data kinds that updateContact replaces; group memberships are kept. */
    private static final String[] CONTACT_KINDS = {
            StructuredName.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
            Email.CONTENT_ITEM_TYPE, Organization.CONTENT_ITEM_TYPE, };

    /** Where loadSample() reads the sample unless the system property "phone.sample" says. */
    public static final String SAMPLE_PATH = "stubs/phone/sample.json";

    private Phone() {
    }

    private static PhoneContactsProvider contacts;
    private static PhoneCallLogProvider callLog;

    /**
     * Registers a new, empty contacts provider for "com.android.contacts" and call log for
     * "call_log", after closing the databases of the ones installed before (e.g. by an earlier
     * test).
     */
    public static void install() {
        shutdown();
        contacts = Robolectric.setupContentProvider(PhoneContactsProvider.class,
                ContactsContract.AUTHORITY);
        callLog = Robolectric.setupContentProvider(PhoneCallLogProvider.class, CallLog.AUTHORITY);
    }

    /** Closes the databases of the installed providers (e.g. in a test's @After). */
    public static void shutdown() {
        if (contacts != null) {
            contacts.shutdown();
            contacts = null;
        }
        if (callLog != null) {
            callLog.shutdown();
            callLog = null;
        }
    }

    // ---------------------------------------------------------------- contacts

    /**
     * Adds a contact: one raw contact (no account, as a phone-only contact) with a structured name,
     * the numbers (first mobile and primary, then work, home, other), an email and an organisation.
     * Any of name, title, company, email may be null. Returns the contact id (Contacts._ID).
     */
    public static long addContact(String name, String title, String company, String email,
            String... numbers) {
        ContentValues raw = new ContentValues();
        raw.putNull(RawContacts.ACCOUNT_TYPE);
        raw.putNull(RawContacts.ACCOUNT_NAME);
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValues(raw).build());
        for (ContentValues row : dataRows(name, title, company, email, numbers)) {
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValues(row)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .build());
        }
        ContentProviderResult[] results = applyBatch(ops);
        return contactIdOf(ContentUris.parseId(results[0].uri));
    }

    /**
     * Replaces the contact's name, numbers, email and organisation with the ones given (null or no
     * numbers removes them), on its first raw contact. Group memberships and accounts stay.
     */
    public static void updateContact(long contactId, String name, String title, String company,
            String email, String... numbers) {
        long rawId = firstRawContact(contactId);
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        String[] args = new String[CONTACT_KINDS.length + 1];
        args[0] = String.valueOf(rawId);
        System.arraycopy(CONTACT_KINDS, 0, args, 1, CONTACT_KINDS.length);
        ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
                .withSelection(Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE
                        + " IN (?, ?, ?, ?)", args)
                .build());
        for (ContentValues row : dataRows(name, title, company, email, numbers)) {
            row.put(Data.RAW_CONTACT_ID, rawId);
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValues(row).build());
        }
        applyBatch(ops);
    }

    /** Deletes the contact as the Contacts app does: its raw contacts are marked deleted. */
    public static void deleteContact(long contactId) {
        resolver().delete(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId), null, null);
    }

    /** Stars or unstars the contact (Contacts.STARRED). */
    public static void setStarred(long contactId, boolean starred) {
        ContentValues v = new ContentValues();
        v.put(Contacts.STARRED, starred ? 1 : 0);
        resolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId), v, null, null);
    }

    /**
     * Links a raw contact of another account (e.g. "com.whatsapp", "com.google") to the contact,
     * as the phone aggregates a synced contact with a local one. Returns the raw contact id.
     */
    public static long addAccount(long contactId, String accountType, String accountName) {
        ContentValues v = new ContentValues();
        v.put(RawContacts.CONTACT_ID, contactId);
        v.put(RawContacts.ACCOUNT_TYPE, accountType);
        v.put(RawContacts.ACCOUNT_NAME, accountName);
        return ContentUris.parseId(resolver().insert(RawContacts.CONTENT_URI, v));
    }

    /** Adds a contact group; returns its id (Groups._ID). */
    public static long addGroup(String title) {
        ContentValues v = new ContentValues();
        v.put(Groups.TITLE, title);
        return ContentUris.parseId(resolver().insert(Groups.CONTENT_URI, v));
    }

    /** Puts the contact (its first raw contact) in the group. */
    public static void addToGroup(long contactId, long groupId) {
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, firstRawContact(contactId));
        v.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
        v.put(GroupMembership.GROUP_ROW_ID, groupId);
        resolver().insert(Data.CONTENT_URI, v);
    }

    // ---------------------------------------------------------------- calls

    /**
     * Logs a call as the phone does: type is Calls.INCOMING_TYPE, OUTGOING_TYPE or MISSED_TYPE, date
     * in ms, duration in seconds. The name, number type and label of a contact with that number
     * (found through PhoneLookup) are cached on the row, as the phone caches them. Returns the call
     * id.
     */
    public static long addCall(String number, int type, long date, long durationSeconds) {
        ContentValues v = new ContentValues();
        v.put(Calls.NUMBER, number);
        v.put(Calls.TYPE, type);
        v.put(Calls.DATE, date);
        v.put(Calls.DURATION, durationSeconds);
        if (number != null && !number.isEmpty()) {
            Uri lookup = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            String[] projection = { PhoneLookup.DISPLAY_NAME, PhoneLookup.TYPE, PhoneLookup.LABEL };
            try (Cursor c = resolver().query(lookup, projection, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    v.put(Calls.CACHED_NAME, c.getString(0));
                    v.put(Calls.CACHED_NUMBER_TYPE, c.getInt(1));
                    v.put(Calls.CACHED_NUMBER_LABEL, c.getString(2));
                }
            }
        }
        return ContentUris.parseId(resolver().insert(Calls.CONTENT_URI, v));
    }

    // ---------------------------------------------------------------- sample

    /** Fills both providers from the sample file, with call dates counted back from now. */
    public static void loadSample() {
        loadSample(System.currentTimeMillis());
    }

    /**
     * Fills both providers from the sample file (the system property "phone.sample", else
     * SAMPLE_PATH relative to the working directory, which is the project's under Maven).
     */
    public static void loadSample(long now) {
        File file = new File(System.getProperty("phone.sample", SAMPLE_PATH));
        try {
            loadSample(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), now);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the phone sample " + file.getAbsolutePath(), e);
        }
    }

    /**
     * Fills both providers from sample JSON: {"groups": [title...], "contacts": [{"name", "title",
     * "company", "email", "phones": [...], "groups": [...], "starred", "accounts": [{"type",
     * "name"}]}...], "calls": [{"number", "type": "in"|"out"|"missed", "duration", and either
     * "daysAgo" with "at": "HH:mm", or "minutesAgo"}...]}. Calls are logged oldest first.
     */
    public static void loadSample(String json, long now) {
        try {
            JSONObject sample = new JSONObject(json);
            Map<String, Long> groups = new HashMap<>();
            JSONArray groupTitles = sample.optJSONArray("groups");
            for (int i = 0; groupTitles != null && i < groupTitles.length(); i++) {
                groups.put(groupTitles.getString(i), addGroup(groupTitles.getString(i)));
            }
            JSONArray contacts = sample.optJSONArray("contacts");
            for (int i = 0; contacts != null && i < contacts.length(); i++) {
                addSampleContact(contacts.getJSONObject(i), groups);
            }
            JSONArray calls = sample.optJSONArray("calls");
            List<Object[]> log = new ArrayList<>();
            for (int i = 0; calls != null && i < calls.length(); i++) {
                JSONObject call = calls.getJSONObject(i);
                log.add(new Object[] { callDate(call, now), call });
            }
            log.sort((a, b) -> Long.compare((Long) a[0], (Long) b[0]));
            for (Object[] entry : log) {
                JSONObject call = (JSONObject) entry[1];
                addCall(call.getString("number"), callType(call.get("type")), (Long) entry[0],
                        call.optLong("duration", 0));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad phone sample: " + e.getMessage(), e);
        }
    }

    private static void addSampleContact(JSONObject c, Map<String, Long> groups)
            throws JSONException {
        JSONArray phones = c.optJSONArray("phones");
        String[] numbers = new String[phones == null ? 0 : phones.length()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = phones.getString(i);
        }
        long id = addContact(text(c, "name"), text(c, "title"), text(c, "company"), text(c, "email"),
                numbers);
        if (c.optBoolean("starred", false)) {
            setStarred(id, true);
        }
        JSONArray memberOf = c.optJSONArray("groups");
        for (int i = 0; memberOf != null && i < memberOf.length(); i++) {
            Long gid = groups.get(memberOf.getString(i));
            if (gid == null) {
                throw new JSONException("Unknown group " + memberOf.getString(i));
            }
            addToGroup(id, gid);
        }
        JSONArray accounts = c.optJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            addAccount(id, account.getString("type"), account.getString("name"));
        }
    }

    private static long callDate(JSONObject call, long now) throws JSONException {
        if (call.has("minutesAgo")) {
            return now - call.getLong("minutesAgo") * 60_000L;
        }
        String[] at = call.getString("at").split(":");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        cal.add(Calendar.DAY_OF_MONTH, -call.getInt("daysAgo"));
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(at[0].trim()));
        cal.set(Calendar.MINUTE, Integer.parseInt(at[1].trim()));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    private static int callType(Object type) throws JSONException {
        if (type instanceof Number) {
            return ((Number) type).intValue();
        }
        switch (String.valueOf(type)) {
            case "in":
                return Calls.INCOMING_TYPE;
            case "out":
                return Calls.OUTGOING_TYPE;
            case "missed":
                return Calls.MISSED_TYPE;
            default:
                throw new JSONException("Unknown call type " + type);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> ops) {
        try {
            return resolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            throw new IllegalStateException("Contacts batch failed", e);
        }
    }

    /** Data rows for a contact, without RAW_CONTACT_ID. */
    private static List<ContentValues> dataRows(String name, String title, String company,
            String email, String... numbers) {
        List<ContentValues> rows = new ArrayList<>();
        if (name != null) {
            ContentValues v = kind(StructuredName.CONTENT_ITEM_TYPE);
            v.put(StructuredName.DISPLAY_NAME, name);
            rows.add(v);
        }
        for (int i = 0; numbers != null && i < numbers.length; i++) {
            ContentValues v = kind(CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            v.put(CommonDataKinds.Phone.NUMBER, numbers[i]);
            v.put(CommonDataKinds.Phone.TYPE,
                    i < PHONE_TYPES.length ? PHONE_TYPES[i] : CommonDataKinds.Phone.TYPE_OTHER);
            if (i == 0) {
                v.put(Data.IS_PRIMARY, 1);
                v.put(Data.IS_SUPER_PRIMARY, 1);
            }
            rows.add(v);
        }
        if (email != null) {
            ContentValues v = kind(Email.CONTENT_ITEM_TYPE);
            v.put(Email.ADDRESS, email);
            v.put(Email.TYPE, company != null ? Email.TYPE_WORK : Email.TYPE_HOME);
            rows.add(v);
        }
        if (title != null || company != null) {
            ContentValues v = kind(Organization.CONTENT_ITEM_TYPE);
            v.put(Organization.COMPANY, company);
            v.put(Organization.TITLE, title);
            v.put(Organization.TYPE, Organization.TYPE_WORK);
            rows.add(v);
        }
        return rows;
    }

    private static ContentValues kind(String mimetype) {
        ContentValues v = new ContentValues();
        v.put(Data.MIMETYPE, mimetype);
        return v;
    }

    private static long contactIdOf(long rawId) {
        try (Cursor c = resolver().query(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawId),
                new String[] { RawContacts.CONTACT_ID }, null, null, null)) {
            if (c == null || !c.moveToFirst()) {
                throw new IllegalStateException("No raw contact " + rawId);
            }
            return c.getLong(0);
        }
    }

    private static long firstRawContact(long contactId) {
        try (Cursor c = resolver().query(RawContacts.CONTENT_URI,
                new String[] { RawContacts._ID },
                RawContacts.CONTACT_ID + " = ? AND " + RawContacts.DELETED + " = 0",
                new String[] { String.valueOf(contactId) }, RawContacts._ID)) {
            if (c == null || !c.moveToFirst()) {
                throw new IllegalArgumentException("No contact " + contactId);
            }
            return c.getLong(0);
        }
    }

    private static String text(JSONObject o, String key) throws JSONException {
        return o.isNull(key) ? null : o.getString(key);
    }
}
