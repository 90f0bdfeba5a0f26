package com.garravo.dialer.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.garravo.dialer.utils.L;

/**
 * Binds one service and reports its connection state to a listener, tagged with getServiceID().
 */
public abstract class RollloServiceClient implements ServiceConnection {
	
	private ServiceConnectionListener listener;
	
	// method initiates connection of this client to the assigned service
	public void connect( Context context, ServiceConnectionListener listener ) {
		// Each connect() replaces the previous listener.
		this.listener = listener;
		L.INFO( "connecting to service: " + getServiceClass().getName() );
		Intent intent = new Intent( context, getServiceClass() );
		// The service is started before binding, so it keeps running after this client unbinds
		// rather than living only as long as the binding.
		context.startService( intent );
		context.bindService( intent, this, Context.BIND_AUTO_CREATE );		
	}
	
	// internal callback method
	@Override
	public void onServiceConnected( ComponentName name, IBinder binder ) {
		// A null listener is allowed; the callback is then dropped.
		if ( listener != null ) {
			listener.onConnect( getServiceID(), binder );
		}
	}
	
	// internal callback method
	@Override
	public void onServiceDisconnected( ComponentName name ) {
		if ( listener != null ) {
			listener.onDisconnect( getServiceID() );
		}		
	}

	// returns the ID passed to the listener's onConnect and onDisconnect
	protected abstract int getServiceID();
	
	// returns the service class that is started and bound by connect()
	protected abstract Class<? extends RollloService> getServiceClass();
}
