/*
 * Extends LocalData with lookup of a database by kind and the ready and updated callbacks.
 */
package com.garravo.dialer.services.ldb;

import com.garravo.dialer.data.sql.RollloDataBase;

public interface DataController extends LocalData {	
	RollloDataBase getDatabase( int kind );
	void onReady( int kind, RollloDataBase ldb );
	void onUpdated( int kind, RollloDataBase ldb );
}
