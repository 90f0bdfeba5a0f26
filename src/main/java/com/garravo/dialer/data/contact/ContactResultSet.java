/*
 * Reads contact rows from an SQL result set and lets a row filter end iteration early. The hasMore
 * method asks the base cursor first, then applies the optional ResultSetFilter to the current row.
 * Subclasses supply load, which turns the current row into a Contact.
 */
package com.garravo.dialer.data.contact;

import android.database.Cursor;

import com.garravo.dialer.data.sql.ResultSetFilter;
import com.garravo.dialer.data.sql.RollloSQLiteDB;
import com.garravo.dialer.data.sql.SqlResultSet;

public abstract class ContactResultSet extends SqlResultSet {

    public ContactResultSet(RollloSQLiteDB dbh, String sqlTxt, Cursor cursor) {
        super(dbh, sqlTxt, cursor);
    }

    //-----------------------------------------------------------------------------
    @Override
    public boolean hasMore() {
        boolean more = super.hasMore();

        if(more){
            ResultSetFilter filter = getFilter();
            //a filtered out row ends the result set: move past the last row
            if(filter != null && filter.filterOut(this)){
                // Going to the last row and then one step further puts the cursor in the
                // after-last position, so moveToNext from there returns false. Rows after the
                // first rejected one are never reached.
                moveToLast();
                moveToNext();
                more = false;
            }
        }
        return more;
    }


    //abstract functions ======================================================================
    public abstract Contact load();

}
