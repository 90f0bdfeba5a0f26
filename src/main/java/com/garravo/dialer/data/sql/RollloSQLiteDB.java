package com.garravo.dialer.data.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import com.garravo.dialer.proc.WorkTask;
import com.garravo.dialer.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An SQLite database whose statements are asset files (sql/vN/name.sql), with a revision that
 * counts its updates in this process: -1 until the first one.
 */
public abstract class RollloSQLiteDB extends SQLiteOpenHelper implements RollloDataBase {

	private final Context context;
	private final String name;
	private final int version;
	private final AtomicInteger revision = new AtomicInteger(-1);

	protected RollloSQLiteDB(Context context, String name, int version) {
		super(context, name, null, version);
		this.context = context;
		this.name = name;
		this.version = version;
	}

	/**
	 * Runs once the database is open; subclasses load their statements here.
	 */
	protected boolean onReady() {
		return true;
	}

	@Override
	public boolean init() {
		try {
			getWritableDatabase();
			return onReady();
		} catch (Throwable t) {
			L.EXCEPTION(t, "DBH: failed to open " + name);
			return false;
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getVersion() {
		return version;
	}

	@Override
	public int getRevision() {
		return revision.get();
	}

	public void incRevision() {
		revision.incrementAndGet();
	}

	public SQLiteDatabase getDatabase() {
		return getWritableDatabase();
	}

	/**
	 * The text of an asset statement, or null when it can't be read.
	 */
	public String loadStatement(String path) {
		try (InputStream in = context.getAssets().open(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8").trim();
		} catch (Throwable t) {
			L.EXCEPTION(t, "DBH: failed to load statement " + path);
			return null;
		}
	}

	/**
	 * Puts args[i] in place of each {i} in the template; null for a null template.
	 */
	protected String bindTemplate(String template, String[] args) {
		if (template == null) {
			return null;
		}
		String sql = template;
		for (int i = 0; i < args.length; i++) {
			sql = sql.replace("{" + i + "}", args[i]);
		}
		return sql;
	}

	protected void execRawStm(SQLiteDatabase db, String sql) {
		db.execSQL(sql);
	}

	protected void execRawStm(SQLiteDatabase db, String template, String arg) {
		execRawStm(db, bindTemplate(template, new String[] { arg }));
	}

	/**
	 * The query's cursor, or null when it failed.
	 */
	protected Cursor execRawQuery(SQLiteDatabase db, String sql, String[] args) {
		try {
			return db.rawQuery(sql, args);
		} catch (Throwable t) {
			L.EXCEPTION(t, "DBH: query failed: " + sql);
			return null;
		}
	}

	/**
	 * Runs the query on a worker thread and hands its cursor, or null, to the listener on the
	 * caller's looper (the main looper for a caller without one).
	 */
	protected void execAsyncRawQuery(final SQLiteDatabase db, final String sql, final String[] args, final ResultSetListener l) {
		WorkTask<Void, Void, Cursor> task = new WorkTask<Void, Void, Cursor>() {
			@Override
			protected Cursor doInBackground(Void... params) {
				Cursor cursor = execRawQuery(db, sql, args);
				if (cursor != null) {
					cursor.getCount();
				}
				return cursor;
			}

			@Override
			protected void onResult(Cursor cursor) {
				l.onCursorCreated(cursor);
			}
		};
		Looper looper = Looper.myLooper();
		task.execute(looper != null ? looper : Looper.getMainLooper());
	}

	public void beginTransaction(boolean exclusive) {
		if (exclusive) {
			getDatabase().beginTransaction();
		} else {
			getDatabase().beginTransactionNonExclusive();
		}
	}

	public void commit() {
		getDatabase().setTransactionSuccessful();
	}

	public void endTransaction() {
		getDatabase().endTransaction();
	}

	public boolean inTransaction() {
		return getDatabase().inTransaction();
	}

	@Override
	public String toString() {
		return name + " v" + version;
	}
}
