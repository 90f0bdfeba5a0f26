/*
 * Rolllo contact email built from a type and address, or from JSON where EmailType defaults to 0
 * and Value to null.
 */
package com.garravo.dialer.data.contact.rolllo;

import com.garravo.dialer.data.contact.ContactEmail;
import com.garravo.dialer.data.json.JsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class RollloContactEmail extends ContactEmail {

	public RollloContactEmail(int type, String address) {
		super(type, address, null);
	}
	
	public RollloContactEmail(JSONObject json) throws JSONException {
		super(
			JsonTools.getJsonInt(json, "EmailType", 0),
			JsonTools.getJsonString(json, "Value", null),
			null
		);
	}
}
