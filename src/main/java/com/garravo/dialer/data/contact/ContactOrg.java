/*
 * Immutable organization and job title pair with JSON decoding and encoding, plus a single-line
 * display form.
 */
package com.garravo.dialer.data.contact;

import com.garravo.dialer.data.json.JsonData;
import com.garravo.dialer.data.json.JsonTools;
import com.garravo.dialer.data.json.Jsonable;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContactOrg implements Jsonable {
	
	private final String name;
	private final String title;
	
	
	public ContactOrg(String name, String title) {
		this.name = name;
		this.title = title;
	}
	
	
	public ContactOrg(JSONObject orgs) throws JSONException {
		// Missing keys decode to empty strings rather than null.
		this.name = JsonTools.getJsonString(orgs, "organization", "");
		this.title = JsonTools.getJsonString(orgs, "title", "");
	}

	
	@Override
	public JsonData encode() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("organization", name);
		object.put("title", title);
		return JsonData.newJsonObject(name, object);
	}
	
	
	/**
	 * Title comes first when both are set: title Engineer, name Lab and delimiter " @ " give
	 * "Engineer @ Lab". One non-empty field alone is returned without the delimiter, and when both
	 * are null or empty the result is "".
	 */
	public String toString(final String delimiter) {
		String field;
		
		if(name!=null && name.length()>0) {
			if(title!=null && title.length()>0) {
				field = title+delimiter+name;
			} else {
				field = name;
			}
		} else {
			if(title!=null && title.length()>0) {
				field = title;
			} else {
				field = "";
			}
		}
		
		return field;
	}


	public String getName() {
		return name;
	}


	public String getTitle() {
		return title;
	}

}
