package com.garravo.dialer.data.call;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.garravo.dialer.data.tools.BitFlags;
import com.garravo.dialer.proc.WorkTask;
import com.garravo.dialer.services.ldb.DataController;
import com.garravo.dialer.services.ldb.LocalData;
import com.garravo.dialer.utils.L;

import java.util.LinkedList;

/**
 * Background task that copies new system call log entries into the call log database. Consecutive
 * calls from the same caller on the same day are grouped.
 */
public final class CallLogHelper extends WorkTask<CallLogDataBase, CallLogDataBase, CallLogDataBase>
{
	// members/other data
	private Context context;
	private DataController controller;

	public CallLogHelper(Context context, DataController controller)
	{
		this.context = context;
		this.controller = controller;
	}

	@Override
	protected void onResult(CallLogDataBase result)
	{
		// 1: call log provider
		controller.onUpdated(LocalData.KIND_CALL_LOG, result);
	}

	@Override
	protected void onProgressUpdate(CallLogDataBase... result)
	{
		// Tells the controller the database is usable before the sync starts.
		controller.onReady(LocalData.KIND_CALL_LOG, result[0]);
	}

	// record flags: 1 = aggregated record, 2 = separate next

	// Refreshes run one after the other, so each one reads what the one before it stored.
	private static final Object refreshing = new Object();

	@Override
	protected CallLogDataBase doInBackground(CallLogDataBase ... params)
	{
		synchronized(refreshing)
		{
			return refresh(params);
		}
	}

	private CallLogDataBase refresh(CallLogDataBase ... params)
	{
		Thread.currentThread().setName("CallLogHelper");
		L.INFO("updating call logs ....");

		CallLogDataBase cldb = params[0];
		// Published first so existing records can be used while new ones are read.
		publishProgress(cldb);

		// get last used hash, if any, and skip system log
		//   records until that hash is found
		String prevHash = cldb.getLastHash();
		Cursor logCursor = logOpen();
		if(logCursor == null)
		{
			// it's over
			return cldb;
		}

		// On a match the cursor stays on the matched row, so the next read starts after it.
		// Without a match this returns null and the cursor stays before the first row newer than
		// the newest stored record.
		if(prevHash != null)
		{
			prevHash = logSkip(cldb, logCursor, prevHash);
		}
		else
		{
			// nextRecord moves on before it reads, so a first import starts before the first row
			logCursor.moveToPosition(-1);
		}

		// load last primary record, if any
		CallLogRecord lastPrimRec = null;
		// Only when resuming can new records join the last stored group.
		if(prevHash != null)
		{
			lastPrimRec = loadLastPrimaryRecord(cldb);
		}

		// read recent log, put into db and aggregate
		// as neccessary
		String lastHash = null;
		CallLogRecord rec;
		int count = 0;
		LinkedList<CallLogRecord> aggregated = new LinkedList<CallLogRecord>();

		// All inserts and the meta update commit together at the end.
		cldb.beginTransaction(false);

		// add last known primary, if any, to aggregated list
		if(lastPrimRec != null)
		{
			aggregated.add(lastPrimRec);
		}

		// read records from system log
		while((rec = nextRecord(cldb, logCursor, prevHash)) != null)
		{
			// aggregate if possible
			if(aggregate(aggregated, rec))
			{
				continue;
			}

			// not aggregatable, insert records
			if(aggregated.size() > 1)
			{
				CallLogRecord first = aggregated.getFirst();
				CallLogRecord last =  aggregated.getLast();
				BitFlags tmp = last.getFlags();
				last.setFlags(first.getFlags());
				first.setFlags(tmp);
				last.setAggregated(first.getAggregated());
				first.setAggregated(0);
				int mask = first.getAggrCallTypeMsk();
				last.setAggrCallTypeMsk(mask);
				first.setAggrCallTypeMsk(0);
			}
			if(aggregated.size() > 0)
			{
				CallLogRecord last = aggregated.getLast();
				// The group's last record gets flag 2 when the next record has another time hint
				// or date.
				if(rec.getCallTimeHint() != last.getCallTimeHint() || 
				   !rec.getCallTimestamp().isSameDate(last.getCallTimestamp()))
				{  
					last.setFlag(CallLogRecord.FLAG_STARTS_NEW_DATE);
				}
			}

			// update last known primary, if any
			if(lastPrimRec != null)
			{
				lastPrimRec.update();
				aggregated.removeFirst();
				lastPrimRec = null;
			}
			count += aggregated.size();
			lastHash = storeRecords(aggregated);

			// start over, add new to list
			aggregated.clear();
			aggregated.add(rec);
		}

		// Flushes the final group with the same flag swap. No flag 2 check is made here.
		if(aggregated.size() > 0)
		{
			CallLogRecord first = aggregated.getFirst();
			CallLogRecord last = aggregated.getLast();
			if(aggregated.size() > 1)
			{
				BitFlags tmp = last.getFlags();
				last.setFlags(first.getFlags());
				first.setFlags(tmp);
				last.setAggregated(first.getAggregated());
				first.setAggregated(0);
				int mask = first.getAggrCallTypeMsk();
				last.setAggrCallTypeMsk(mask);
				first.setAggrCallTypeMsk(0);
			}
			if(lastPrimRec != null)
			{
				lastPrimRec.update();
				aggregated.removeFirst();
			}
			count += aggregated.size();
			lastHash = storeRecords(aggregated);
		}
		L.INFO("inserted " + count + " new call log records");
		// Revision and last hash change only when something was inserted. The hash is that of the
		// last stored record.
		if(count > 0)
		{
			cldb.incRevision();
			cldb.setLastHash(lastHash);
		}
		cldb.commit();
		cldb.endTransaction();

		return cldb;
	}

	// call log helpers

	private Cursor logOpen()
	{
   		Cursor cursor = null;
		String[] projection =
		{
			CallLog.Calls.NUMBER,
			CallLog.Calls.TYPE,
			CallLog.Calls.CACHED_NUMBER_TYPE,
			CallLog.Calls.CACHED_NAME,
			CallLog.Calls.CACHED_NUMBER_LABEL,
			CallLog.Calls.DATE,
			CallLog.Calls.DURATION
		};

		Cursor logCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
															  projection,
															  null,
															  null,
															  null);
		if(logCursor.moveToFirst())
		{
			cursor = logCursor;
		}
		else
		{
			logCursor.close();
		}
		return cursor;
	}

	/**
	 * Scans from the current row until a record hash equals targetHash.
	 */
	private String logSkip(CallLogDataBase cldb, Cursor logCursor, String targetHash)
	{
		String hash = null;
		do
		{
			CallLogRecord rec = cldb.newCallLogRecord();
			rec.setLogInfo(logCursor);
			hash = rec.getHash();
			if(hash.equals(targetHash))
			{
				return hash;
			}
		} while(logCursor.moveToNext());
		// reached last record in system log w/o finding a match, e.g. because that record was
		// purged or deleted: go back to the last record that is not newer than the newest stored
		// one, so the next read starts with the first record not stored yet
		CallLogRecord.CallLogResultSet stored = cldb.findRecent(1, null);
		long newest = stored != null && stored.hasMore() ? stored.load().getCallTimestamp().timestamp : Long.MIN_VALUE;
		if(stored != null)
		{
			stored.close();
		}
		while(logCursor.moveToPrevious() && Long.parseLong(logCursor.getString(logCursor.getColumnIndex(CallLog.Calls.DATE))) > newest);
		return null;
	}

	private CallLogRecord nextRecord(CallLogDataBase cldb, Cursor logCursor, String lastHash)
	{
		CallLogRecord rec = null;
		// At the end of the log the cursor is closed, and null ends the caller's loop.
		if(!logCursor.moveToNext())
		{
			logCursor.close();
			rec = null;
		}
		else
		{
			rec = cldb.newCallLogRecord();
			rec.setLogInfo(logCursor);
			String thisHash = rec.getHash();
			if(thisHash.equals(lastHash))
			{
				// reached the last known record again, stop
				logCursor.close();
				rec = null;
			}
			else
			{
				updateFromContacts(rec);
			}
		}
		return rec;
	}

	private CallLogRecord loadLastPrimaryRecord(CallLogDataBase cldb)
	{
		CallLogRecord rec = null;
		CallLogRecord.CallLogResultSet results = cldb.findPrimary(null);
		if(results != null && results.getCount() >= 1)
		{
			rec = results.load();
			results.close();
		}
		else if(results != null)
		{
			results.close();
		}
		return rec;
	}

	private String storeRecords(LinkedList<CallLogRecord> records)
	{
		String lastHash = null;
		for(CallLogRecord arecord : records)
		{
			arecord.insert();
			lastHash = arecord.getHash();
		}
		return lastHash;
	}

	private void updateFromContacts(CallLogRecord rec)
	{
		// phonebook lookup
		String[] projection =
			{
				ContactsContract.PhoneLookup.DISPLAY_NAME,
				ContactsContract.PhoneLookup.TYPE,
				ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI,
				ContactsContract.PhoneLookup.PHOTO_URI
			};
		String phoneNumber = rec.getNumber();
		// Records without a number get no contact info. Lookup failures are logged and the record
		// is kept.
		if(phoneNumber == null || phoneNumber.length() < 1)
		{
			return;
		}
		try
		{
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, 
										   Uri.encode(phoneNumber));
			Cursor contact = context.getContentResolver().query(uri,
																projection, 
																null, 
																null, 
																null);
			if(contact.moveToFirst())
			{
				rec.setContactInfo(contact);
			}
			contact.close();
		}
		catch(Throwable tw)
		{
			L.EXCEPTION(tw, "failed to add with contact info");
		}
	}

	private boolean aggregate(LinkedList<CallLogRecord> records, CallLogRecord record)
	{
		// Returns true when record joins the group headed by the first list entry. Time hint and
		// day are compared with that first entry, not the latest one.
		if(records.size() < 1)
		{
			// first record to aggregate
			record.setFlag(CallLogRecord.FLAG_STARTS_NEW_DATE);
			return false;
		}
		CallLogRecord primary = records.getFirst();
		if(primary.getCallTimeHint() != record.getCallTimeHint())
		{
			// not same call time hint
			record.setFlag(CallLogRecord.FLAG_STARTS_NEW_DATE);
			return false;
		}
		if(primary.getCallTimestamp().daysFromNow() != record.getCallTimestamp().daysFromNow())
		{
			// not same call day
			record.setFlag(CallLogRecord.FLAG_STARTS_NEW_DATE);
			return false;
		}
		// This hand-off happens before the name check. If the names then differ, flag 2 stays on
		// the new record; if they match, it goes back to the primary below.
		if(primary.isFlagSet(CallLogRecord.FLAG_STARTS_NEW_DATE))
		{
			// primary record marked to not aggregate
			//  next record
			record.setFlag(CallLogRecord.FLAG_STARTS_NEW_DATE);
			primary.clearFlag(CallLogRecord.FLAG_STARTS_NEW_DATE);
		}
		String nameLast = primary.getCallerName();
		String nameNew = record.getCallerName();
		// A missing caller name never aggregates.
		if(nameLast == null || nameNew == null)
		{
			return false;
		}
		if(!nameLast.equals(nameNew))
		{
			// different caller names
			return false;
		}

		// same caller, make sure record does not mark that this
		//  record ends the days calls
		record.setFlag(CallLogRecord.FLAG_AGGREGATED);
		primary.incAggregated(record.getCallType());
		if(record.isFlagSet(CallLogRecord.FLAG_STARTS_NEW_DATE))
		{
			// found record to aggregate with marks that it's
			//  end of the days calls
			record.clearFlag(CallLogRecord.FLAG_STARTS_NEW_DATE);
			primary.setFlag(CallLogRecord.FLAG_STARTS_NEW_DATE);
		}
		// mark as aggregatable w/ primary
		records.add(record);
		return true;
	}
}
