/*
 * Service that owns the LocalDataImpl binder and refreshes device contacts when the address book
 * observer fires. It turns start intents from the update alarm or the call monitor into database
 * refreshes, and keeps itself sticky so it is restarted after being killed.
 */
package com.garravo.dialer.services.ldb;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.garravo.dialer.data.call.CallMonitor;
import com.garravo.dialer.data.contact.ContactChangesObserver;
import com.garravo.dialer.proc.DelayedExec;
import com.garravo.dialer.services.RollloService;
import com.garravo.dialer.utils.L;

public class LocalDataService extends RollloService {
	
	private static final String ACTION_CALL_LOG_UPDATE = "com.garravo.dialer.data.event.CALL";

	private LocalDataImpl provider;
	/**
	 * Counts handled start commands for the log lines; commands with a null action return before
	 * it is incremented.
	 */
	private static int count = 0;

	private ContactChangesObserver cco;
	
	@Override
	public void onCreate() {
		super.onCreate();
		L.INFO( "LDB: started" );
		
		// create LDB implementation
		provider = new LocalDataImpl( this );
		
		// run the content observer that detects changes to
		// the system address book
		cco = new ContactChangesObserver( new Handler() ) {
			@Override
			public void onChange() {
				L.DEBUG( "LDB: contacts list changed (observer), updating contacts ..." );
				provider.updateDeviceContactsDB();
			}			
		};
		ContactChangesObserver.registerObserver( this, cco );
	}
	
	@Override
	public int onStartCommand( final Intent intent, int flags, int id ) {
		
		// A null intent, as a sticky restart delivers, only increments the count.
		if ( intent != null ) {
			String action = intent.getAction();
			if ( action == null )
				return Service.START_STICKY;
				
			if ( action.equals( LocalDataUpdateTimer.ACTION_UPDATE ) ) {
				L.DEBUG( "LDB: sync timer goes off (" + count + ")" );
				provider.updateLocalAll();
				// Releases the wake lock taken by LocalDataUpdateTimer's startWakefulService once
				// the refresh has been started.
				LocalDataUpdateTimer.completeWakefulIntent( intent );				
			} else if ( action.equals( ACTION_CALL_LOG_UPDATE ) ) {
				L.DEBUG( "LDB: call log updated by external app (" + count + "), syncing .... " + System.currentTimeMillis() );
				// Waits 5000 ms on the calling thread's looper before refreshing the call log, and
				// keeps the wake lock until then, releasing it through CallMonitor.
				new DelayedExec( 5000 ) {
					@Override
					protected void execute() {
						provider.updateCallLogDB();
						CallMonitor.completeWakefulIntent( intent );				
					}
				};
			}
			
		}
		
		count++;
		
		return Service.START_STICKY;
	}
	
	@Override
	public IBinder onBind( Intent intent ) {
		// Every bind returns the same LocalDataImpl created in onCreate.
		return provider;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ContactChangesObserver.unregisterObserver( this, cco );
	}
	
}
