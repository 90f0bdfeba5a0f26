/*
 * Base of a table row: a subclass supplies the SQL and binds its fields, while insert, update and
 * select run that SQL against the database handle and keep the row id. insert reuses the
 * subclass's compiled statement under a lock, update compiles a fresh statement from the update
 * text on each call and closes it afterwards, and select passes the raw query's cursor, or null,
 * to the subclass's createResultSet.
 */
package com.garravo.dialer.data.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garravo.dialer.utils.L;

/**
 * A row of a table: subclasses give the statements and bind their fields.
 */
public abstract class Record {

	protected RollloSQLiteDB dbh;
	private long rowID = -1;

	protected Record(RollloSQLiteDB dbh) {
		this.dbh = dbh;
	}

	public void setDatabaseHandle(RollloSQLiteDB dbh) {
		this.dbh = dbh;
	}

	public void setRowID(long rowID) {
		this.rowID = rowID;
	}

	/**
	 * -1 while the record is not stored.
	 */
	public long getRowID() {
		return rowID;
	}

	protected SQLiteStatement prepare(String sql) {
		try {
			// A null text or any compile error gives null, which update turns into false.
			return sql == null ? null : dbh.getDatabase().compileStatement(sql);
		} catch (Throwable t) {
			L.EXCEPTION(t, "Record: failed to prepare " + sql);
			return null;
		}
	}

	protected static void bindString(SQLiteStatement stm, int index, String value) {
		if (value != null) {
			stm.bindString(index, value);
		} else {
			stm.bindNull(index);
		}
	}

	public boolean insert() {
		SQLiteStatement stm = getInsertStm();
		if (stm == null) {
			return false;
		}
		// Locking on the statement stops two threads that use the same statement from mixing their
		// bindings before executeInsert runs.
		synchronized (stm) {
			stm.clearBindings();
			if (!bindOnInsert(stm)) {
				return false;
			}
			long id = stm.executeInsert();
			// executeInsert gives -1 on failure, so a failed insert sets the row id back to -1, as
			// for a record that was never stored.
			setRowID(id);
			return id != -1;
		}
	}

	/**
	 * The args are bound after the record's own parameters, to the last places of the statement.
	 */
	public boolean update(String[] args) {
		String sql = getUpdateStm();
		SQLiteStatement stm = prepare(sql);
		if (stm == null) {
			return false;
		}
		try {
			if (!bindOnUpdate(stm)) {
				return false;
			}
			// Counts the '?' marks and places the args on the last ones: with 5 marks and 2 args,
			// first is 5 - 2 + 1 = 4, so the args go to places 4 and 5.
			int first = sql.length() - sql.replace("?", "").length() - args.length + 1;
			for (int i = 0; i < args.length; i++) {
				stm.bindString(first + i, args[i]);
			}
			return stm.executeUpdateDelete() > 0;
		} finally {
			stm.close();
		}
	}

	public SqlResultSet select() {
		Cursor cursor = dbh.execRawQuery(dbh.getDatabase(), getSelectStm(), getSelectArgs());
		return createResultSet(cursor);
	}

	public abstract String getTableName();

	protected abstract SQLiteStatement getInsertStm();

	protected abstract boolean bindOnInsert(SQLiteStatement stm);

	protected abstract String getUpdateStm();

	protected abstract boolean bindOnUpdate(SQLiteStatement stm);

	protected abstract String getSelectStm();

	protected abstract String[] getSelectArgs();

	protected abstract SqlResultSet createResultSet(Cursor cursor);
}
