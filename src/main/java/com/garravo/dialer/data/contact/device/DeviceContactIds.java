/*
 * Builds device contact identities from a local id and lookup key, passing 0 as the middle
 * argument to DefaultContactIds.
 */
package com.garravo.dialer.data.contact.device;

import com.garravo.dialer.data.contact.common.DefaultContactIds;

public class DeviceContactIds extends DefaultContactIds {
	public DeviceContactIds(long localID, String lookupKey) {
		super(localID, 0, lookupKey);
	}
}
