/*
 * Query contract of the call log store: the last imported hash, plus finders that return a result
 * set when the listener is null, or otherwise report it to the listener and return null.
 */
package com.garravo.dialer.data.call;

import com.garravo.dialer.data.DataProvider;
import com.garravo.dialer.services.ldb.DataListener;

public interface CallLogProvider extends DataProvider
{
	public String getLastHash();
	public CallLogRecord.CallLogResultSet findAll(DataListener listener);
	public CallLogRecord.CallLogResultSet findRecent(int limit, DataListener listener);
	public CallLogRecord.CallLogResultSet findLE(long rowId, DataListener listener);
	public CallLogRecord.CallLogResultSet findPrimary(DataListener listener);
	public CallLogRecord.CallLogResultSet findUntilHash(String hash, DataListener listener);
}
