package com.garravo.dialer.net;

import com.loopj.android.http.TextHttpResponseHandler;
import com.garravo.dialer.utils.L;

import org.apache.http.Header;

/**
 * Response handler for avatar update.
 * 
 */
public abstract class ImageUpdateHandler extends TextHttpResponseHandler {
	/**
	 * HTTP or transport failures are only logged; onFailure(String) is not called for them.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		if (throwable != null) {
			L.EXCEPTION(throwable, "failed to update avatar: status="
					+ statusCode + ", response=" + responseString);
		} else {
			L.ERROR("failed to update avatar: status=" + statusCode
					+ ", response=" + responseString);
		}

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		// Only a body equal to "true", in any letter case, counts as success; any other body is
		// passed to onFailure(String) as the reason.
		if (responseString.equalsIgnoreCase("true")) {
			onUpdated();
		} else {
			onFailure(responseString);
		}
	}

	/**
	 * Called upon update success.
	 */
	protected abstract void onUpdated();

	/**
	 * Called when the server explicitly failed the update with a reason.
	 * 
	 * @param message
	 *            The failure reason.
	 */
	protected abstract void onFailure(String message);

}
