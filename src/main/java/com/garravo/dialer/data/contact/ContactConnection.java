/*
 * Immutable pair of a connection type code and a value, with JSON decoding and encoding under the
 * keys type and value, plus a static mapping from an account type string to the type codes in
 * ContactConnections.
 */
package com.garravo.dialer.data.contact;

import com.garravo.dialer.data.json.JsonData;
import com.garravo.dialer.data.json.JsonTools;
import com.garravo.dialer.data.json.Jsonable;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactConnection implements Jsonable {
	
	private final int type;
	private final String value;
	
	
	/**
	 * Matches by prefix in a fixed order, so any string starting with a listed account type maps
	 * to it. Unmatched strings give -1, and a null origin throws NullPointerException.
	 */
	public static final int getConnectionType(String origin) {
		if(origin.startsWith(ContactConnections.CONN_TYPE_GOOGLE_STR)) {
			return ContactConnections.CONN_TYPE_GOOGLE;
		} else if(origin.startsWith(ContactConnections.CONN_TYPE_SKYPE_STR)) {
			return ContactConnections.CONN_TYPE_SKYPE;
		} else if(origin.startsWith(ContactConnections.CONN_TYPE_WHATSAPP_STR)) {
			return ContactConnections.CONN_TYPE_WHATSAPP;
		} else if(origin.startsWith(ContactConnections.CONN_TYPE_FACEBOOK_STR)) {
			return ContactConnections.CONN_TYPE_FACEBOOK;
		} else {
			return -1;
		}
	}
	
	
	public ContactConnection(int type, String value) {
		this.type = type;
		this.value = value;
	}
	
	
	public ContactConnection(JSONObject object) throws JSONException {
		// Missing keys default to type 0 and an empty value.
		type = JsonTools.getJsonInt(object, "type", 0);
		value = JsonTools.getJsonString(object, "value", "");
	}

	
	@Override
	public JsonData encode() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("type", type);
		object.put("value", value);
		// The value is passed to JsonData alongside the object.
		return JsonData.newJsonObject(value, object);
	}
	
	
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
}
