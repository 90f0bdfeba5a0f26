/*
 * Contact group holding an id and a name; only the name goes into JSON, merged into its parent
 * under the key group.
 */
package com.garravo.dialer.data.contact;

import com.garravo.dialer.data.json.JsonData;
import com.garravo.dialer.data.json.Jsonable;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContactGroup implements Jsonable {

	private String name;
	private long gid;
	
	
	public ContactGroup(long id, String name) {
		this.gid = id;
		this.name = name;
	}
	
	
	/**
	 * @return the gid
	 */
	public long getGroupID() {
		return gid;
	}
	
	
	/**
	 * returns group category title
	 */
	public String getName() {
		return name;
	}
	
	
	@Override
	public JsonData encode() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("group", name);
		// gid is not written, only the group name.
		return JsonData.newJsonMergedObject(object);
	}
	
	
	@Override
	public String toString() {
		return "Group[id="+gid+",name="+name+"]";
	}
}
