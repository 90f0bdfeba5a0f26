/*
 * Contact-to-favorite mapping record holding a numeric id, an integer favorite type and a JSON
 * object of other data, built from values or from a result row. Inserts use one statement that is
 * shared by all instances and loaded lazily. bindOnInsert writes the two numbers and the JSON
 * text, while the select, update and result-set hooks return null or false.
 */
package com.garravo.dialer.data.contact.rolllo;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garravo.dialer.data.json.JsonDecoder;
import com.garravo.dialer.data.sql.Record;
import com.garravo.dialer.data.sql.RollloSQLiteDB;
import com.garravo.dialer.data.sql.SqlResultSet;
import com.garravo.dialer.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class RollloMapC2F extends Record {

    private long rollloID;
    private int favType;
    private JSONObject other; //other info

    public RollloMapC2F(RollloSQLiteDB dbh, long rollloID, int favType, JSONObject other) {
        super(dbh);
        this.rollloID = rollloID;
        this.favType = favType;
        this.other = other;
    }

    /**
     * Reads columns 0 to 2 in the same order that bindOnInsert binds parameters 1 to 3.
     */
    public RollloMapC2F(RollloSQLiteDB db, SqlResultSet results) throws JSONException {
        super(db);
        rollloID = results.getLong(0);
        favType = results.getInt(1);
        other = JsonDecoder.decode("other", results.getString(2)).asObject();
    }

    @Override
    public String getTableName() {
        return "RollloContactsToGroups";
    }

    @Override
    protected String getSelectStm() {
        return null;
    }

    @Override
    protected String getUpdateStm() {
        return null;
    }

    @Override
    protected String[] getSelectArgs() {
        return null;
    }

    @Override
    protected SqlResultSet createResultSet(Cursor cursor) {
        return null;
    }

    /**
     * Guarded by the static lock so that concurrent first calls prepare the statement only once;
     * it is prepared against the dbh of whichever instance calls first.
     */
    private static Object lock = new Object();
    private static SQLiteStatement insert;

    @Override
    protected SQLiteStatement getInsertStm() {
        synchronized (lock) {
            if (insert == null) {
                insert = prepare(dbh.loadStatement("sql/v1/rolllo_c2f_insert.sql"));
            }
            return insert;
        }
    }

    @Override
    protected boolean bindOnInsert(SQLiteStatement insert) {
        insert.bindLong(1, rollloID);
        insert.bindLong(2, favType);
        // other must be non-null here, since its toString is called directly.
        insert.bindString(3, other.toString());
        return true;
    }

    @Override
    protected boolean bindOnUpdate(SQLiteStatement update) {
        return false;
    }

    public static class MappingResultSetImpl extends SqlResultSet {

        public MappingResultSetImpl(RollloSQLiteDB dbh, String sql, Cursor cursor) {
            super(dbh, sql, cursor);
        }

        /**
         * Returns null when the cursor has no row or when construction throws (logged); the cursor
         * is not advanced here.
         */
        public RollloMapC2F load() {
            RollloMapC2F res = null;
            if (hasMore()) {
                try {
                    res = new RollloMapC2F(dbh, this);
                } catch (Throwable e) {
                    L.EXCEPTION(e, "failed to load Rolllo group from database");
                }
            }
            return res;
        }
    }

}
