/*
 * Holds one rollloID and its friend status as a ResultSet whose size is always 1; both values are
 * set at construction and only read through getters.
 */
package com.garravo.dialer.data.friends;

import com.garravo.dialer.data.ResultSet;

public class FriendResultSet implements ResultSet
{
	private long rollloID;
	private int status;

	public FriendResultSet( long rollloID, int status )
	{
		this.rollloID = rollloID;
		this.status = status;
	}

	@Override
	public int size()
	{
		return 1;
	}

	/**
	 * @return the rollloID
	 */
	public long getRollloID()
	{
		return rollloID;
	}

	/**
	 * @return the status
	 */
	public int getStatus()
	{
		return status;
	}
}
