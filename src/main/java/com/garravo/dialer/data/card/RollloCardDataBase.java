/*
 * Stores cards, per-card default connections and friend statuses in a local SQLite database,
 * extending the contact database and serving as both card and friend provider. SQL text is read
 * from paths under sql/v2 and sql/v3 and cached in static fields shared by every instance under
 * one lock: schema scripts are loaded in onCreate or the upgrade steps, and query and write
 * statements in onReady. Card lookups either return a result set at once or, given a DataListener,
 * deliver it later. Default-connection and friend lookups always deliver through a DataListener,
 * and both writers run on a WorkTask and report to a ResultListener.
 */
package com.garravo.dialer.data.card;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garravo.dialer.data.contact.ContactConnection;
import com.garravo.dialer.data.contact.rolllo.RollloContactDataBase;
import com.garravo.dialer.data.friends.FriendProvider;
import com.garravo.dialer.data.friends.FriendResultSet;
import com.garravo.dialer.data.sql.ResultSetListener;
import com.garravo.dialer.proc.WorkTask;
import com.garravo.dialer.services.ldb.DataListener;
import com.garravo.dialer.utils.L;
import com.garravo.dialer.utils.Result;
import com.garravo.dialer.utils.ResultListener;

public class RollloCardDataBase extends RollloContactDataBase implements CardProvider, FriendProvider {
	
	/**
	 * Schema versions; DB_VERSION_CURRENT is handed to the superclass constructor and is the
	 * newVer that onUpgrade switches on.
	 */
	private static final int DB_VERSION_V1 = 1;
	private static final int DB_VERSION_V2 = 2;
	private static final int DB_VERSION_V3 = 3;
	private static final int DB_VERSION_CURRENT = DB_VERSION_V3;
	
	/**
	 * Paths of SQL scripts that loadStatement turns into statement text; the v2 group covers cards
	 * and default connections, the v3 group the friends table.
	 */
	public static final String SQL_ROOT_V2 = "sql/v2/";
	
	public static final String CREATE_CARDS = SQL_ROOT_V2+"rolllo_card_create.sql";
	public static final String SELECT_CARD_ALL = SQL_ROOT_V2+"rolllo_card_select_all.sql";
	public static final String INSERT_CARD = SQL_ROOT_V2+"rolllo_card_insert.sql";
	public static final String SELECT_CARD_BY_CARD_ID = SQL_ROOT_V2+"rolllo_card_select_card_id.sql";
	public static final String SELECT_CARD_BY_CONTACT_ID = SQL_ROOT_V2+"rolllo_card_select_contact_id.sql";
	
	public static final String CREATE_DEF_CONN = SQL_ROOT_V2+"def_conn_create.sql";
	public static final String INSERT_DEF_CONN = SQL_ROOT_V2+"def_conn_insert.sql";
	public static final String SELECT_DEF_CONN_ID = SQL_ROOT_V2+"def_conn_select_id.sql";
	
	public static final String SQL_ROOT_V3 = "sql/v3/";
	public static final String CREATE_FRIENDS = SQL_ROOT_V3+"friends_create.sql";
	public static final String UPDATE_FRIENDS = SQL_ROOT_V3+"friends_update.sql";
	public static final String SELECT_FRIEND_ID = SQL_ROOT_V3+"friend_select_id.sql";
	
	/**
	 * Static caches, so the text is loaded once per process and reused by every instance; each is
	 * filled only when still null and always while holding lock.
	 */
	private static String selectCardAll;
	private static String createCards;
	private static String selectCardByCardId;
	private static String selectDefConnID;
	private static String selectCardByContactId;
	private static String createDefConn;
	/**
	 * Compiled statements shared by all callers; every use rebinds all of their parameters before
	 * executing.
	 */
	private static SQLiteStatement insertDefConn;
	private static SQLiteStatement updateFriends;
	private static String createFriends;
	private static String selectFriendID;
	
	/**
	 * Guards the static caches above against concurrent first loads from onCreate, onUpgrade and
	 * onReady.
	 */
	private static final Object lock = new Object();
	
	
	public RollloCardDataBase(Context context) {
		super(context, DB_VERSION_CURRENT);
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The superclass schema is created first, then the three tables of this class.
		super.onCreate(db);
		
		L.INFO("initializing Rolllo cards database ....");
		
		synchronized (lock) {
			if(createCards==null) {
				createCards = loadStatement(CREATE_CARDS);
			}
			if(createDefConn==null) {
				createDefConn = loadStatement(CREATE_DEF_CONN);
			}
			if(createFriends==null) {
				createFriends = loadStatement(CREATE_FRIENDS);
			}
			
			// Cards, then default connections, then friends, matching the tables a fresh v3
			// database needs without any upgrade step.
			execRawStm(db, createCards);
			execRawStm(db, createDefConn);
			execRawStm(db, createFriends);
		}
	}
	
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		L.WARNING("older database is found, upgrading (from "+oldVer+" to "+newVer+") ..... ");
		
		synchronized (lock) {
			// Only targets 2 and 3 do anything. Old 1 to new 2 runs upgradeToV2. Old 1 to new 3
			// runs upgradeToV2 then upgradeToV3. Old 2 to new 3 creates only the default
			// connection table, then runs upgradeToV3.
			if(newVer==DB_VERSION_V2) {
				upgradeToV2(db);
			} else if(newVer==DB_VERSION_V3) {
				if(oldVer<DB_VERSION_V2) {
					upgradeToV2(db);
				} else {
					// Loaded here because on an upgrade path onCreate may never have run in this
					// process, leaving the cache null.
					if(createDefConn==null) {
						createDefConn = loadStatement(CREATE_DEF_CONN);
					}
					execRawStm(db, createDefConn); //add table 'default connection'
				}
				
				
				upgradeToV3(db); //added friends table
			}
		}
	}
	
	
	/**
	 * Renames the old card table, creates RollloCards from the v2 script and copies rows
	 * positionally, putting NULL into the new second and fourth columns, so the v2 column order
	 * must match that INSERT. Relies on the caller holding lock while it fills the static caches.
	 */
	private void upgradeToV2(SQLiteDatabase db) {
		
		L.WARNING("Upgrading database to v2");
		
		//RollloCards table is recreated with the v2 schema
		execRawStm(db, "ALTER TABLE RollloCards RENAME TO RollloCards_pre_V2");
		if(createCards==null) {
			createCards = loadStatement(CREATE_CARDS);
		}
		execRawStm(db, createCards);
		//transfer cards from RollloCards_pre_V2 -> RollloCards
		
		execRawStm(db, "INSERT INTO RollloCards SELECT _id, NULL, CardID, NULL, RollloID, LastName, FirstName, Phone, Email, Title, Company, Avatar, Connections, ExtraFields FROM RollloCards_pre_V2");
		
		//create default connection table
		if(createDefConn==null) {
			createDefConn = loadStatement(CREATE_DEF_CONN);
		}
		execRawStm(db, createDefConn);
	}
	
	
	/**
	 * Adds the friends table; the caller holds lock.
	 */
	private void upgradeToV3(SQLiteDatabase db) {
		L.WARNING("Upgrading database to v3");
		
		if(createFriends==null) {
			createFriends = loadStatement(CREATE_FRIENDS);
		}
		
		execRawStm(db, createFriends);
	}
	
	
	@Override
	protected boolean onReady() {
		// Statements are loaded only after the superclass reports ready; when it does not, nothing
		// is loaded and false is returned, so the card, connection and friend methods depend on a
		// successful onReady before use.
		if(super.onReady()) {
			synchronized (lock) {
				if(selectCardAll==null) {
					selectCardAll = loadStatement(SELECT_CARD_ALL);
				}
				if(selectCardByCardId==null) {
					selectCardByCardId = loadStatement(SELECT_CARD_BY_CARD_ID);
				}
				if(selectCardByContactId==null) {
					selectCardByContactId = loadStatement(SELECT_CARD_BY_CONTACT_ID);
				}
				if(insertDefConn==null) {
					// insertDefConn and updateFriends are compiled once through prepare, while the
					// others stay as text for raw queries.
					insertDefConn = prepare(loadStatement(INSERT_DEF_CONN));
				}
				if(selectDefConnID==null) {
					selectDefConnID = loadStatement(SELECT_DEF_CONN_ID);
				}
				if(updateFriends==null) {
					updateFriends = prepare(loadStatement(UPDATE_FRIENDS));
				}
				if(selectFriendID==null) {
					selectFriendID = loadStatement(SELECT_FRIEND_ID);
				}
				
				return true;
			}
		} else {
			return false;
		}
	}
	
	
	@Override
	public CardResultSet findAllCards(final DataListener listener) {
		CardResultSet result;
		// Without a listener the query runs on the calling thread and the cursor is wrapped at
		// once. With one, the query runs asynchronously and null is returned immediately.
		if(listener==null) {
			final Cursor c = execRawQuery(getDatabase(), selectCardAll, null);
			result = new RollloCard.CardResultSetImpl(this, selectCardAll, c);
		} else {
			execAsyncRawQuery(getDatabase(), selectCardAll, null, new ResultSetListener() {
				@Override
				public void onCursorCreated(Cursor cursor) {
					if(cursor==null) {
						// A null cursor from the async query is reported as SEARCH_FAILED with no
						// data.
						listener.onDataFound(DataListener.SEARCH_FAILED, null);
					} else {
						listener.onDataFound(DataListener.DATA_FOUND, new RollloCard.CardResultSetImpl(RollloCardDataBase.this, selectCardAll, cursor));
					}
				}
			});
			result = null;
		}
		return result;
	}
	
	
	/**
	 * Shared by both card lookups. Each id becomes one string selection argument, so the query
	 * must have one placeholder per id, e.g. id 42 becomes the argument "42". Synchronously it
	 * returns null on a null cursor, otherwise a wrapped result set; asynchronously it returns
	 * null and reports through the listener.
	 */
	private CardResultSet queryWithID(final String query, final DataListener listener, long... ids) {
		CardResultSet result;
		
		final String[] sids = new String[ids.length];
		for(int t=0; t<ids.length; t++) {
			sids[t] = ids[t]+"";
		}
		
		if(listener==null) {
			final Cursor c = execRawQuery(getDatabase(), query, sids);
			if(c==null) {
				result = null;
			} else {
				result = new RollloCard.CardResultSetImpl(this, query, c);
			}
		} else {
			result = null;
			execAsyncRawQuery(getDatabase(), query, sids, new ResultSetListener() {
				@Override
				public void onCursorCreated(Cursor cursor) {
					if(cursor==null) {
						listener.onDataFound(DataListener.SEARCH_FAILED, null);
					} else {
						listener.onDataFound(DataListener.DATA_FOUND, new RollloCard.CardResultSetImpl(RollloCardDataBase.this, query, cursor));
					}
				}
			});
		}
		
		return result;
	}
	
	
	@Override
	public CardResultSet findCardByCardID(long cardID, DataListener listener) {
		// The single card id fills the one placeholder of the card-id query.
		return queryWithID(selectCardByCardId, listener, cardID);
	}

	
	@Override
	public CardResultSet findCardByContactID(long contactID, DataListener listener) {
		return queryWithID(selectCardByContactId, listener, contactID);
	}
	
	
	@Override
	public void setDefaultConn(final long cardID, final long rollloID, final long contactID, final ResultListener listener, final ContactConnection... connections) {
		// Inserts one row per connection, each tagged with the same card, Rolllo and contact ids.
		// An insert returning a negative row id stops the loop and reports EFAILED, leaving rows
		// inserted before it in place. An exception reports a null result, and no connections
		// reports success.
		final WorkTask<Void, Void, Result> task = new WorkTask<Void, Void, Result>() {
			@Override
			protected Result doInBackground(Void... args) {
				try {
					for(final ContactConnection con : connections) {
						// All five parameters are rebound on each pass because the statement
						// object is shared.
						insertDefConn.bindLong(1, cardID);
						insertDefConn.bindLong(2, rollloID);
						insertDefConn.bindLong(3, contactID);
						insertDefConn.bindLong(4, con.getType());
						insertDefConn.bindString(5, con.getValue());
						
						long result = insertDefConn.executeInsert();
						if(result<0) {
							L.ERROR("failed to insert default connection: "+con);
							return Result.error(Result.EFAILED);
						}
					}
				} catch (Throwable t) {
					L.EXCEPTION(t, "DBH: failed to execute insert");
					return null;
				}
				return Result.success();
			}
			@Override
			protected void onResult(Result result) {
				// onResult forwards whatever doInBackground returned, including null.
				listener.onResult(result);
			}
		};
		task.execute();
	}

	
	
	@Override
	public void getDefaultConn(final long cardID, final long rollloID, final long contactID, final DataListener listener) {
		// The three ids, in this order, fill the placeholders of the default connection query.
		final String[] ids = {cardID+"", rollloID+"", contactID+""};
		execAsyncRawQuery(getDatabase(), selectDefConnID, ids, new ResultSetListener() {
			@Override
			public void onCursorCreated(Cursor cursor) {
				if(cursor==null) {
					listener.onDataFound(DataListener.SEARCH_FAILED, null);
				} else {
					listener.onDataFound(DataListener.DATA_FOUND, new DefConnResultSet(RollloCardDataBase.this, selectDefConnID, cursor));
				}
			}
		});
	}
	
	
	@Override
	public void getFriendStatus(final long rollloID, final DataListener listener) {
		final String[] ids = {rollloID+""};
		execAsyncRawQuery(getDatabase(), selectFriendID, ids, new ResultSetListener() {
			@Override
			public void onCursorCreated(Cursor cursor) {
				int status;
				
				
				// An empty cursor or one that cannot move to its first row is reported the same
				// way as a failed query.
				if(cursor==null || cursor.getCount()<1 || !cursor.moveToFirst()) {
					listener.onDataFound(DataListener.SEARCH_FAILED, null);
				} else {
					// Column 1 of the first row holds the status; only that first row is read.
					status = cursor.getInt(1);
					listener.onDataFound(DataListener.DATA_FOUND, new FriendResultSet(rollloID, status));
				}
				// The cursor is closed here in both branches, since FriendResultSet keeps only the
				// two values.
				if(cursor!=null) {
					cursor.close();
				}
			}
		});
	}
	
	
	@Override
	public void setFriendStatus(final long rollloID, final int status, final ResultListener listener) {
		final WorkTask<Void, Void, Result> task = new WorkTask<Void, Void, Result>() {
			@Override
			protected Result doInBackground(Void... args) {
				Result ok;
				
				// Stays null if binding or executing throws, so the listener then receives null.
				ok = null;
				try {
					updateFriends.bindLong(1, rollloID);
					updateFriends.bindLong(2, status);
					
					// executeInsert returns a negative row id on failure, which becomes EFAILED;
					// any other value counts as success.
					long result = updateFriends.executeInsert();
					if(result<0) {
						L.ERROR("failed to insert friend status: "+rollloID+", status "+status);
						ok = Result.error(Result.EFAILED);
					} else {
						ok = Result.success();
					}
				} catch (Throwable t) {
					L.EXCEPTION(t, "DBH: failed to execute insert");
				}
				
				return ok;
			}
			@Override
			protected void onResult(Result result) {
				listener.onResult(result);
			}
		};
		task.execute();
	}
	
	
}
