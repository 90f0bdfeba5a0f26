/*
 * Handles a successful contacts-list JSON reply by logging the whole response body at debug level.
 */
package com.garravo.dialer.net;

import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.utils.L;

import java.util.LinkedList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles the contacts list from the server; currently only logs it.
 */
public abstract class ContactsListResponseHandler extends JsonResponseHandler {
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		L.DEBUG(">>>>>>>>>>>>>>> Rolllo contacts list: " + response.toString());
	}

	/**
	 * Abstract hook that takes a contact list and a version number, which subclasses must supply.
	 */
	protected abstract void onContactsFetched(LinkedList<Contact> list,
			int version);
}
