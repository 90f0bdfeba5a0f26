package com.garravo.dialer.data.card;

import android.database.Cursor;

import com.garravo.dialer.data.sql.ResultSetFilter;
import com.garravo.dialer.data.sql.RollloSQLiteDB;
import com.garravo.dialer.data.sql.SqlResultSet;

public abstract class CardResultSet extends SqlResultSet {

    public CardResultSet(RollloSQLiteDB dbh, String query, Cursor cursor) {
        super(dbh, query, cursor);
    }

    /**
     * Override hasMore method for cards to apply the result set filter.
     * If the filter rejects the current card, this implementation
     * positions the cursor after the last item and reports no more results.
     * {@inheritDoc}
     */
    @Override
    public boolean hasMore() {
		boolean more = super.hasMore();
		if(more) {
			ResultSetFilter filter = this.getFilter();
			if(filter != null && filter.filterOut(this)) {
				// Moving to the last row and then one past it leaves the cursor after the end.
				// Later hasMore calls then return false, so iteration stops at the first rejected
				// card instead of skipping just that card.
				this.moveToLast();
				this.moveToNext();
				more = false;
			} else {
				more = true;
			}
		}
		return more;
	}

    /**
     * Load Card Record from database cursor.
     * @return The card found at the current cursor position, null if none.
     */
    public abstract Card load();
}
