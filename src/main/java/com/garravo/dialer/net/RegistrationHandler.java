/*
 * On a successful reply, reads the rollloId string and passes it to onRegistered; a missing key
 * throws JSONException.
 */
package com.garravo.dialer.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks for registration success.
 * 
 */
public abstract class RegistrationHandler extends RollloResponseHandler {

	@Override
	protected void onSuccess(JSONObject reply) throws JSONException {
		onRegistered(reply.getString("rollloId"));
	}

	protected abstract void onRegistered(String rollloId);
}
