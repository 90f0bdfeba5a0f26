/*
 * Immutable phone entry of number, type, optional label and primary flag. It is read from JSON and
 * written back under the keys value, type, label and primary, and toString gives a short debug
 * line.
 */
package com.garravo.dialer.data.contact;

import com.garravo.dialer.data.json.JsonData;
import com.garravo.dialer.data.json.JsonTools;
import com.garravo.dialer.data.json.Jsonable;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactPhone implements Jsonable {
	
	private final String number;
	private final int type;
	private final String label;
	private final boolean isPrimary;
	
	
	public ContactPhone(int type, String number, String label, boolean primary) {
		this.type = type;
		this.number = number;
		this.label = label;
		this.isPrimary = primary;
	}
	
	
	public ContactPhone(JSONObject object) throws JSONException {
		// Missing keys give type 0, an empty number, a null label and primary false.
		this.type = JsonTools.getJsonInt(object, "type", 0);
		this.number = JsonTools.getJsonString(object, "value", "");
		this.label = JsonTools.getJsonString(object, "label", null);
		this.isPrimary = JsonTools.getJsonBool(object, "primary", false);
	}
	
	
	@Override
	public JsonData encode() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("type", type);
		object.put("value", number);
		// JSONObject.NULL keeps the label key present when there is no label, and decoding turns
		// it back into null.
		object.put("label", label!=null ? label : JSONObject.NULL);
		object.put("primary", isPrimary);
		return JsonData.newJsonObject(number, object);
	}
	
	
	/**
	 * @return the isPrimary
	 */
	public boolean isPrimary() {
		return isPrimary;
	}
	
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}
	
	/**
	 * @return the number
	 */
	public String getNumber() {
		return number;
	}
	
	@Override
	public String toString() {
		// Label and primary flag are not part of this text.
		return "number="+number+",type="+type;
	}
}
