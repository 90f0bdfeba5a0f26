/*
 * Client that starts and binds LocalDataService and reports itself to its listener with ID 1048.
 */
package com.garravo.dialer.services.ldb;

import com.garravo.dialer.services.RollloService;
import com.garravo.dialer.services.RollloServiceClient;

public class LocalDataClient extends RollloServiceClient {
	
	@Override
	protected Class<? extends RollloService> getServiceClass() {
		return LocalDataService.class;
	}

	@Override
	protected int getServiceID() {
		return 1048;
	}
	
}
