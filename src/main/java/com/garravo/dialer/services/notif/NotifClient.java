/*
 * Supplies NotifService as the service class and 2048 as the service ID to the RollloServiceClient
 * base.
 */
package com.garravo.dialer.services.notif;

import com.garravo.dialer.services.RollloService;
import com.garravo.dialer.services.RollloServiceClient;

public class NotifClient extends RollloServiceClient {
	
	@Override
	protected Class< ? extends RollloService> getServiceClass() {
		return NotifService.class;
	}

	@Override
	protected int getServiceID() {
		return 2048;
	}
}
