package com.garravo.dialer.data.sql;

/**
 * A local database that the data controller opens, hands out and closes.
 */
public interface RollloDataBase {

	int getVersion();

	String getName();

	int getRevision();

	/**
	 * Opens the database; false when it could not be made ready.
	 */
	boolean init();

	void close();
}
