package com.garravo.dialer.data.sql;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MatrixCursor;

import com.garravo.dialer.data.ResultSet;

/**
 * The rows of a query, standing on the first row. Iterate with
 * while (rs.hasMore()) { ...; rs.moveToNext(); }. A null cursor gives an empty set.
 */
public class SqlResultSet extends CursorWrapper implements ResultSet {

	protected RollloSQLiteDB dbh;
	protected Cursor cursor;
	private final String sql;
	private ResultSetFilter filter;

	public SqlResultSet(RollloSQLiteDB dbh, String sql, Cursor cursor) {
		super(cursor != null ? cursor : new MatrixCursor(new String[] { "_id" }));
		this.dbh = dbh;
		this.sql = sql;
		this.cursor = getWrappedCursor();
		moveToFirst();
	}

	public RollloSQLiteDB getDatabase() {
		return dbh;
	}

	/**
	 * True while the set stands on a row.
	 */
	public boolean hasMore() {
		return !isClosed() && getCount() > 0 && !isBeforeFirst() && !isAfterLast();
	}

	public void setFilter(ResultSetFilter filter) {
		this.filter = filter;
	}

	public ResultSetFilter getFilter() {
		return filter;
	}

	@Override
	public int size() {
		return isClosed() ? 0 : getCount();
	}

	@Override
	public String toString() {
		return "SqlResultSet[" + sql + "]";
	}
}
