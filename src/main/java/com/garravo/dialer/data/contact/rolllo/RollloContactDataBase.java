/*
 * Stores Rolllo contacts, groups and the contact-to-group (C2G) and C2F mapping tables in a local
 * SQLite database, and answers queries over them. SQL text is read through loadStatement from the
 * paths below into static fields that all instances share, guarded by one lock. onCreate loads and
 * runs the four create statements. onReady loads the drop, select and delete statements, so
 * queries depend on onReady having run, because the fields stay null until then. Each finder and
 * removeContact runs synchronously and returns its result when the listener is null; otherwise it
 * runs asynchronously, returns null, and reports through the listener.
 */
package com.garravo.dialer.data.contact.rolllo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garravo.dialer.data.contact.ContactResultSet;
import com.garravo.dialer.data.contact.ContactsProvider;
import com.garravo.dialer.data.groups.GroupResultSet;
import com.garravo.dialer.data.groups.GroupsProvider;
import com.garravo.dialer.data.sql.ResultSetListener;
import com.garravo.dialer.data.sql.RollloSQLiteDB;
import com.garravo.dialer.proc.WorkTask;
import com.garravo.dialer.services.ldb.DataListener;
import com.garravo.dialer.utils.L;
import com.garravo.dialer.utils.Result;
import com.garravo.dialer.utils.ResultListener;

public class RollloContactDataBase extends RollloSQLiteDB implements ContactsProvider, GroupsProvider {

	public static final int FAV_RECENT = 1;
	public static final int FAV_TOP = 2;
	public static final int FAV_TRENDING = 3;

    /**
     * Resource paths handed to loadStatement; in this class the create, drop, select-all,
     * select-by-id/gid and delete paths are read into the matching static fields below.
     */
    public static final String CREATE_C2F_MAPPING = "sql/v1/rolllo_c2f_create.sql";
    public static final String CREATE_C2G_MAPPING = "sql/v1/rolllo_c2g_create.sql";
    public static final String CREATE_CONTACTS = "sql/v1/rolllo_contact_create.sql";
    public static final String CREATE_GROUPS = "sql/v1/rolllo_group_create.sql";
    public static final String DELETE_C2G_MAPPING = "sql/v1/rolllo_c2g_delete.sql";
    public static final String DROP_C2F_MAPPING = "sql/v1/rolllo_c2f_drop.sql";
    public static final String DROP_C2G_MAPPING = "sql/v1/rolllo_c2g_drop.sql";
    public static final String DROP_CONTACTS = "sql/v1/rolllo_contact_drop.sql";
    public static final String DROP_GROUPS = "sql/v1/rolllo_group_drop.sql";
    public static final String INSERT_C2F_MAPPING = "sql/v1/rolllo_c2f_insert.sql";
    public static final String INSERT_C2G_MAPPING = "sql/v1/rolllo_c2g_insert.sql";
    public static final String INSERT_CONTACT = "sql/v1/rolllo_contact_insert.sql";
    public static final String INSERT_GROUP = "sql/v1/rolllo_group_insert.sql";
    public static final String SELECT_CONTACT = "sql/v1/rolllo_contact_select_v1.sql";
    public static final String SELECT_CONTACT_ALL = "sql/v1/rolllo_contacts_select.sql";
    public static final String SELECT_CONTACT_BY_GID = "sql/v1/rolllo_contacts_select_gid.sql";
    public static final String SELECT_CONTACT_BY_ID = "sql/v1/rolllo_contacts_select_id.sql";
    public static final String SELECT_GROUP_ALL = "sql/v1/rolllo_group_select_all.sql";

    /**
     * Unlike the id and gid queries, this template and the phone one are filled in as text by
     * bindTemplate rather than bound as query arguments.
     */
    private static final String SELECT_CONTACT_BY_PATTERN = "sql/v1/rolllo_contact_select_pattern.sql";

    private static final String SELECT_CONTACT_BY_PHONE = "sql/v1/rolllo_contacts_select_phone.sql";

    private static final String DB_NAME = "rollo.db";
    private static final int DB_VERSION = 1;

    /**
     * Guards the lazy loading of the static SQL fields, so instances opened at the same time load
     * each statement at most once.
     */
    private static final Object lock = new Object();
    /**
     * Compiled once against the database of whichever instance first reached onReady, then reused
     * by every instance; positional arguments are 1 = contact id and 2 = group id.
     */
    private static SQLiteStatement deleteC2G;

    /**
     * SQL text shared by all instances, null until loaded; onCreate fills the create statements
     * and onReady fills the rest.
     */
    private static String createC2F;
    private static String dropC2F;
    private static String createC2G;
    private static String dropC2G;
    private static String createContacts;
    private static String dropContacts;
    private static String selectContactAll;
    private static String selectContactByGID;
    private static String selectContactByID;
    private static String selectContactByPattern;
    private static String selectContactByPhone;
    private static String createGroups;
    private static String dropGroups;
    private static String selectGroupsAll;

    public RollloContactDataBase(Context context) {
        super(context, DB_NAME, DB_VERSION);
    }

    /**
     * The version is passed to the superclass, but onUpgrade below runs no statements.
     */
    public RollloContactDataBase(Context context, int dbVersion) {
        super(context, DB_NAME, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        L.INFO("initializing Rolllo contacts database ....");
        synchronized (lock) {
            if (createContacts == null) {
                createContacts = loadStatement(CREATE_CONTACTS);
            }
            if (createGroups == null) {
                createGroups = loadStatement(CREATE_GROUPS);
            }
            if (createC2G == null) {
                createC2G = loadStatement(CREATE_C2G_MAPPING);
            }
            if (createC2F == null) {
                createC2F = loadStatement(CREATE_C2F_MAPPING);
            }
        }
        execRawStm(db, createContacts);
        execRawStm(db, createGroups);
        execRawStm(db, createC2G);
        execRawStm(db, createC2F);
    }

    @Override
    protected boolean onReady() {
        synchronized (lock) {
            if (createGroups == null) {
                createGroups = loadStatement(CREATE_GROUPS);
            }
            if (dropContacts == null) {
                dropContacts = loadStatement(DROP_CONTACTS);
            }
            if (createC2G == null) {
                createC2G = loadStatement(CREATE_C2G_MAPPING);
            }
            if (createC2F == null) {
                createC2F = loadStatement(CREATE_C2F_MAPPING);
            }
            if (dropGroups == null) {
                dropGroups = loadStatement(DROP_GROUPS);
            }
            if (dropC2G == null) {
                dropC2G = loadStatement(DROP_C2G_MAPPING);
            }
            if (dropC2F == null) {
                dropC2F = loadStatement(DROP_C2F_MAPPING);
            }
            if (selectGroupsAll == null) {
                selectGroupsAll = loadStatement(SELECT_GROUP_ALL);
            }
            if (deleteC2G == null) {
                // prepare returns null on failure, which leaves the field null so a later onReady
                // call tries again.
                deleteC2G = prepare(loadStatement(DELETE_C2G_MAPPING));
            }
            if (selectContactAll == null) {
                selectContactAll = loadStatement(SELECT_CONTACT_ALL);
            }
            if (selectContactByID == null) {
                selectContactByID = loadStatement(SELECT_CONTACT_BY_ID);
            }
            if (selectContactByPattern == null) {
                selectContactByPattern = loadStatement(SELECT_CONTACT_BY_PATTERN);
            }
            if (selectContactByPhone == null) {
                selectContactByPhone = loadStatement(SELECT_CONTACT_BY_PHONE);
            }
            if (selectContactByGID == null) {
                selectContactByGID = loadStatement(SELECT_CONTACT_BY_GID);
            }
        }
        return true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Compiles the SQL on the handle from getDatabase(); any Throwable, including one from
     * getDatabase, is logged and turns into a null return.
     */
    protected SQLiteStatement prepare(String sql) {
        SQLiteDatabase db;
        SQLiteStatement stm = null;
        try {
            db = this.getDatabase();
            stm = db.compileStatement(sql);
        } catch (Throwable t) {
            L.EXCEPTION(t, "DBH: failed to prepare statement: " + sql);
            stm = null;
        }
        return stm;
    }

    /**
     * Drops the group and C2G tables and recreates them, C2G first, inside one transaction; a
     * failure is only logged, and the caller gets no signal that the tables were not rebuilt.
     */
    public void resetC2G() {
        this.beginTransaction(true);
        try {
            // The drop and create SQL come from onReady, so this method depends on onReady having
            // run.
            this.execRawStm(this.getDatabase(), dropGroups);
            this.execRawStm(this.getDatabase(), dropC2G);
            this.execRawStm(this.getDatabase(), createC2G);
            this.execRawStm(this.getDatabase(), createGroups);
            this.commit();
        } catch (Throwable e) {
            L.EXCEPTION(e, "failed to initiate C2G mapping table");
        } finally {
            this.endTransaction();
        }
    }

    /**
     * Rebuilds the C2F table by dropping and recreating it in one transaction; as with resetC2G, a
     * failure is logged but not reported to the caller.
     */
    public void resetC2F() {
        this.beginTransaction(true);
        try {
            this.execRawStm(this.getDatabase(), dropC2F);
            this.execRawStm(this.getDatabase(), createC2F);
            this.commit();
        } catch (Throwable e) {
            L.EXCEPTION(e, "failed to initiate C2F mapping table");
        } finally {
            this.endTransaction();
        }
    }

    @Override
	public ContactResultSet findAll(final DataListener listener) {
        RollloContact.ContactsResultSetImpl result = null;
        if (listener == null) {
            Cursor cursor = this.execRawQuery(this.getDatabase(), selectContactAll, null);
            // The result set keeps this database and the SQL text next to the cursor.
            result = new RollloContact.ContactsResultSetImpl(this, selectContactAll, cursor);
        } else {
            this.execAsyncRawQuery(this.getDatabase(), selectContactAll, null, new ResultSetListener() {
                @Override
                public void onCursorCreated(Cursor cursor) {
                    if (cursor == null) {
                        listener.onDataFound(DataListener.SEARCH_FAILED, null);
                    } else {
                        listener.onDataFound(
                                DataListener.DATA_FOUND,
                                new RollloContact.ContactsResultSetImpl(
                                        RollloContactDataBase.this,
                                        selectContactAll,
                                        cursor)
                        );
                    }
                }
            });
        }
        return result;
    }

    @Override
	public ContactResultSet findContactByPattern(String pattern, final DataListener listener) {
        RollloContact.ContactsResultSetImpl result = null;
        String[] args = {pattern, pattern, pattern, pattern};
        // Final so that the anonymous listener can capture the bound text; execRawQuery then
        // receives null arguments because the values are already part of the text.
        final String stm = this.bindTemplate(selectContactByPattern, args);
        if (stm != null) {
            if (listener == null) {
                Cursor cursor = this.execRawQuery(this.getDatabase(), stm, null);
                if (cursor != null) {
                    result = new RollloContact.ContactsResultSetImpl(this, stm, cursor);
                }
            } else {
                this.execAsyncRawQuery(this.getDatabase(), stm, null, new ResultSetListener() {
                    @Override
                    public void onCursorCreated(Cursor cursor) {
                        if (cursor == null) {
                            listener.onDataFound(DataListener.SEARCH_FAILED, null);
                        } else {
                            listener.onDataFound(
                                    DataListener.DATA_FOUND,
                                    new RollloContact.ContactsResultSetImpl(
                                            RollloContactDataBase.this,
                                            stm,
                                            cursor)
                            );
                        }
                    }
                });
            }
        }
        return result;
    }

    @Override
	public ContactResultSet findContactByPhone(String pattern, int limit, final DataListener listener) {
        RollloContact.ContactsResultSetImpl result = null;
        String[] args = {pattern};
        String stm = this.bindTemplate(selectContactByPhone, args);
        if (stm != null) {
            // Only a positive limit is applied: limit 5 gives "... LIMIT 5;", while 0 or a
            // negative value gives just "...;" with no row cap.
            if (limit > 0) {
                stm += " LIMIT " + limit;
            }
            stm += ";";
            // Final copy for the inner class; the async call passes stm, which holds the same text
            // at this point.
            final String fstm = stm;
            if (listener == null) {
                Cursor cursor = this.execRawQuery(this.getDatabase(), fstm, null);
                if (cursor != null) {
                    result = new RollloContact.ContactsResultSetImpl(this, fstm, cursor);
                }
            } else {
                this.execAsyncRawQuery(this.getDatabase(), stm, null, new ResultSetListener() {
                    @Override
                    public void onCursorCreated(Cursor cursor) {
                        if (cursor == null) {
                            listener.onDataFound(DataListener.SEARCH_FAILED, null);
                        } else {
                            listener.onDataFound(
                                    DataListener.DATA_FOUND,
                                    new RollloContact.ContactsResultSetImpl(
                                            RollloContactDataBase.this,
                                            fstm,
                                            cursor)
                            );
                        }
                    }
                });
            }
        }
        return result;
    }

    @Override
	public ContactResultSet findContactByID(long id, final DataListener listener) {
        RollloContact.ContactsResultSetImpl result = null;
        if (listener == null) {
            Cursor cursor = this.execRawQuery(this.getDatabase(), selectContactByID, new String[]{"" + id});
            if (cursor != null) {
                result = new RollloContact.ContactsResultSetImpl(this, selectContactByID, cursor);
            }
        } else {
            this.execAsyncRawQuery(this.getDatabase(), selectContactByID, new String[]{"" + id}, new ResultSetListener() {
                @Override
                public void onCursorCreated(Cursor cursor) {
                    if (cursor == null) {
                        listener.onDataFound(DataListener.SEARCH_FAILED, null);
                    } else {
                        listener.onDataFound(
                                DataListener.DATA_FOUND,
                                new RollloContact.ContactsResultSetImpl(
                                        RollloContactDataBase.this,
                                        selectContactByID,
                                        cursor)
                        );
                    }
                }
            });
        }
        return result;
    }

    @Override
	public GroupResultSet findAllGroups(final DataListener listener) {
        RollloContact.GroupsResultSetImpl result = null;
        if (listener == null) {
            Cursor cursor = this.execRawQuery(this.getDatabase(), selectGroupsAll, null);
            if (cursor != null) {
                result = new RollloContact.GroupsResultSetImpl(this, selectGroupsAll, cursor);
            }
        } else {
            this.execAsyncRawQuery(this.getDatabase(), selectGroupsAll, null, new ResultSetListener() {
                @Override
                public void onCursorCreated(Cursor cursor) {
                    if (cursor == null) {
                        listener.onDataFound(DataListener.SEARCH_FAILED, null);
                    } else {
                        listener.onDataFound(
                                DataListener.DATA_FOUND,
                                new RollloContact.GroupsResultSetImpl(
                                        RollloContactDataBase.this,
                                        selectGroupsAll,
                                        cursor)
                        );
                    }
                }
            });
        }
        return result;
    }

    @Override
	public ContactResultSet findGroupContacts(long gid, final DataListener listener) {
        RollloContact.ContactsResultSetImpl result = null;
        if (listener == null) {
            Cursor cursor = this.execRawQuery(this.getDatabase(), selectContactByGID, new String[]{"" + gid});
            if (cursor != null) {
                result = new RollloContact.ContactsResultSetImpl(this, selectContactByGID, cursor);
            }
        } else {
            this.execAsyncRawQuery(this.getDatabase(), selectContactByGID, new String[]{"" + gid}, new ResultSetListener() {
                @Override
                public void onCursorCreated(Cursor cursor) {
                    if (cursor == null) {
                        listener.onDataFound(DataListener.SEARCH_FAILED, null);
                    } else {
                        listener.onDataFound(
                                DataListener.DATA_FOUND,
                                new RollloContact.ContactsResultSetImpl(
                                        RollloContactDataBase.this,
                                        selectContactByGID,
                                        cursor)
                        );
                    }
                }
            });
        }
        return result;
    }

    @Override
	public Result removeContact(final long contactID, final long groupID, final ResultListener listener) {
        Result result = null;
        if (listener == null) {
            try {
                int rows;
                // Binding and executing share one statement across all instances and threads, so
                // the lock stops one caller's bound ids from being executed by another caller.
                synchronized (deleteC2G) {
                    deleteC2G.bindLong(1, contactID);
                    deleteC2G.bindLong(2, groupID);
                    rows = deleteC2G.executeUpdateDelete();
                }
                result = Result.success(rows);
            } catch (Throwable t) {
                L.EXCEPTION(t, "DBH: failed to delete record");
                result = Result.error(Result.EFAILED, null, t);
            }
        } else {
            WorkTask<Long, Void, Result> task = new WorkTask<Long, Void, Result>() {
                @Override
                protected Result doInBackground(Long... params) {
                    Result result = null;
                    try {
                        int rows;
                        synchronized (deleteC2G) {
                            // params arrive in the order passed to task.execute below: index 0 is
                            // the contact id and index 1 is the group id.
                            deleteC2G.bindLong(1, params[0]);
                            deleteC2G.bindLong(2, params[1]);
                            rows = deleteC2G.executeUpdateDelete();
                        }
                        result = Result.success(rows);
                    } catch (Throwable t) {
                        L.EXCEPTION(t, "DBH: failed to delete record");
                        result = Result.error(Result.EFAILED, null, t);
                    }
                    return result;
                }

                @Override
                protected void onResult(Result result) {
                    if (listener != null) {
                        listener.onResult(result);
                    }
                }

            };
            task.execute(contactID, groupID);
        }
        return result;
    }
}
