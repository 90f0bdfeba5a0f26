/*
 * Adds to the SQL result set an abstract load that subclasses implement to produce a ContactGroup;
 * the constructor only passes its arguments up.
 */
package com.garravo.dialer.data.groups;

import android.database.Cursor;

import com.garravo.dialer.data.contact.ContactGroup;
import com.garravo.dialer.data.sql.RollloSQLiteDB;
import com.garravo.dialer.data.sql.SqlResultSet;

public abstract class GroupResultSet extends SqlResultSet
{

	public GroupResultSet( RollloSQLiteDB dbh, String select, Cursor cursor )
	{
		super( dbh, select, cursor );
	}

	public abstract ContactGroup load();
}
