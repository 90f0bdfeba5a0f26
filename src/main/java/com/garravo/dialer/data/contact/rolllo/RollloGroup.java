/*
 * Group record stored in the RollloGroups table, built either from a JSON group object with its id
 * passed separately or from a database row through GroupResultSetImpl. Inserts go through one
 * prepared statement shared by all instances, which bindOnInsert fills with the id, the name and
 * the members and extra JSON as text. The select, update and result-set hooks return null, an
 * empty array or false.
 */
package com.garravo.dialer.data.contact.rolllo;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garravo.dialer.data.json.JsonDecoder;
import com.garravo.dialer.data.sql.Record;
import com.garravo.dialer.data.sql.RollloSQLiteDB;
import com.garravo.dialer.data.sql.SqlResultSet;
import com.garravo.dialer.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RollloGroup extends Record {

    private long gid;
    private String name;
    private JSONArray members;
    private JSONObject extra;

    public RollloGroup(RollloSQLiteDB dbh, long gid, JSONObject json) throws JSONException {
        super(dbh);
        this.gid = gid;
        // Name and GroupContacts must be present, since org.json getString and getJSONArray throw
        // JSONException when a key is missing.
        this.name = json.getString("Name");
        this.members = json.getJSONArray("GroupContacts");
        // extra holds the whole source object, so the stored extra text also repeats Name and
        // GroupContacts.
        this.extra = json;
    }

    /**
     * Column order must match the insert binding: column 0 is bound parameter 1 (gid), and so on
     * up to column 3 as parameter 4 (extra).
     */
    public RollloGroup(RollloSQLiteDB dbh, GroupResultSetImpl results) throws JSONException {
        super(dbh);
        gid = results.getLong(0);
        name = results.getString(1);
        members = JsonDecoder.decode("members", results.getString(2)).asArray();
        extra = JsonDecoder.decode("extra", results.getString(3)).asObject();
    }

    @Override
    public String getTableName() {
        return "RollloGroups";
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
        return new String[0];
    }

    @Override
    protected SqlResultSet createResultSet(Cursor cursor) {
        return null;
    }

    /**
     * Static lock and statement: the statement is prepared on the first getInsertStm call, using
     * that instance's dbh, and reused by every later instance.
     */
    private static Object lock = new Object();
    private static SQLiteStatement insert;

    @Override
    protected SQLiteStatement getInsertStm() {
        synchronized (lock) {
            if (insert == null) {
                insert = prepare(dbh.loadStatement("sql/v1/rolllo_group_insert.sql"));
            }
            return insert;
        }
    }

    @Override
    protected boolean bindOnInsert(SQLiteStatement insert) {
        insert.bindLong(1, gid);
        bindString(insert, 2, name);
        bindString(insert, 3, members.toString());
        bindString(insert, 4, extra.toString());
        return true;
    }

    @Override
    protected boolean bindOnUpdate(SQLiteStatement update) {
        return false;
    }

    @Override
    public String toString() {
        return "RollloGroup[id=" + gid + ",name=" + name + "]";
    }

    public static class GroupResultSetImpl extends SqlResultSet {

        public GroupResultSetImpl(RollloSQLiteDB dbh, String sql, Cursor cursor) {
            super(dbh, sql, cursor);
        }

        /**
         * Builds a group from the current row without moving the cursor; it returns null when no
         * row is left or when decoding throws, and the failure is logged.
         */
        public RollloGroup load() {
            RollloGroup res = null;
            if (hasMore()) {
                try {
                    res = new RollloGroup(dbh, this);
                } catch (Throwable e) {
                    L.EXCEPTION(e, "failed to load Rolllo group from database");
                }
            }
            return res;
        }
    }

}
