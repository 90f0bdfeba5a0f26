/*
 * Stores device contacts in a local SQLite database and answers contact queries from it, using SQL
 * text loaded by path through loadStatement. onReady caches the query statements in static fields
 * shared by all instances, and onOpen runs the table statements that keep a Primary table and a
 * fresh Secondary table. Each find method builds its statement, then either runs it at once and
 * returns a result set, or, given a listener, runs it asynchronously, returns null and reports the
 * cursor to the listener. updateTables swaps the tables once a refresh has filled them.
 */
package com.garravo.dialer.data.contact.device;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garravo.dialer.data.contact.ContactResultSet;
import com.garravo.dialer.data.contact.ContactsProvider;
import com.garravo.dialer.data.contact.device.DeviceContactRecord.ContactsResultSetImpl;
import com.garravo.dialer.data.sql.ResultSetListener;
import com.garravo.dialer.data.sql.RollloSQLiteDB;
import com.garravo.dialer.services.ldb.DataListener;
import com.garravo.dialer.utils.L;

public class DeviceContactDataBase extends RollloSQLiteDB implements
		ContactsProvider {

	public static final String SELECT_ALL = "sql/v1/device_contacts_select.sql";
	public static final String SELECT_BY_ID = "sql/v1/device_contacts_select_id.sql";
	public static final String INSERT_CONTACT = "sql/v1/device_contact_insert.sql";

	public static final String TABLE_CONTACTS_RAW = "RawContacts";

	private static final int DB_VERSION = 1;
	private static final String DB_CONTACTS = "contacts.db";
	private static final String CREATE_CONTACTS = "sql/v1/device_contact_create.sql";
	private static final String DROP_CONTACTS = "sql/v1/device_contact_drop.sql";
	private static final String RENAME_CONTACTS = "sql/v1/device_contact_rename.sql";
	private static final String SELECT_BY_PATTERN = "sql/v1/device_contact_select_pattern.sql";
	private static final String SELECT_BY_PHONE = "sql/v1/device_contacts_select_phone.sql";

	private static final String TABLE_PRIMARY = "Primary";
	private static final String TABLE_SECONDARY = "Secondary";

	/**
	 * Guards the lazy loading of the static query strings, which every instance shares.
	 */
	private static final Object lock = new Object();

	private static String selectAll = null;
	private static String selectID = null;

	private static String selectByPattern = null;
	private static String selectByPhone = null;
	// Tables
	private static String createRaw = null;
	private static String dropRaw = null;
	private static String renameRaw = null;

	public DeviceContactDataBase(Context context) {
		super(context, DB_CONTACTS, DB_VERSION);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		initTables(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// nothing to do here
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// nothing to do here
	}

	/**
	 * Loads each query statement only while its static field is still null, so later instances
	 * reuse the text; it always reports ready.
	 */
	@Override
	protected boolean onReady() {
		synchronized (lock) {
			if (selectAll == null) {
				selectAll = loadStatement(SELECT_ALL);
			}
			if (selectID == null) {
				selectID = loadStatement(SELECT_BY_ID);
			}
			if (selectByPattern == null) {
				selectByPattern = loadStatement(SELECT_BY_PATTERN);
			}
			if (selectByPhone == null) {
				selectByPhone = loadStatement(SELECT_BY_PHONE);
			}
		}
		return true;
	}

	/**
	 * Runs on every open: makes sure Primary exists and rebuilds Secondary empty, so rows left in
	 * Secondary from an earlier session are gone. It also stores the create, drop and rename
	 * statements that updateTables reuses, so updateTables depends on an open having happened
	 * first.
	 */
	private void initTables(SQLiteDatabase db) {
		createRaw = loadStatement(CREATE_CONTACTS);
		dropRaw = loadStatement(DROP_CONTACTS);
		renameRaw = loadStatement(RENAME_CONTACTS);
		execRawStm(db, createRaw, TABLE_PRIMARY);
		execRawStm(db, dropRaw, TABLE_SECONDARY); // start from an empty
													// secondary table
		execRawStm(db, createRaw, TABLE_SECONDARY);
	}

	/**
	 * Inside one transaction, drops Primary, runs the rename statement and recreates an empty
	 * Secondary. commit is reached only if every step succeeds; otherwise the error is logged, and
	 * endTransaction still runs from finally.
	 */
	public void updateTables(SQLiteDatabase db) {
		try {
			beginTransaction(true);
			execRawStm(db, dropRaw, TABLE_PRIMARY); // drop current table
			execRawStm(db, renameRaw);
			execRawStm(db, dropRaw, TABLE_SECONDARY); // switch to next empty
														// secondary table
			execRawStm(db, createRaw, TABLE_SECONDARY); // and re-create it
			commit();
		} catch (Throwable t) {
			L.EXCEPTION(t, "failed to update device contacts tables");
		} finally {
			endTransaction();
		}
	}

	@Override
	public ContactResultSet findAll(final DataListener listener) {
		ContactsResultSetImpl rs = null;
		if (listener == null) {
			Cursor cursor = execRawQuery(getDatabase(), selectAll, null);
			rs = new ContactsResultSetImpl(this, selectAll, cursor);
		} else {
			execAsyncRawQuery(getDatabase(), selectAll, null,
					new ResultSetListener() {
						@Override
						public void onCursorCreated(Cursor cursor) {
							if (cursor == null) {
								listener.onDataFound(DataListener.SEARCH_FAILED,
										null);
							} else {
								listener.onDataFound(DataListener.DATA_FOUND,
										new ContactsResultSetImpl(
												DeviceContactDataBase.this,
												selectAll, cursor));
							}
						}
					});
		}
		return rs;
	}

	@Override
	public ContactResultSet findContactByPattern(String pattern,
			final DataListener listener) {
		// Stays null when the template cannot be bound, when the synchronous cursor is null, or
		// when a listener receives the result instead.
		ContactsResultSetImpl rs = null;
		// The same escaped pattern fills all five slots of the pattern template.
		String literal = escapeLiteral(pattern);
		String[] args = { literal, literal, literal, literal, literal };
		final String stm = bindTemplate(selectByPattern, args);
		if (stm != null) {
			if (listener == null) {
				Cursor cursor = execRawQuery(getDatabase(), stm, null);
				if (cursor != null) {
					rs = new ContactsResultSetImpl(this, stm, cursor);
				}
			} else {
				execAsyncRawQuery(getDatabase(), stm, null,
						new ResultSetListener() {
							@Override
							public void onCursorCreated(Cursor cursor) {
								if (cursor == null) {
									listener.onDataFound(
											DataListener.SEARCH_FAILED, null);
								} else {
									listener.onDataFound(
											DataListener.DATA_FOUND,
											new ContactsResultSetImpl(
													DeviceContactDataBase.this,
													stm, cursor));
								}
							}
						});
			}
		}
		return rs;
	}

	@Override
	public ContactResultSet findContactByPhone(String pattern,
			final int topCount, final DataListener listener) {
		ContactsResultSetImpl rs = null;
		String[] args = { escapeLiteral(pattern) };
		String stm = bindTemplate(selectByPhone, args);
		if (stm != null) {
			// A positive topCount caps the rows, e.g. topCount 5 makes the statement end in "
			// LIMIT 5;"; zero or less adds only the closing semicolon.
			if (topCount > 0) {
				stm += ((" LIMIT " + topCount));
			}
			stm += ";";
			// Final copy of the finished statement for the anonymous listener, needed because stm
			// was reassigned above.
			final String fstm = stm;
			if (listener == null) {
				Cursor cursor = execRawQuery(getDatabase(), stm, null);
				if (cursor != null) {
					rs = new ContactsResultSetImpl(this, stm, cursor);
				}
			} else {
				execAsyncRawQuery(getDatabase(), stm, null,
						new ResultSetListener() {
							@Override
							public void onCursorCreated(Cursor cursor) {
								if (cursor == null) {
									listener.onDataFound(
											DataListener.SEARCH_FAILED, null);
								} else {
									listener.onDataFound(
											DataListener.DATA_FOUND,
											new ContactsResultSetImpl(
													DeviceContactDataBase.this,
													fstm, cursor));
								}
							}
						});
			}
		}

		return rs;
	}

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. O'Neil
	 * becomes O''Neil; null stays null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public ContactResultSet findContactByID(long id, final DataListener listener) {
		ContactsResultSetImpl rs = null;
		// The numeric id is bound as text, e.g. 42 becomes "42".
		String[] args = { (id + "") };
		final String stm = bindTemplate(selectID, args);
		if (stm != null) {
			if (listener == null) {
				Cursor cursor = execRawQuery(getDatabase(), stm, null);
				if (cursor != null) {
					rs = new ContactsResultSetImpl(this, stm, cursor);
				}
			} else {
				execAsyncRawQuery(getDatabase(), stm, null,
						new ResultSetListener() {
							@Override
							public void onCursorCreated(Cursor cursor) {
								if (cursor == null) {
									listener.onDataFound(
											DataListener.SEARCH_FAILED, null);
								} else {
									listener.onDataFound(
											DataListener.DATA_FOUND,
											new ContactsResultSetImpl(
													DeviceContactDataBase.this,
													stm, cursor));
								}
							}
						});
			}
		}

		return rs;
	}

}
