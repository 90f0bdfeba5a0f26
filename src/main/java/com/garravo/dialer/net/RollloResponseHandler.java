package com.garravo.dialer.net;

import com.garravo.dialer.utils.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Check response status in server reply. Typically the server returns 
 * 
 * {
 *   "success": true/false,
 *   "status_id": statusCode
 * }
 * 
 * if something actually failed, it may also include the failure reason:
 * {
 *   "message": "desc",
 *   "success": false,
 *   "status_id": statusCode
 * }
 * 
 */
public abstract class RollloResponseHandler extends JsonResponseHandler {
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			// Both success and status_id are required; if either is missing, or a callback throws,
			// the exception is only logged.
			boolean ok = response.getBoolean("success");
			int ecode = response.getInt("status_id");
			if (!ok) {
				// A failed reply without a message is reported as "unknown reason".
				onFailure(ecode, response.has("message") ? response.getString("message") : "unknown reason");
			} else {
				onSuccess(response);
			}
		} catch (Throwable t) {
			L.EXCEPTION(t, "invalid Rolllo server response");
		}
		
	}

	/**
	 * Called with the server reply when it reports success.
	 * 
	 * @param reply The JSON reply.
	 * 
	 * @throws JSONException Any exception caused during parsing.
	 */
	protected abstract void onSuccess(JSONObject reply) throws JSONException;

	/**
	 * Called upon the server explicitly failing the request.
	 * @param ecode An error code returned by the server.
	 * @param msg An error message returned by the server.
	 */
	protected void onFailure(int ecode, String msg) {
		// By default this only logs; override it to react to server-side failures.
		L.ERROR("Rolllo server error: " + ecode + ": " + msg);
	}
}
