/*
 * Ignores the body of a successful server reply and calls the argument-less onSuccess hook.
 */
package com.garravo.dialer.net;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResultHandler extends RollloResponseHandler {
	@Override
	protected void onSuccess(JSONObject reply) throws JSONException {
		onSuccess();
	}	
	
	protected abstract void onSuccess();
}
