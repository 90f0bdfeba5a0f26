// Stand-in for the phone's own call-log provider (CallLog, authority "call_log").
// Used only by the app's start class and its tests under Robolectric; it is not part of the app.
package com.garravo.dialer.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;

/**
 * Call log in an in-memory SQLite table {@code calls} with the columns the app reads: _id, number,
 * type, date (ms), duration (s), name, numbertype, numberlabel (the last three are the number's
 * cached contact details, as the phone stores them when the call is logged).
 *
 * <p>Serves Calls.CONTENT_URI ("content://call_log/calls") and calls/#: query, insert, update,
 * delete. Selections, arguments and sort orders run as real SQL. A query without a sort order
 * gets rows in insertion order (by _id), as the real provider, which adds no ORDER BY, does: the
 * oldest call first when calls are logged as they happen. Inserts notify calls/#, updates and
 * deletes the URI they were given.
 */
public class PhoneCallLogProvider extends ContentProvider {

    static final String T_CALLS = "calls";

    private static final int CALLS = 1;
    private static final int CALLS_ID = 2;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
        MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALLS_ID);
    }

    private SQLiteOpenHelper helper;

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

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(T_CALLS, projection,
                where(uri, selection), selectionArgs, null, null,
                sortOrder != null ? sortOrder : Calls._ID);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (match(uri) != CALLS) {
            throw new UnsupportedOperationException("Insert not supported here: " + uri);
        }
        long id = helper.getWritableDatabase().insertOrThrow(T_CALLS, Calls.NUMBER, values);
        Uri row = ContentUris.withAppendedId(Calls.CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().update(T_CALLS, values, where(uri, selection),
                selectionArgs);
        if (n > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().delete(T_CALLS, where(uri, selection), selectionArgs);
        if (n > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return match(uri) == CALLS ? Calls.CONTENT_TYPE : Calls.CONTENT_ITEM_TYPE;
    }

    private static String where(Uri uri, String selection) {
        String mine = match(uri) == CALLS_ID ? Calls._ID + " = " + ContentUris.parseId(uri) : null;
        return DatabaseUtils.concatenateWhere(mine, selection);
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    private static final class Db extends SQLiteOpenHelper {

        Db(Context context) {
            super(context, null, null, 1); // in memory: a fresh call log per provider
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + T_CALLS + " ("
                    + Calls._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + Calls.NUMBER + " TEXT, "
                    + Calls.TYPE + " INTEGER NOT NULL, "
                    + Calls.DATE + " INTEGER NOT NULL, "
                    + Calls.DURATION + " INTEGER NOT NULL DEFAULT 0, "
                    + Calls.CACHED_NAME + " TEXT, "
                    + Calls.CACHED_NUMBER_TYPE + " INTEGER, "
                    + Calls.CACHED_NUMBER_LABEL + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
