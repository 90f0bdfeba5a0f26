// Stand-in for the phone's own contacts provider (ContactsContract, authority "com.android.contacts").
// Used only by the app's start class and its tests under Robolectric; it is not part of the app.
package com.garravo.dialer.phone;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Address book laid out like the real provider in spirit, in an in-memory SQLite database.
 *
 * <p>Tables: {@code contacts} (one row per aggregated contact: _id, lookup), {@code raw_contacts}
 * (_id, contact_id, account_type, account_name, deleted, starred, custom_ringtone,
 * times_contacted, last_time_contacted), {@code data} (_id, raw_contact_id, mimetype, is_primary,
 * is_super_primary, data1..data15, plus min_match for phone lookups) and {@code contact_groups}
 * (_id, title, deleted). Contacts, Data, Phone, Email and PhoneLookup are answered from views over
 * them, so the selections, arguments and sort orders a caller passes run as real SQL.
 *
 * <p>As on a device, deleting a contact or raw contact only sets raw_contacts.deleted = 1 (unless
 * the URI carries caller_is_syncadapter=true); a contact whose raw contacts are all deleted leaves
 * the Contacts view, and its data rows leave the Data views. A raw contact inserted with a
 * CONTACT_ID joins that contact (the stand-in's way of aggregating); otherwise a new contact is made.
 * Every change notifies the changed row's URI and, for data rows, the owning raw contact's URI, so
 * observers of RawContacts.CONTENT_URI (with descendants) fire. In applyBatch the notifications are
 * sent once each, after the batch commits.
 */
@SuppressWarnings("deprecation") // TIMES_CONTACTED, LAST_TIME_CONTACTED, PhoneNumberUtils.compare
public class PhoneContactsProvider extends ContentProvider {

    static final String T_CONTACTS = "contacts";
    static final String T_RAW = "raw_contacts";
    static final String T_DATA = "data";
    static final String T_GROUPS = "contact_groups";
    static final String V_CONTACTS = "view_contacts";
    static final String V_DATA = "view_data";
    static final String V_LOOKUP = "view_phone_lookup";

    /** Last seven digits of a phone row's number, to find lookup candidates quickly. */
    static final String MIN_MATCH = "min_match";
    /** raw_contacts.deleted, also carried by view_data. */
    static final String DELETED = RawContacts.DELETED;

    private static final String[] DATA_COLUMNS = {
            Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5, Data.DATA6, Data.DATA7,
            Data.DATA8, Data.DATA9, Data.DATA10, Data.DATA11, Data.DATA12, Data.DATA13, Data.DATA14,
            Data.DATA15, };

    private static final int CONTACTS = 1;
    private static final int CONTACTS_ID = 2;
    private static final int RAW = 3;
    private static final int RAW_ID = 4;
    private static final int DATA = 5;
    private static final int DATA_ID = 6;
    private static final int PHONES = 7;
    private static final int PHONES_ID = 8;
    private static final int EMAILS = 9;
    private static final int EMAILS_ID = 10;
    private static final int GROUPS = 11;
    private static final int GROUPS_ID = 12;
    private static final int LOOKUP = 13;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/#", CONTACTS_ID);
        // The lookup key segment is ignored here and only the trailing id picks the contact. The
        // platform provider checks the key against that id and, when they differ, finds the
        // contact by its key. A lookup URI with a key and no id, which the platform accepts, gives
        // Unknown URI here.
        MATCHER.addURI(a, "contacts/lookup/*/#", CONTACTS_ID);
        MATCHER.addURI(a, "raw_contacts", RAW);
        MATCHER.addURI(a, "raw_contacts/#", RAW_ID);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "data/#", DATA_ID);
        MATCHER.addURI(a, "data/phones", PHONES);
        MATCHER.addURI(a, "data/phones/#", PHONES_ID);
        MATCHER.addURI(a, "data/emails", EMAILS);
        MATCHER.addURI(a, "data/emails/#", EMAILS_ID);
        MATCHER.addURI(a, "groups", GROUPS);
        MATCHER.addURI(a, "groups/#", GROUPS_ID);
        MATCHER.addURI(a, "phone_lookup/*", LOOKUP);
    }

    /** Contact-level columns that an update of contacts/# passes on to the contact's raw contacts. */
    private static final String[] CONTACT_OPTIONS = {
            Contacts.STARRED, Contacts.CUSTOM_RINGTONE, Contacts.TIMES_CONTACTED,
            Contacts.LAST_TIME_CONTACTED, };

    private SQLiteOpenHelper helper;
    private final ThreadLocal<Set<Uri>> pendingNotifications = new ThreadLocal<>();

    @Override
    public boolean onCreate() {
        helper = new Db(getContext());
        return true;
    }

    /** Closes the database; a later call starts a new, empty one. */
    @Override
    public void shutdown() {
        helper.close();
    }

    // ---------------------------------------------------------------- query

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = match(uri);
        String[] target = match == LOOKUP ? lookupTarget(uri) : target(match, uri, true);
        Cursor cursor = helper.getReadableDatabase().query(target[0], projection,
                DatabaseUtils.concatenateWhere(target[1], selection), selectionArgs, null, null,
                sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** Table or view and the row filter the URI itself stands for. */
    private static String[] target(int match, Uri uri, boolean liveOnly) {
        String live = liveOnly ? DELETED + " = 0" : null;
        switch (match) {
            case CONTACTS:
                return new String[] { V_CONTACTS, null };
            case CONTACTS_ID:
                return new String[] { V_CONTACTS, Contacts._ID + " = " + ContentUris.parseId(uri) };
            case RAW:
                return new String[] { T_RAW, null };
            case RAW_ID:
                return new String[] { T_RAW, RawContacts._ID + " = " + ContentUris.parseId(uri) };
            case DATA:
                return new String[] { V_DATA, live };
            case DATA_ID:
                return new String[] { V_DATA, and(live, Data._ID + " = " + ContentUris.parseId(uri)) };
            case PHONES:
                return new String[] { V_DATA, and(live, isKind(Phone.CONTENT_ITEM_TYPE)) };
            case PHONES_ID:
                return new String[] { V_DATA, and(and(live, isKind(Phone.CONTENT_ITEM_TYPE)),
                        Data._ID + " = " + ContentUris.parseId(uri)) };
            case EMAILS:
                return new String[] { V_DATA, and(live, isKind(Email.CONTENT_ITEM_TYPE)) };
            case EMAILS_ID:
                return new String[] { V_DATA, and(and(live, isKind(Email.CONTENT_ITEM_TYPE)),
                        Data._ID + " = " + ContentUris.parseId(uri)) };
            case GROUPS:
                return new String[] { T_GROUPS, null };
            case GROUPS_ID:
                return new String[] { T_GROUPS, Groups._ID + " = " + ContentUris.parseId(uri) };
            default:
                throw new UnsupportedOperationException("Not supported here: " + uri);
        }
    }

    /**
     * PhoneLookup.CONTENT_FILTER_URI/number: the phone rows whose number is the same number, with
     * formatting ignored (PhoneNumberUtils.compare, the loose comparison the platform uses).
     */
    private String[] lookupTarget(Uri uri) {
        String number = uri.getLastPathSegment();
        List<Long> ids = new ArrayList<>();
        String sql = "SELECT d." + Data._ID + ", d." + Phone.NUMBER + " FROM " + T_DATA + " d JOIN "
                + T_RAW + " r ON r." + RawContacts._ID + " = d." + Data.RAW_CONTACT_ID
                + " WHERE r." + DELETED + " = 0 AND d." + Data.MIMETYPE + " = ? AND d." + MIN_MATCH
                + " = ?";
        try (Cursor c = helper.getReadableDatabase().rawQuery(sql,
                new String[] { Phone.CONTENT_ITEM_TYPE, minMatch(number) })) {
            while (c.moveToNext()) {
                if (PhoneNumberUtils.compare(number, c.getString(1))) {
                    ids.add(c.getLong(0));
                }
            }
        }
        return new String[] { V_LOOKUP, PhoneLookup.DATA_ID + " IN (" + join(ids) + ")" };
    }

    // ---------------------------------------------------------------- insert

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        switch (match(uri)) {
            case RAW:
                return insertRawContact(v);
            case DATA:
                return insertData(v);
            case GROUPS: {
                long id = helper.getWritableDatabase().insertOrThrow(T_GROUPS, Groups.TITLE, v);
                Uri row = ContentUris.withAppendedId(Groups.CONTENT_URI, id);
                notifyChange(row);
                return row;
            }
            default:
                // As on a device: contacts are made by inserting raw contacts.
                throw new UnsupportedOperationException("Insert not supported here: " + uri);
        }
    }

    private Uri insertRawContact(ContentValues v) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long rawId;
        db.beginTransaction();
        try {
            Long contactId = v.getAsLong(RawContacts.CONTACT_ID);
            boolean newContact = contactId == null;
            if (newContact) {
                contactId = db.insertOrThrow(T_CONTACTS, Contacts.LOOKUP_KEY, new ContentValues());
            } else if (count(db, T_CONTACTS, Contacts._ID + " = " + contactId) == 0) {
                throw new IllegalArgumentException("No contact " + contactId);
            }
            v.put(RawContacts.CONTACT_ID, contactId);
            rawId = db.insertOrThrow(T_RAW, null, v);
            if (newContact) {
                ContentValues lookup = new ContentValues();
                lookup.put(Contacts.LOOKUP_KEY, "0r" + rawId);
                db.update(T_CONTACTS, lookup, Contacts._ID + " = " + contactId, null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        Uri row = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawId);
        notifyChange(row);
        return row;
    }

    private Uri insertData(ContentValues v) {
        Long rawId = v.getAsLong(Data.RAW_CONTACT_ID);
        String mimetype = v.getAsString(Data.MIMETYPE);
        if (rawId == null || mimetype == null) {
            throw new IllegalArgumentException("raw_contact_id and mimetype are required");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (count(db, T_RAW, RawContacts._ID + " = " + rawId) == 0) {
            throw new IllegalArgumentException("No raw contact " + rawId);
        }
        Integer superPrimary = v.getAsInteger(Data.IS_SUPER_PRIMARY);
        // Here the contact's other rows of the same mimetype keep their own primary and
        // super-primary flags. The platform provider clears those flags on the other rows when a
        // new row is made super-primary, so only one row of that kind stays super-primary.
        if (superPrimary != null && superPrimary != 0) {
            v.put(Data.IS_PRIMARY, 1);
        }
        if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
            v.put(MIN_MATCH, minMatch(v.getAsString(Phone.NUMBER)));
        }
        long id = db.insertOrThrow(T_DATA, null, v);
        Uri row = ContentUris.withAppendedId(Data.CONTENT_URI, id);
        notifyChange(row);
        notifyChange(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawId));
        return row;
    }

    // ---------------------------------------------------------------- update

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = match(uri);
        switch (match) {
            case CONTACTS_ID: {
                for (String key : values.keySet()) {
                    if (!List.of(CONTACT_OPTIONS).contains(key)) {
                        throw new IllegalArgumentException("Cannot update contact column " + key);
                    }
                }
                // Times contacted and last time contacted are stored and reported back here as the
                // maximum over the live raw contacts. The platform provider, from Android 10 on,
                // reports times contacted as 0 whatever is written.
                long contactId = ContentUris.parseId(uri);
                String where = DatabaseUtils.concatenateWhere(RawContacts.CONTACT_ID + " = "
                        + contactId + " AND " + DELETED + " = 0", selection);
                List<Long> raws = ids(db, T_RAW, RawContacts._ID, where, selectionArgs);
                int n = db.update(T_RAW, values, RawContacts._ID + " IN (" + join(raws) + ")", null);
                notifyRows(RawContacts.CONTENT_URI, raws);
                if (n > 0) {
                    notifyChange(uri);
                }
                return n;
            }
            case RAW:
            case RAW_ID: {
                String where = DatabaseUtils.concatenateWhere(target(match, uri, false)[1], selection);
                List<Long> raws = ids(db, T_RAW, RawContacts._ID, where, selectionArgs);
                int n = db.update(T_RAW, values, RawContacts._ID + " IN (" + join(raws) + ")", null);
                notifyRows(RawContacts.CONTENT_URI, raws);
                return n;
            }
            case DATA:
            case DATA_ID:
            case PHONES:
            case PHONES_ID:
            case EMAILS:
            case EMAILS_ID: {
                String where = DatabaseUtils.concatenateWhere(target(match, uri, false)[1], selection);
                List<Long> rows = ids(db, V_DATA, Data._ID, where, selectionArgs);
                List<Long> raws = ids(db, V_DATA, Data.RAW_CONTACT_ID, where, selectionArgs);
                String inRows = Data._ID + " IN (" + join(rows) + ")";
                int n;
                db.beginTransaction();
                try {
                    n = db.update(T_DATA, values, inRows, null);
                    refreshMinMatch(db, inRows);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                notifyRows(Data.CONTENT_URI, rows);
                notifyRows(RawContacts.CONTENT_URI, raws);
                return n;
            }
            case GROUPS:
            case GROUPS_ID: {
                String where = DatabaseUtils.concatenateWhere(target(match, uri, false)[1], selection);
                List<Long> groups = ids(db, T_GROUPS, Groups._ID, where, selectionArgs);
                int n = db.update(T_GROUPS, values, Groups._ID + " IN (" + join(groups) + ")", null);
                notifyRows(Groups.CONTENT_URI, groups);
                return n;
            }
            default:
                throw new UnsupportedOperationException("Update not supported here: " + uri);
        }
    }

    // ---------------------------------------------------------------- delete

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        boolean syncAdapter = uri.getBooleanQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER,
                false);
        int match = match(uri);
        switch (match) {
            case CONTACTS_ID: {
                String where = DatabaseUtils.concatenateWhere(RawContacts.CONTACT_ID + " = "
                        + ContentUris.parseId(uri), selection);
                int n = deleteRawContacts(db, ids(db, T_RAW, RawContacts._ID, where, selectionArgs),
                        syncAdapter);
                if (n > 0) {
                    notifyChange(uri);
                }
                return n;
            }
            case RAW:
            case RAW_ID: {
                String where = DatabaseUtils.concatenateWhere(target(match, uri, false)[1], selection);
                return deleteRawContacts(db, ids(db, T_RAW, RawContacts._ID, where, selectionArgs),
                        syncAdapter);
            }
            case DATA:
            case DATA_ID:
            case PHONES:
            case PHONES_ID:
            case EMAILS:
            case EMAILS_ID: {
                String where = DatabaseUtils.concatenateWhere(target(match, uri, false)[1], selection);
                List<Long> rows = ids(db, V_DATA, Data._ID, where, selectionArgs);
                List<Long> raws = ids(db, V_DATA, Data.RAW_CONTACT_ID, where, selectionArgs);
                int n = db.delete(T_DATA, Data._ID + " IN (" + join(rows) + ")", null);
                notifyRows(Data.CONTENT_URI, rows);
                notifyRows(RawContacts.CONTENT_URI, raws);
                return n;
            }
            case GROUPS:
            case GROUPS_ID: {
                String where = DatabaseUtils.concatenateWhere(target(match, uri, false)[1], selection);
                List<Long> groups = ids(db, T_GROUPS, Groups._ID, where, selectionArgs);
                String inRows = Groups._ID + " IN (" + join(groups) + ")";
                int n;
                if (syncAdapter) {
                    n = db.delete(T_GROUPS, inRows, null);
                } else {
                    ContentValues deleted = new ContentValues();
                    deleted.put(Groups.DELETED, 1);
                    n = db.update(T_GROUPS, deleted, inRows, null);
                }
                notifyRows(Groups.CONTENT_URI, groups);
                return n;
            }
            default:
                throw new UnsupportedOperationException("Delete not supported here: " + uri);
        }
    }

    /** Marks raw contacts deleted, or, for a sync adapter, removes them with their data. */
    private int deleteRawContacts(SQLiteDatabase db, List<Long> raws, boolean syncAdapter) {
        String inRaws = " IN (" + join(raws) + ")";
        int n;
        db.beginTransaction();
        try {
            if (syncAdapter) {
                db.delete(T_DATA, Data.RAW_CONTACT_ID + inRaws, null);
                n = db.delete(T_RAW, RawContacts._ID + inRaws, null);
                db.delete(T_CONTACTS, "NOT EXISTS (SELECT 1 FROM " + T_RAW + " r WHERE r."
                        + RawContacts.CONTACT_ID + " = " + T_CONTACTS + "." + Contacts._ID + ")", null);
            } else {
                ContentValues deleted = new ContentValues();
                deleted.put(DELETED, 1);
                n = db.update(T_RAW, deleted, RawContacts._ID + inRaws, null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyRows(RawContacts.CONTENT_URI, raws);
        return n;
    }

    // ---------------------------------------------------------------- batch, type

    /** Runs the batch in one transaction and sends each notification once, after it commits. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = helper.getWritableDatabase();
        Set<Uri> pending = new LinkedHashSet<>();
        pendingNotifications.set(pending);
        ContentProviderResult[] results;
        db.beginTransaction();
        try {
            results = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            pendingNotifications.remove();
        }
        for (Uri uri : pending) {
            notifyChange(uri);
        }
        return results;
    }

    @Override
    public String getType(Uri uri) {
        switch (match(uri)) {
            case CONTACTS:
                return Contacts.CONTENT_TYPE;
            case CONTACTS_ID:
                return Contacts.CONTENT_ITEM_TYPE;
            case RAW:
                return RawContacts.CONTENT_TYPE;
            case RAW_ID:
                return RawContacts.CONTENT_ITEM_TYPE;
            case DATA:
                return Data.CONTENT_TYPE;
            case DATA_ID:
                try (Cursor c = helper.getReadableDatabase().query(T_DATA,
                        new String[] { Data.MIMETYPE }, Data._ID + " = " + ContentUris.parseId(uri),
                        null, null, null, null)) {
                    return c.moveToFirst() ? c.getString(0) : null;
                }
            case PHONES:
                return Phone.CONTENT_TYPE;
            case PHONES_ID:
                return Phone.CONTENT_ITEM_TYPE;
            case EMAILS:
                return Email.CONTENT_TYPE;
            case EMAILS_ID:
                return Email.CONTENT_ITEM_TYPE;
            case GROUPS:
                return Groups.CONTENT_TYPE;
            case GROUPS_ID:
                return Groups.CONTENT_ITEM_TYPE;
            case LOOKUP:
                return PhoneLookup.CONTENT_TYPE;
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    private void notifyChange(Uri uri) {
        Set<Uri> pending = pendingNotifications.get();
        if (pending != null) {
            pending.add(uri);
        } else {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    private void notifyRows(Uri base, List<Long> ids) {
        for (long id : new LinkedHashSet<>(ids)) {
            notifyChange(ContentUris.withAppendedId(base, id));
        }
    }

    private static List<Long> ids(SQLiteDatabase db, String table, String column, String where,
            String[] args) {
        List<Long> ids = new ArrayList<>();
        try (Cursor c = db.query(true, table, new String[] { column }, where, args, null, null,
                null, null)) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }

    private static long count(SQLiteDatabase db, String table, String where) {
        return DatabaseUtils.queryNumEntries(db, table, where);
    }

    /** Recomputes min_match for the phone rows among the given data rows. */
    private static void refreshMinMatch(SQLiteDatabase db, String where) {
        try (Cursor c = db.query(T_DATA, new String[] { Data._ID, Phone.NUMBER },
                DatabaseUtils.concatenateWhere(where, isKind(Phone.CONTENT_ITEM_TYPE)), null, null,
                null, null)) {
            while (c.moveToNext()) {
                ContentValues v = new ContentValues();
                v.put(MIN_MATCH, minMatch(c.getString(1)));
                db.update(T_DATA, v, Data._ID + " = " + c.getLong(0), null);
            }
        }
    }

    /** The digits of a number, at most the last seven: formatting and country prefixes drop out. */
    static String minMatch(String number) {
        StringBuilder digits = new StringBuilder();
        if (number != null) {
            for (char ch : number.toCharArray()) {
                if (ch >= '0' && ch <= '9') {
                    digits.append(ch);
                }
            }
        }
        return digits.length() > 7 ? digits.substring(digits.length() - 7) : digits.toString();
    }

    private static String isKind(String mimetype) {
        return Data.MIMETYPE + " = " + DatabaseUtils.sqlEscapeString(mimetype);
    }

    private static String and(String a, String b) {
        return DatabaseUtils.concatenateWhere(a, b);
    }

    private static String join(List<Long> ids) {
        if (ids.isEmpty()) {
            return "NULL";
        }
        StringBuilder sb = new StringBuilder();
        for (long id : ids) {
            sb.append(sb.length() == 0 ? "" : ",").append(id);
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- schema

    private static final class Db extends SQLiteOpenHelper {

        Db(Context context) {
            super(context, null, null, 1); // in memory: a fresh address book per provider
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + T_CONTACTS + " ("
                    + Contacts._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + Contacts.LOOKUP_KEY + " TEXT)");
            db.execSQL("CREATE TABLE " + T_RAW + " ("
                    + RawContacts._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + RawContacts.CONTACT_ID + " INTEGER NOT NULL, "
                    + RawContacts.ACCOUNT_TYPE + " TEXT, "
                    + RawContacts.ACCOUNT_NAME + " TEXT, "
                    + DELETED + " INTEGER NOT NULL DEFAULT 0, "
                    + RawContacts.STARRED + " INTEGER NOT NULL DEFAULT 0, "
                    + RawContacts.CUSTOM_RINGTONE + " TEXT, "
                    + RawContacts.TIMES_CONTACTED + " INTEGER NOT NULL DEFAULT 0, "
                    + RawContacts.LAST_TIME_CONTACTED + " INTEGER)");
            StringBuilder data = new StringBuilder("CREATE TABLE " + T_DATA + " ("
                    + Data._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + Data.RAW_CONTACT_ID + " INTEGER NOT NULL, "
                    + Data.MIMETYPE + " TEXT NOT NULL, "
                    + Data.IS_PRIMARY + " INTEGER NOT NULL DEFAULT 0, "
                    + Data.IS_SUPER_PRIMARY + " INTEGER NOT NULL DEFAULT 0, ");
            for (String column : DATA_COLUMNS) {
                data.append(column).append(" TEXT, ");
            }
            data.append(MIN_MATCH).append(" TEXT)");
            db.execSQL(data.toString());
            db.execSQL("CREATE TABLE " + T_GROUPS + " ("
                    + Groups._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + Groups.TITLE + " TEXT, "
                    + Groups.DELETED + " INTEGER NOT NULL DEFAULT 0)");

            // Contacts: one row per contact with at least one raw contact not deleted. The name
            // comes, as on a device, from the structured name, else the company, email or number.
            db.execSQL("CREATE VIEW " + V_CONTACTS + " AS SELECT "
                    + "c." + Contacts._ID + " AS " + Contacts._ID + ", "
                    + "c." + Contacts.LOOKUP_KEY + " AS " + Contacts.LOOKUP_KEY + ", "
                    + "COALESCE(" + first(StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME)
                    + ", " + first(Organization.CONTENT_ITEM_TYPE, Organization.COMPANY)
                    + ", " + first(Email.CONTENT_ITEM_TYPE, Email.ADDRESS)
                    + ", " + first(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER)
                    + ") AS " + Contacts.DISPLAY_NAME + ", "
                    + "NULL AS " + Contacts.PHOTO_ID + ", "
                    + "NULL AS " + Contacts.PHOTO_URI + ", "
                    + "NULL AS " + Contacts.PHOTO_THUMBNAIL_URI + ", "
                    + "EXISTS (SELECT 1 FROM " + T_DATA + " d WHERE d." + Data.RAW_CONTACT_ID
                    + " IN (" + liveRaws() + ") AND d." + isKind(Phone.CONTENT_ITEM_TYPE)
                    + ") AS " + Contacts.HAS_PHONE_NUMBER + ", "
                    + rawAggregate("MAX", RawContacts.TIMES_CONTACTED) + " AS "
                    + Contacts.TIMES_CONTACTED + ", "
                    + rawAggregate("MAX", RawContacts.LAST_TIME_CONTACTED) + " AS "
                    + Contacts.LAST_TIME_CONTACTED + ", "
                    + rawAggregate("MAX", RawContacts.STARRED) + " AS " + Contacts.STARRED + ", "
                    + rawAggregate("MAX", RawContacts.CUSTOM_RINGTONE) + " AS "
                    + Contacts.CUSTOM_RINGTONE
                    + " FROM " + T_CONTACTS + " c WHERE EXISTS (" + liveRaws() + ")");

            // Data (and Phone, Email): every data row with its raw contact's and contact's columns.
            StringBuilder dataView = new StringBuilder("CREATE VIEW " + V_DATA + " AS SELECT "
                    + "d." + Data._ID + " AS " + Data._ID + ", "
                    + "d." + Data.RAW_CONTACT_ID + " AS " + Data.RAW_CONTACT_ID + ", "
                    + "r." + RawContacts.CONTACT_ID + " AS " + Data.CONTACT_ID + ", "
                    + "r." + RawContacts.ACCOUNT_TYPE + " AS " + RawContacts.ACCOUNT_TYPE + ", "
                    + "r." + RawContacts.ACCOUNT_NAME + " AS " + RawContacts.ACCOUNT_NAME + ", "
                    + "r." + DELETED + " AS " + DELETED + ", "
                    + "d." + Data.MIMETYPE + " AS " + Data.MIMETYPE + ", "
                    + "d." + Data.IS_PRIMARY + " AS " + Data.IS_PRIMARY + ", "
                    + "d." + Data.IS_SUPER_PRIMARY + " AS " + Data.IS_SUPER_PRIMARY + ", ");
            for (String column : DATA_COLUMNS) {
                dataView.append("d.").append(column).append(" AS ").append(column).append(", ");
            }
            // The photo columns copied here are null on every row, because the contacts view
            // always sets them to null; the platform provider fills them for contacts that have a
            // photo. The display name copied here comes from the contacts view, which tries the
            // structured name, then the company, then the email address, then the number. The
            // platform provider ranks its sources differently: it puts a nickname ahead of the
            // company and a phone number ahead of an email address.
            dataView.append("c." + Contacts.LOOKUP_KEY + " AS " + Data.LOOKUP_KEY + ", "
                    + "c." + Contacts.DISPLAY_NAME + " AS " + Data.DISPLAY_NAME + ", "
                    + "c." + Contacts.PHOTO_ID + " AS " + Data.PHOTO_ID + ", "
                    + "c." + Contacts.PHOTO_URI + " AS " + Data.PHOTO_URI + ", "
                    + "c." + Contacts.PHOTO_THUMBNAIL_URI + " AS " + Data.PHOTO_THUMBNAIL_URI + ", "
                    + "c." + Contacts.STARRED + " AS " + Data.STARRED
                    + " FROM " + T_DATA + " d JOIN " + T_RAW + " r ON r." + RawContacts._ID
                    + " = d." + Data.RAW_CONTACT_ID + " LEFT JOIN " + V_CONTACTS + " c ON c."
                    + Contacts._ID + " = r." + RawContacts.CONTACT_ID);
            db.execSQL(dataView.toString());

            // PhoneLookup: one row per phone row of a live contact, named as PhoneLookup names them.
            db.execSQL("CREATE VIEW " + V_LOOKUP + " AS SELECT "
                    + "c." + Contacts._ID + " AS " + PhoneLookup._ID + ", "
                    + "c." + Contacts._ID + " AS " + PhoneLookup.CONTACT_ID + ", "
                    + "d." + Data._ID + " AS " + PhoneLookup.DATA_ID + ", "
                    + "c." + Contacts.LOOKUP_KEY + " AS " + PhoneLookup.LOOKUP_KEY + ", "
                    + "c." + Contacts.DISPLAY_NAME + " AS " + PhoneLookup.DISPLAY_NAME + ", "
                    + "d." + Phone.NUMBER + " AS " + PhoneLookup.NUMBER + ", "
                    + "d." + Phone.TYPE + " AS " + PhoneLookup.TYPE + ", "
                    + "d." + Phone.LABEL + " AS " + PhoneLookup.LABEL + ", "
                    + "c." + Contacts.PHOTO_ID + " AS " + PhoneLookup.PHOTO_ID + ", "
                    + "c." + Contacts.PHOTO_URI + " AS " + PhoneLookup.PHOTO_URI + ", "
                    + "c." + Contacts.PHOTO_THUMBNAIL_URI + " AS " + PhoneLookup.PHOTO_THUMBNAIL_URI
                    + ", c." + Contacts.STARRED + " AS " + PhoneLookup.STARRED
                    + " FROM " + T_DATA + " d JOIN " + T_RAW + " r ON r." + RawContacts._ID
                    + " = d." + Data.RAW_CONTACT_ID + " AND r." + DELETED + " = 0 JOIN "
                    + V_CONTACTS + " c ON c." + Contacts._ID + " = r." + RawContacts.CONTACT_ID
                    + " WHERE d." + isKind(Phone.CONTENT_ITEM_TYPE));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /** The live raw contacts of contact row "c". */
        private static String liveRaws() {
            return "SELECT r." + RawContacts._ID + " FROM " + T_RAW + " r WHERE r."
                    + RawContacts.CONTACT_ID + " = c." + Contacts._ID + " AND r." + DELETED + " = 0";
        }

        /** A column of the contact's first data row of a kind, super-primary rows first. */
        private static String first(String mimetype, String column) {
            return "(SELECT d." + column + " FROM " + T_DATA + " d WHERE d." + Data.RAW_CONTACT_ID
                    + " IN (" + liveRaws() + ") AND d." + isKind(mimetype) + " ORDER BY d."
                    + Data.IS_SUPER_PRIMARY + " DESC, d." + Data._ID + " LIMIT 1)";
        }

        /** An aggregate of a column over the contact's live raw contacts. */
        private static String rawAggregate(String function, String column) {
            return "(SELECT " + function + "(r." + column + ") FROM " + T_RAW + " r WHERE r."
                    + RawContacts.CONTACT_ID + " = c." + Contacts._ID + " AND r." + DELETED + " = 0)";
        }
    }
}
