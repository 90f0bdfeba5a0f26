/*
 * Reads the remaining records of a call log result set into a linked list, and encodes the list as
 * a JSON array. A failure while reading is logged and leaves the records loaded so far.
 */
package com.garravo.dialer.data.call;

import com.garravo.dialer.data.json.JsonData;
import com.garravo.dialer.data.json.JsonEncoder;
import com.garravo.dialer.data.json.Jsonable;
import com.garravo.dialer.utils.L;

import java.util.LinkedList;

import org.json.JSONException;

public class CallLogList extends LinkedList<CallLogRecord> implements Jsonable
{
	public CallLogList(CallLogRecord.CallLogResultSet results)
	{
		if(results == null)
		{
			try
			{
				results.close();
			}
			catch(Throwable tw)
			{
			}
			return;
		}
		try
		{
			// Each record is loaded at the current row before the cursor moves on.
			while(results.hasMore())
			{
				CallLogRecord rec = results.load();
				this.add(rec);
				results.moveToNext();
			}
		}
		catch(Throwable tw)
		{
			L.EXCEPTION(tw, "failed to create call log list from cursor data");
		}
		finally
		{
			try
			{
				results.close();
			}
			catch(Throwable tw2)
			{
			}
		}
	}

	@Override
	public JsonData encode() throws JSONException
	{
		// One array element per record, in list order.
		JsonData json_call_log = JsonData.newJsonArray(null);
		for(CallLogRecord rec : this)
		{
			JsonEncoder.encode(json_call_log, rec);
		}
		return json_call_log;
	}
}
