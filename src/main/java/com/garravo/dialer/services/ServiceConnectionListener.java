package com.garravo.dialer.services;

import android.os.IBinder;

// Interface defined bridge between ServiceConnectionListener and
// Activity/Application. Mandatory callbacks are
// @onConnect(), and
// @onDisconnect().
//
// Usage: define the two callbacks and call @RollloServiceClient.connect( context, listener ).
public interface ServiceConnectionListener {
	// @param is client ID as of RollloServiceClient::getServiceID()
	void onConnect( int id, IBinder service );
	
	// @param is client ID as of RollloServiceClient::getServiceID()
	void onDisconnect( int id );
}
