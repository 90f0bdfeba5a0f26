/*
 * Reads default connection mappings from a query: load turns columns 4 and 5 of the current row
 * into a ContactConnection, and returns null when hasMore reports no row or when building the
 * connection throws, logging the failure.
 */
package com.garravo.dialer.data.card;

import android.database.Cursor;

import com.garravo.dialer.data.contact.ContactConnection;
import com.garravo.dialer.data.sql.RollloSQLiteDB;
import com.garravo.dialer.data.sql.SqlResultSet;
import com.garravo.dialer.utils.L;

public class DefConnResultSet extends SqlResultSet {
	public DefConnResultSet(RollloSQLiteDB dbh, String sql, Cursor cursor) {
		super(dbh, sql, cursor);
	}
    public ContactConnection load() {
        ContactConnection cc = null;
        if(hasMore()){
        	try{
        		cc = new ContactConnection(getInt(4),getString(5));	//TODO: Check column params
        	} catch (Throwable t) {
        		L.EXCEPTION(t,"failed to load default connections mapping from database");
        	}
        }
    	return cc;
    }
}
