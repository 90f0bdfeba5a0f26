/*
 * Local SQLite store for call log records, plus a metadata row that holds the hash of the last
 * imported record. onCreate builds both tables from bundled SQL files. onReady loads the four
 * select templates into static fields and then loads the metadata, so it must run before any find
 * method or hash accessor. Each find method runs one query in one of two ways: on the calling
 * thread, returning a result set, or asynchronously, handing the set to a DataListener. Some find
 * methods attach a filter to the set, and setLastHash persists the metadata.
 */
package com.garravo.dialer.data.call;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garravo.dialer.data.sql.ResultSetListener;
import com.garravo.dialer.data.sql.RollloSQLiteDB;
import com.garravo.dialer.services.ldb.DataListener;
import com.garravo.dialer.utils.L;

public class CallLogDataBase extends RollloSQLiteDB implements CallLogProvider
{
	/**
	 * Table names used by the record classes; CallLogMeta.getTableName returns
	 * TABLE_CALL_LOG_META.
	 */
	protected static final String TABLE_CALL_LOG = "CallLog";
	protected static final String TABLE_CALL_LOG_META = "CallLogMeta";

	/**
	 * The SQL text lives in files at these paths and is read through loadStatement: the create
	 * files in onCreate, the select files cached in onReady, the meta files by CallLogMeta.
	 */
	protected static final String SQL_CREATE_CALL_LOG = "sql/v1/clog_record_create.sql";
	protected static final String SQL_INSERT_CALL_LOG = "sql/v1/clog_record_insert.sql";
	protected static final String SQL_UPDATE_CALL_LOG = "sql/v1/clog_record_update.sql";
	protected static final String SQL_SELECT_ALL = "sql/v1/clog_record_select.sql";
	protected static final String SQL_SELECT_SOME = "sql/v1/clog_record_select_some.sql";
	protected static final String SQL_SELECT_SUB_LOG = "sql/v1/clog_record_select_one.sql";
	protected static final String SQL_SELECT_AGGR_CALL_LOG = "sql/v1/clog_record_select_aggr.sql";
	protected static final String SQL_CREATE_META = "sql/v1/clog_meta_create.sql";
	protected static final String SQL_INSERT_META = "sql/v1/clog_meta_insert.sql";
	protected static final String SQL_SELECT_META = "sql/v1/clog_meta_select.sql";

	private static final int DB_VERSION = 1;
	private static final String DB_CALL_LOG = "cl.db";

	/**
	 * Static, because the cached templates below are shared by every instance and must be loaded
	 * only once.
	 */
	private static final Object lock = new Object();
	/**
	 * Null until the first onReady fills it; after that, every instance reuses the same text.
	 */
	private static String selectAll;
	private static String selectSome;
	private static String selectSubLog;
	private static String selectAggr;
	
	/**
	 * Set in onReady; the hash accessors and setLastHash use it, so calling them before onReady
	 * has run throws.
	 */
	private CallLogMeta meta;

	public CallLogDataBase(Context context)
	{
		super(context, DB_CALL_LOG, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// create call log db
		createTable(db, SQL_CREATE_META);
		// createTable logs a missing SQL file and skips that table rather than aborting creation.
		createTable(db, SQL_CREATE_CALL_LOG);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int fromVer, int toVer)
	{

	}
	
	@Override
	protected boolean onReady()
	{
		// Holding the lock lets concurrent onReady calls on different instances each see a
		// template as loaded, so no template is loaded twice.
		synchronized(lock)
		{
			if(selectAll == null)
			{
				selectAll = loadStatement(SQL_SELECT_ALL);
			}

			if(selectSome == null)
			{
				selectSome = loadStatement(SQL_SELECT_SOME);
			}

			if(selectSubLog == null)
			{
				selectSubLog = loadStatement(SQL_SELECT_SUB_LOG);
			}

			if(selectAggr == null)
			{
				selectAggr = loadStatement(SQL_SELECT_AGGR_CALL_LOG);
			}
		}

		// get meta info
		meta = new CallLogMeta(this);
		// Each instance reloads the stored row; when no row exists, getLastHash returns null and
		// CallLogHelper treats the run as a first import.
		meta.load();

		return true;
	}

	@Override
	public String getLastHash()
	{
		return meta.getLastHash();
	}

	public String getPrevHash()
	{
		return meta.getPrevHash();
	}

	/**
	 * CallLogMeta.setLastHash moves the old last hash into prev, so after setLastHash("B") on last
	 * "A", getPrevHash returns "A"; store then inserts the row with the new update time.
	 */
	public void setLastHash(String lastHash)
	{
		meta.setLastHash(lastHash);
		meta.setUpdateTime(System.currentTimeMillis());
		meta.store();
	}

	public CallLogRecord newCallLogRecord()
	{
		// The record is bound to this database, which its insert and update calls use.
		return new CallLogRecord(this);
	}

	// listener results: 1 = success, 3 = error

	@Override
	public CallLogRecord.CallLogResultSet findAll(final DataListener listener)
	{
		// With no listener, the query runs on this thread and the set (null if no cursor) is
		// returned. With a listener, this returns null at once and the listener later gets
		// SEARCH_FAILED with null, or DATA_FOUND with the set.
		CallLogRecord.CallLogResultSet set = null;
		if(listener == null)
		{
			Cursor cursor = execRawQuery(getDatabase(), selectAll, null);
			set = cursor == null ? null : new CallLogRecord.CallLogResultSet(this, selectAll, cursor);
		}
		else
		{
			execAsyncRawQuery(getDatabase(), selectAll, null, new ResultSetListener()
			{
				@Override
				public void onCursorCreated(Cursor cursor)
				{
					if(cursor == null)
					{
						listener.onDataFound(DataListener.SEARCH_FAILED, null);
						return;
					}
					listener.onDataFound(DataListener.DATA_FOUND, new CallLogRecord.CallLogResultSet(CallLogDataBase.this, selectAll, cursor));
				}
			});
		}
		return set;
	}

	@Override
	public CallLogRecord.CallLogResultSet findRecent(final int limit, final DataListener listener)
	{
		CallLogRecord.CallLogResultSet set = null;
		// The limit is written into the template text by bindTemplate instead of being passed as a
		// query argument; stm is final so the async callback can use it as the set's SQL label.
		final String stm = bindTemplate(selectSome, new String[]{"" + limit});
		if(listener == null)
		{
			Cursor cursor = execRawQuery(getDatabase(), stm, null);
			set = cursor == null ? null : new CallLogRecord.CallLogResultSet(this, stm, cursor);
		}
		else
		{
			execAsyncRawQuery(getDatabase(), stm, null, new ResultSetListener()
			{
				@Override
				public void onCursorCreated(Cursor cursor)
				{
					if(cursor == null)
					{
						listener.onDataFound(DataListener.SEARCH_FAILED, null);
						return;
					}
					listener.onDataFound(DataListener.DATA_FOUND, new CallLogRecord.CallLogResultSet(CallLogDataBase.this, stm, cursor));
				}
			});
		}
		return set;
	}

	@Override
	public CallLogRecord.CallLogResultSet findLE(final long rowID, final DataListener listener)
	{
		CallLogRecord.CallLogResultSet set = null;
		if(listener == null)
		{
			// rowID goes in as a selection argument, and the label records it, e.g. "...(args:
			// 42)"; OtherPrimaryFilter then narrows which rows the set yields.
			Cursor cursor = execRawQuery(getDatabase(), selectSubLog, new String[]{"" + rowID});
			set = new CallLogRecord.CallLogResultSet(this, selectSubLog + "(args: " + rowID + ")", cursor);
			set.setFilter(new CallLogRecord.OtherPrimaryFilter());
		}
		else
		{
			execAsyncRawQuery(getDatabase(), selectSubLog, new String[]{"" + rowID}, new ResultSetListener()
			{
				@Override
				public void onCursorCreated(Cursor cursor)
				{
					if(cursor == null)
					{
						listener.onDataFound(DataListener.SEARCH_FAILED, null);
						return;
					}
					CallLogRecord.CallLogResultSet results = new CallLogRecord.CallLogResultSet(CallLogDataBase.this, selectSubLog + "(args: " + rowID + ")", cursor);
					results.setFilter(new CallLogRecord.OtherPrimaryFilter());
					listener.onDataFound(DataListener.DATA_FOUND, results);
				}
			});
		}
		return set;
	}

	@Override
	public CallLogRecord.CallLogResultSet findPrimary(final DataListener listener)
	{
		CallLogRecord.CallLogResultSet set = null;
		if(listener == null)
		{
			// CallLogHelper reads the first row of this aggregate query as the last primary
			// record, so it can keep aggregating into it.
			Cursor cursor = execRawQuery(getDatabase(), selectAggr, null);
			set = cursor == null ? null : new CallLogRecord.CallLogResultSet(this, selectAggr, cursor);
		}
		else
		{
			execAsyncRawQuery(getDatabase(), selectAggr, null, new ResultSetListener()
			{
				@Override
				public void onCursorCreated(Cursor cursor)
				{
					if(cursor == null)
					{
						listener.onDataFound(DataListener.SEARCH_FAILED, null);
						return;
					}
					listener.onDataFound(DataListener.DATA_FOUND, new CallLogRecord.CallLogResultSet(CallLogDataBase.this, selectAggr, cursor));
				}
			});
		}
		return set;
	}

	@Override
	public CallLogRecord.CallLogResultSet findUntilHash(final String hash, final DataListener listener)
	{
		CallLogRecord.CallLogResultSet results = null;
		if(listener == null)
		{
			// The full select is run and the hash cut-off is applied by HashFilter on the result
			// set, not in SQL.
			Cursor cursor = execRawQuery(getDatabase(), selectAll, null);
			if(cursor != null)
			{
				results = new CallLogRecord.CallLogResultSet(this, selectAll, cursor);
				results.setFilter(new CallLogRecord.HashFilter(hash));
			}
		}
		else
		{
			execAsyncRawQuery(getDatabase(), selectAll, null, new ResultSetListener()
			{
				@Override
				public void onCursorCreated(Cursor cursor)
				{
					if(cursor == null)
					{
						listener.onDataFound(DataListener.SEARCH_FAILED, null);
						return;
					}
					CallLogRecord.CallLogResultSet results = new CallLogRecord.CallLogResultSet(CallLogDataBase.this, selectAll, cursor);
					results.setFilter(new CallLogRecord.HashFilter(hash));
					listener.onDataFound(DataListener.DATA_FOUND, results);
				}
			});
		}
		return results;
	}

	/**
	 * A null statement from loadStatement is logged and that table is skipped.
	 */
	private void createTable(SQLiteDatabase db, String file)
	{
		String sql = loadStatement(file);
		if(sql == null)
		{
			L.ERROR("CLDB: failed to create table from " + file);
		}
		else
		{
			execRawStm(db, sql);
		}
	}
}
