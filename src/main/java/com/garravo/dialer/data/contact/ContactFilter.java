/*
 * Supplies cursors for list filtering from the app's contact provider. Each query runs
 * synchronously, a null listener being passed, and the returned result set serves directly as the
 * Cursor.
 */
package com.garravo.dialer.data.contact;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.services.ldb.LocalData;

public class ContactFilter implements FilterQueryProvider {

	@Override
	public Cursor runQuery(CharSequence constraint) {
		
		ContactResultSet result;
		final LocalData db = RollloDialerApp.getInstance().getDataService();
		// A null or empty constraint lists all contacts instead of searching for a pattern.
		if(constraint==null || constraint.length()<1) {
			result = db.getContactsProvider().findAll(null);
		} else {
			final String search = constraint.toString();
			result = db.getContactsProvider().findContactByPattern(search, null);
		}
		return result;
	}
	
}
