/*
 * Tells the base service client to use SyncService with ID 4096, just below that service's event
 * numbers 4097 to 4109.
 */
package com.garravo.dialer.services.sync;

import com.garravo.dialer.services.RollloService;
import com.garravo.dialer.services.RollloServiceClient;

public class SyncClient extends RollloServiceClient {

	@Override
	protected Class<? extends RollloService> getServiceClass() {
		return SyncService.class;
	}

	@Override
	protected int getServiceID() {
		return 4096;
	}

}
