/*
 * Declares how to read and set a friend status for a rollloid, with results passed to a callback
 * instead of returned; status values are the constants 100 to 103.
 */
package com.garravo.dialer.data.friends;

import com.garravo.dialer.services.ldb.DataListener;
import com.garravo.dialer.utils.ResultListener;

public interface FriendProvider
{
	public static final int NOT_A_FRIEND = 100;
	public static final int SUGGESTED    = 101;
	public static final int INVITED      = 102;
	public static final int CONNECTED    = 103;

	public void getFriendStatus( long rollloid, DataListener callback );
	public void setFriendStatus( long rollloid, int newstatus, ResultListener callback );
}
