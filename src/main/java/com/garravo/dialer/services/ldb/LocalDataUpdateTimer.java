/*
 * Receives the update alarm armed by LocalDataImpl and forwards its action to LocalDataService
 * through startWakefulService; the service releases the wake lock with completeWakefulIntent.
 */
package com.garravo.dialer.services.ldb;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class LocalDataUpdateTimer extends WakefulBroadcastReceiver {

	public static final String ACTION_UPDATE = "com.garravo.dialer.data.UPDATE";
	
	@Override
	public void onReceive( Context context, Intent intent )	{
		
		Intent serviceIntent = new Intent( context, LocalDataService.class );
		serviceIntent.setAction( intent.getAction() );
		startWakefulService( context, serviceIntent );
	}
	
}
