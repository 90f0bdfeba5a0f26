/*
 * Holds the call log store's metadata row: create and update times, plus the latest and previous
 * import hashes. load reads the row through a select, and store writes all four fields through an
 * insert statement. getUpdateStm returns null and bindOnUpdate returns false, so writing goes only
 * through insert. Both statements are cached in static fields shared by all instances.
 */
package com.garravo.dialer.data.call;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garravo.dialer.data.sql.Record;
import com.garravo.dialer.data.sql.RollloSQLiteDB;
import com.garravo.dialer.data.sql.SqlResultSet;
import com.garravo.dialer.utils.L;

public class CallLogMeta extends Record
{
	/**
	 * Guards the lazy creation of the shared statements, so each is prepared or loaded once.
	 */
	private static Object lock = new Object();
	private static SQLiteStatement insert;
	private static String select;

	private long ctime;
	private long utime;
	private String lastHash;
	private String prevHash;

	public CallLogMeta(CallLogDataBase dbh)
	{
		super(dbh);
	}

	public long getCreateTime()
	{
		return ctime;
	}

	public long getUpdateTime()
	{
		return utime;
	}

	public String getLastHash()
	{
		return lastHash;
	}

	public String getPrevHash()
	{
		return prevHash;
	}

	public void setCreateTime(long ctime)
	{
		this.ctime = ctime;
	}

	public void setUpdateTime(long utime)
	{
		this.utime = utime;
	}

	public void setLastHash(String lastHash)
	{
		// Keeps one step of history: last "A" followed by setLastHash("B") gives last "B" and prev
		// "A".
		prevHash = this.lastHash;
		this.lastHash = lastHash;
		L.DEBUG("updated meta: last=" + lastHash + ", prev=" + prevHash);
	}

	public void load()
	{
		// With no stored row, the fields keep their defaults of 0 and null.
		SqlResultSet results = select();
		if(results.hasMore())
		{
			// order of columns must match
			ctime = results.getLong(1);
			utime = results.getLong(2);
			lastHash = results.getString(3);
			prevHash = results.getString(4);
		}
		results.close();
	}

	public void store()
	{
		// only one meta record
		insert();
	}

	@Override
	public String getTableName()
	{
		return CallLogDataBase.TABLE_CALL_LOG_META;
	}

	@Override
	protected SQLiteStatement getInsertStm()
	{
		synchronized(lock)
		{
			if(insert == null)
			{
				insert = prepare(dbh.loadStatement(CallLogDataBase.SQL_INSERT_META));
			}
			return insert;
		}
	}

	@Override
	protected boolean bindOnInsert(SQLiteStatement insert)
	{
		// A ctime of 0 means it was never set, so the insert stamps the current time.
		insert.bindLong(1, ctime != 0 ? ctime : System.currentTimeMillis());
		insert.bindLong(2, utime);
		// Null hashes are bound as SQL NULL and read back by load as null.
		if(lastHash != null)
		{
			insert.bindString(3, lastHash);
		}
		else
		{
			insert.bindNull(3);
		}
		if(prevHash != null)
		{
			insert.bindString(4, prevHash);
		}
		else
		{
			insert.bindNull(4);
		}
		return true;
	}

	@Override
	protected String getUpdateStm()
	{
		return null;
	}

	@Override
	protected boolean bindOnUpdate(SQLiteStatement update)
	{
		return false;
	}

	@Override
	protected String getSelectStm()
	{
		synchronized(lock)
		{
			if(select == null)
			{
				select = dbh.loadStatement(CallLogDataBase.SQL_SELECT_META);
			}
			return select;
		}
	}

	@Override
	protected String[] getSelectArgs()
	{
		return null;
	}

	@Override
	protected SqlResultSet createResultSet(Cursor cursor)
	{
		return new MetaResultSet(dbh, select, cursor);
	}

	private static class MetaResultSet extends SqlResultSet
	{
		private MetaResultSet(RollloSQLiteDB dbh, String sql, Cursor cursor)
		{
			super(dbh, sql, cursor);
		}
	}
}
