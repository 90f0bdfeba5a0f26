/*
 * Holds the local databases behind the binder that LocalDataService returns from onBind.
 * Construction recreates the call log, device contact, card and favorites databases, initializes
 * the first three on a WorkTask thread, and on success records LDB_INIT and starts a full refresh.
 * Refreshes are delegated to helper objects that are given this object as their DataController.
 * onReady and onUpdated turn reported kinds into published app events, and onPostUpdate rebuilds
 * favorites after call log or contact changes. Each full refresh re-arms a one-shot alarm that
 * returns through LocalDataUpdateTimer and the service to updateLocalAll.
 */
package com.garravo.dialer.services.ldb;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;

import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.DataProvider;
import com.garravo.dialer.data.call.CallLogDataBase;
import com.garravo.dialer.data.call.CallLogHelper;
import com.garravo.dialer.data.call.CallLogProvider;
import com.garravo.dialer.data.card.Card;
import com.garravo.dialer.data.card.CardProvider;
import com.garravo.dialer.data.card.RollloCardDataBase;
import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.contact.ContactsProvider;
import com.garravo.dialer.data.contact.device.DeviceContactDataBase;
import com.garravo.dialer.data.contact.device.DeviceContactHelper;
import com.garravo.dialer.data.contact.rolllo.RollloContactHelper;
import com.garravo.dialer.data.favorites.FavoriteDataBase;
import com.garravo.dialer.data.favorites.FavoritesHelper;
import com.garravo.dialer.data.favorites.FavoritesProvider;
import com.garravo.dialer.data.groups.GroupsProvider;
import com.garravo.dialer.data.io.FileDescriptor;
import com.garravo.dialer.data.sql.RollloDataBase;
import com.garravo.dialer.proc.WorkTask;
import com.garravo.dialer.utils.L;

import java.util.Calendar;
import java.util.LinkedList;

public class LocalDataImpl extends Binder implements DataController {

	// delay between periodic updates of the local data: 12 hours
	private static final long UPDATE_INTERVAL_MILLIS = 43200000L;

	/**
	 * The service that created this binder; it is the Context for the helpers, the databases and
	 * the alarm.
	 */
	private LocalDataService owner;

	private CallLogDataBase dbCalls;
	private DeviceContactDataBase dbDeviceContacts;
	private FavoriteDataBase dbFavorites;
	/**
	 * One database serves Rolllo contacts, cards and groups, so getDatabase and the provider
	 * accessors return it for each of those kinds.
	 */
	private RollloCardDataBase dbRollloCnC;

	// ********************************************************
	// initializer methods
	// ********************************************************

	public LocalDataImpl( LocalDataService owner ) {
		this.owner = owner;
		// Init runs in the constructor, so database initialization begins as soon as
		// LocalDataService.onCreate creates this object.
		init( owner );
	}
	
	/**
	 * Closes any existing databases before replacing them; on the first call the fields are still
	 * null, and close returns on null.
	 */
	private void init( LocalDataService owner ) {		
	
		// cleanup and create LDB databases
		close( dbCalls );
		close( dbDeviceContacts );
		close( dbRollloCnC );
		close( dbFavorites );

		// initiate each local database asynchronously and wait for feedback
		WorkTask<RollloDataBase, Void, Boolean> task = new WorkTask<RollloDataBase, Void, Boolean>() {
			
			@Override
			protected Boolean doInBackground( RollloDataBase... params ) {
				// Databases are initialized in argument order: call log, device contacts, then
				// cards. The first failure returns false and skips the rest.
				for ( int i = 0; i < params.length; i ++ ) {
					L.INFO( "LDB: initiating database: " + params[i] );
					if ( !params[i].init() ) {
						L.ERROR( "LDB: failed to initialize database " + params[i] );
						return false;
					}
				}
				
				L.INFO( "LDB: all databases initialized" );
				return true;
			}
			
			@Override
			public void onResult( Boolean result ) {
				// On failure LDB_INIT keeps its previous value, and no refresh or alarm is started
				// from here.
				if ( result ) {
					// This flag is what updateCallLogDB and updateDeviceContactsDB check before
					// refreshing.
					RollloDialerApp.getInstance().getAppSettings().put( LDB_INIT, true );
					L.INFO( "LDB: starting initial update" );
					// onResult runs on the looper of the thread that called execute, which is the
					// thread constructing this object.
					updateLocalAll();
				}
			}
			
		};
		
		// create database and initiate the task
		dbCalls = new CallLogDataBase( owner );
		dbDeviceContacts = new DeviceContactDataBase( owner );
		dbRollloCnC = new RollloCardDataBase( owner );
		// The favorites database is built without the service context.
		dbFavorites = new FavoriteDataBase();

		// set properties
		RollloDialerApp.getInstance().getAppSettings().put( LocalData.ROLLLO_CONTACTS_READY, false );
		// ROLLLO_CONTACTS_READY is cleared before initialization starts. The task starts only
		// after all four fields are assigned; only three databases are passed to it, so favorites
		// are not initialized here.
		task.execute( dbCalls, dbDeviceContacts, dbRollloCnC );
		
	}

	// method closes SQL database safely.
	private void close( RollloDataBase db ) {
		if ( db == null )
			return;

		// Any Throwable from close is logged and swallowed, so the other databases are still
		// closed and recreated.
		try {
			db.close();
		} catch ( Throwable t ) {
			L.EXCEPTION( t, "failed to close database " + db );
		}
	}
	
	public void updateLocalAll() {

		if ( !RollloDialerApp.getInstance().getAppSettings().getBoolean( LDB_INIT, false ) ) {
			L.ERROR( "LDB: local databases failed to initiate, postponing update and retrying initiation" );
		}
		
		L.INFO( "LDB: refreshing ALL local databases ... " );
		
		// The call log and device contact refreshes are started independently, and each helper is
		// given this object to report back to.
		CallLogHelper logDB = new CallLogHelper( owner, this );
		logDB.execute( dbCalls );
		
		DeviceContactHelper deviceDB = new DeviceContactHelper( owner, this );
		deviceDB.execute( dbDeviceContacts );
		
		// The alarm fires once, so re-arming on every full refresh keeps the periodic chain going.
		armUpdateTimer();
		
	}
	
	// ********************************************************
	// special methods for the content observers 
	// ********************************************************
	
	// updates the call log database
	public void updateCallLogDB() {
		// Refreshes only after initialization has set LDB_INIT; before that, the call is logged
		// and dropped.
		if ( !RollloDialerApp.getInstance().getAppSettings().getBoolean( LDB_INIT, false ) ) {
			L.ERROR( "LDB: local databases failed to initiate, postponing update and retrying initiation" );
		} else {
			L.INFO( "LDB: (direct) refreshing call log database ... " );
			CallLogHelper logDB = new CallLogHelper( owner, this );
			logDB.execute( dbCalls );		
		}
	}
	
	// updates the device contacts database
	public void updateDeviceContactsDB() {
		// Same LDB_INIT gate as updateCallLogDB; this is the path the address book observer in
		// LocalDataService takes.
		if ( !RollloDialerApp.getInstance().getAppSettings().getBoolean( LDB_INIT, false ) ) {
			L.ERROR( "LDB: local databases failed to initiate, postponing update and retrying initiation" );
		} else {
			L.INFO( "LDB: refreshing device contacts database ... " );
		
			DeviceContactHelper deviceDB = new DeviceContactHelper( owner, this );
			deviceDB.execute( dbDeviceContacts );
		}
		
	}

	// ********************************************************
	// KIND_CONSTANTS based accessors (of LocalData) 
	// ********************************************************
	
	// maps KIND_CONSTANT to a corresponding instance of database
	public RollloDataBase getDatabase( int kind ) {
		// Returns null for any unmapped kind, including KIND_GROUPS_ROLLLO.
		RollloDataBase db = null;
		switch ( kind ) {
		case KIND_CALL_LOG: db = dbCalls; break;
		case KIND_CONTACTS_DEVICE: db = dbDeviceContacts; break;
		case KIND_CONTACTS_ROLLLO: db = dbRollloCnC; break;
		// Cards and Rolllo contacts share one database.
		case KIND_CARDS_ROLLLO: db = dbRollloCnC; break;
		case KIND_FAVORITES: db = dbFavorites; break;
		}
		
		return db;
	}
	
	// multiplexes ready callbacks from databases to kind defined
	// appropriate broadcast events
	@Override
	public void onReady( int kind, RollloDataBase ldb ) {

		// The call log kind publishes but keeps dbCalls. The two contact kinds replace the held
		// database with the reported one. Any other kind publishes nothing.
		switch ( kind ) {
		case KIND_CALL_LOG:
			RollloDialerApp.getInstance().publish( EVENT_CALL_LOG_READY, null );
			break;
		case KIND_CONTACTS_DEVICE:
			dbDeviceContacts = (DeviceContactDataBase)ldb;
			RollloDialerApp.getInstance().publish( EVENT_CONTACTS_DEVICE_READY, null );
			break;			
		case KIND_CONTACTS_ROLLLO:
			dbRollloCnC = (RollloCardDataBase)ldb;
			RollloDialerApp.getInstance().publish( EVENT_CONTACTS_ROLLLO_READY, null );
			break;		
		}
		
	}		

	// multiplexes update callbacks from databases to kind defined
	// appropriate broadcast events
	@Override
	public void onUpdated( int kind, RollloDataBase ldb ) {
		
		// Rolllo cards and Rolllo contacts publish the same combined event; only favorites
		// replaces its held database.
		switch ( kind ) {
		case KIND_CALL_LOG:
			RollloDialerApp.getInstance().publish( EVENT_CALL_LOG_UPDATED, null );
			break;
		case KIND_CARDS_ROLLLO:
		case KIND_CONTACTS_ROLLLO:
			RollloDialerApp.getInstance().publish( EVENT_CnC_ROLLLO_UPDATED, null );
			break;
		case KIND_CONTACTS_DEVICE:
			RollloDialerApp.getInstance().publish( EVENT_CONTACTS_DEVICE_UPDATED, null );
			break;
		case KIND_FAVORITES:
			dbFavorites = (FavoriteDataBase)ldb;
			RollloDialerApp.getInstance().publish( EVENT_FAVORITES_UPDATED, null );
			break;
		case KIND_GROUPS_ROLLLO:
			RollloDialerApp.getInstance().publish( EVENT_GROUPS_ROLLLO_UPDATED, null );
			break;		
		}
		
		// Runs for every kind, including unmapped ones, after any event is published.
		onPostUpdate( kind );
		
	}
	
	// method is called after database update messages and handles certain
	// situations:
	// 1. update of the call log requires update to the favorites
	// 2. update of the contacts requires update to the favorites
	private void onPostUpdate( int kind ) {
		// update to call log initiates update to favorites once
		// contacts are available
		if ( kind == LocalData.KIND_CALL_LOG ) {
			
			ContactsProvider pcontacts = getContactsProvider();
			// Checks the provider chosen by getContactsProvider, which is the device database when
			// the Rolllo revision is negative. For example, both revisions at -1 postpone the
			// rebuild, and the next device contacts update then runs it through the branch below.
			if ( pcontacts.getRevision() < 0 ) {
				L.INFO( "LDB: no contacts ready yet, favorites update postponed" );
			} else {
				L.INFO( "LDB: updated favorites (caused by the call log database update)" );
				updateLocalFavorites();
			}
		}
		
		// update to contacts database initiates update to favorites
		if ( kind == LocalData.KIND_CONTACTS_DEVICE || kind == LocalData.KIND_CONTACTS_ROLLLO ) {
			// Contact updates rebuild favorites without any revision check.
			L.INFO( "LDB: updated favorites (caused by the contacts update)" );
			updateLocalFavorites();
		}
		
	}
	
	private void updateLocalFavorites() {
		// A new helper is made for each rebuild and given this object as its DataController.
		FavoritesHelper favorites = new FavoritesHelper( owner, this );
		favorites.createLocally();		
	}
	
	// ********************************************************
	// provider accessors
	// ********************************************************
	
	public CallLogProvider getCallLogProvider() {
		return dbCalls;
	}
	
	// returns Rolllo contacts if they have a valid revision,
	// otherwise device contacts
	public ContactsProvider getContactsProvider() {
		ContactsProvider target = null;
		// A Rolllo revision of 0 or more selects Rolllo contacts; -1 or lower falls back to device
		// contacts.
		if ( dbRollloCnC.getRevision() >= 0 ) {
			L.DEBUG( "contacts provider is set to Rolllo contacts" );
			target = dbRollloCnC;
		} else {
			L.DEBUG( "contacts provider is set to device contacts" );
			target = dbDeviceContacts;
		}
		return target;
	}
	
	public FavoritesProvider getFavoritesProvider() {
		return dbFavorites;
	}
	
	public GroupsProvider getGroupsProvider() {
		// Returns null whenever the Rolllo database has a negative revision, so callers must check
		// for null.
		if ( dbRollloCnC.getRevision() >= 0 ) {
			L.DEBUG( "contacts provider is set to Rolllo contacts" );
			return dbRollloCnC;
		}
		return null;
	}
	
	public CardProvider getCardProvider() {
		return dbRollloCnC;
	}
	
	// accepts one of the LDB KINDs and returns DBInterface bound
	// to the corresponding information source.
	@Override
	public DataProvider getDataProvider( int kind ) {
		// Unmapped kinds, such as cards and groups, return null. KIND_CONTACTS_ROLLLO returns the
		// card database even when its revision is negative, unlike getContactsProvider.
		DataProvider db = null;
		switch ( kind ) {
		case LocalData.KIND_CALL_LOG: db = getCallLogProvider(); break;
		case LocalData.KIND_CONTACTS_DEVICE: db = dbDeviceContacts; break;
		case LocalData.KIND_CONTACTS_ROLLLO: db = dbRollloCnC; break;
		case LocalData.KIND_FAVORITES: db = getFavoritesProvider(); break;
		}
		return db;
	}
	
	// ********************************************************
	// update methods
	// ********************************************************

	// update to LDB contacts is based on updating local database
	@Override
	public synchronized boolean updateRollloContacts( FileDescriptor contents ) {
		// Each update builds a new helper bound to the service context and this controller. Only
		// the FileDescriptor variants for contacts, groups and favorites are synchronized, so
		// those calls are serialized on this object; the list and card variants are not.
		RollloContactHelper rollloDB = new RollloContactHelper( owner, this );
		return rollloDB.updateContacts( contents );
	}
	
	@Override
	public boolean updateRollloContacts( LinkedList<Contact> contacts ) {
		RollloContactHelper rollloDB = new RollloContactHelper( owner, this );
		return rollloDB.updateContacts( contacts );
	}
	
	// actual updating of the groups happens inside the RollloContactHelper
	@Override
	public synchronized boolean updateRollloGroups( FileDescriptor contents ) {
		RollloContactHelper rollloDB = new RollloContactHelper( owner, this );
		return rollloDB.updateGroups( contents );
	}
	
	// updates favorites from the given file contents
	@Override
	public synchronized boolean updateRollloFavorites( FileDescriptor contents ) {
		FavoritesHelper favorites = new FavoritesHelper( owner, this );
		return favorites.updateFromFile( contents );
	}
	
	// actual updating of cards happens inside the RollloContactHelper
	@Override
	public boolean updateRollloCards(LinkedList<Card> cards) {
		RollloContactHelper rollloDB = new RollloContactHelper( owner, this );
		return rollloDB.updateCards( cards );
	}

	@Override
	public boolean updateRollloCard(Card card) {
		RollloContactHelper rollloDB = new RollloContactHelper( owner, this );
		return rollloDB.updateCard( card );
	}

	@Override
	public boolean updateRollloCards( FileDescriptor contents ) {
		RollloContactHelper rollloDB = new RollloContactHelper( owner, this );
		return rollloDB.updateCards( contents );
	}
	
	// ********************************************************
	// private utilities    
	// ********************************************************
	
	// Method arms local data update timer that triggers periodic updates
	// of the LocalData to the latest revision
	private void armUpdateTimer() {
		// The Calendar only carries the trigger time computed from the current clock.
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTimeInMillis( System.currentTimeMillis() + UPDATE_INTERVAL_MILLIS );
		
		// The action must equal ACTION_UPDATE for LocalDataService.onStartCommand to route the
		// broadcast to updateLocalAll.
		Intent intent = new Intent( owner, LocalDataUpdateTimer.class );
		intent.setAction( LocalDataUpdateTimer.ACTION_UPDATE );
		// Each call uses the same target, action and request code, so the matching PendingIntent
		// is reused and set replaces the earlier alarm instead of adding another.
		PendingIntent pending = PendingIntent.getBroadcast( owner, 0, intent, 0 );
		
		AlarmManager alarm = (AlarmManager)owner.getSystemService( Context.ALARM_SERVICE );
		// RTC_WAKEUP fires at wall-clock time and wakes the device; LocalDataUpdateTimer then
		// holds a wake lock until the service has started the refresh.
		alarm.set( AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending );
	}
	
}
