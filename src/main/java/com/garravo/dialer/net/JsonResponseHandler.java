/*
 * Base JSON response handler whose three failure callbacks, for object, array and raw-text error
 * bodies, all log the exception with the HTTP status and the body.
 */
package com.garravo.dialer.net;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.garravo.dialer.utils.L;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class JsonResponseHandler extends JsonHttpResponseHandler {
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		// A null body is printed as ?, so status 500 with no body logs "request failed: status=
		// 500, body: ?".
		L.EXCEPTION(throwable, "request failed: status= " + statusCode + ", body: " + (errorResponse != null ? errorResponse.toString() : "?"));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONArray errorResponse) {
		L.EXCEPTION(throwable, "request failed: status= " + statusCode + ", body: " + (errorResponse != null ? errorResponse.toString() : "?"));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		L.EXCEPTION(throwable, "request failed: status= " + statusCode + ", body: " + (responseString == null ? "?" : responseString));
	}

}
