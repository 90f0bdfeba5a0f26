package com.garravo.dialer.data.sql;

import android.database.Cursor;

/**
 * Gets the cursor of an asynchronous query on the caller's looper, or null when the query failed.
 */
public interface ResultSetListener {

	void onCursorCreated(Cursor cursor);
}
