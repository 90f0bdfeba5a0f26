/*
 * Receives a search outcome, one of the three codes below, together with its result set.
 */
package com.garravo.dialer.services.ldb;

import com.garravo.dialer.data.ResultSet;

public interface DataListener {
	public static final int DATA_FOUND = 1;
	public static final int DATA_NOT_FOUND = 2;
	public static final int SEARCH_FAILED = 3;
	
	void onDataFound( int search_result, ResultSet rs );
}
