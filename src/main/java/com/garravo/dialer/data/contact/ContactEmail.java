/*
 * Immutable email entry of type, address and optional label, decoded from and encoded to JSON. The
 * address is stored under the key value, and a null label is written as JSON null, which decodes
 * back to null.
 */
package com.garravo.dialer.data.contact;

import com.garravo.dialer.data.json.JsonData;
import com.garravo.dialer.data.json.JsonTools;
import com.garravo.dialer.data.json.Jsonable;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactEmail implements Jsonable {
	
	private final String address;
	private final int type;
	private final String label;
	
	
	public ContactEmail(int type, String address, String label) {
		this.type = type;
		this.address = address;
		this.label = label;
	}
	
	
	public ContactEmail(JSONObject object) throws JSONException {
		// Missing keys give type 0, an empty address and a null label.
		this.type = JsonTools.getJsonInt(object, "type", 0);
		this.address = JsonTools.getJsonString(object, "value", "");
		this.label = JsonTools.getJsonString(object, "label", null);
	}
	
	
	@Override
	public JsonData encode() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("type", type);
		object.put("value", address);
		// JSONObject.put with a null value would remove the key, so JSONObject.NULL keeps label
		// present in the output.
		object.put("label", label!=null ? label : JSONObject.NULL);
		return JsonData.newJsonObject(address, object);
	}
	
	
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	
	
	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}
	
	
	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}
	
	
	@Override
	public String toString() {
		// The label is left out of this text.
		return "addr="+address+",type="+type;
	}
}
