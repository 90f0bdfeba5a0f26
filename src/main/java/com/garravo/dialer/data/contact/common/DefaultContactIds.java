/*
 * Holds a contact's primary and secondary IDs, which are fixed at construction, and a lookup key
 * that can be replaced later. encode writes the primary ID and the key.
 */
package com.garravo.dialer.data.contact.common;

import com.garravo.dialer.data.contact.ContactIds;
import com.garravo.dialer.data.json.JsonData;
import com.garravo.dialer.data.json.Jsonable;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultContactIds implements ContactIds, Jsonable {

    private long primaryID;
    /**
     * Appears only in toString; encode leaves it out.
     */
    private long secondaryID;
    private String key;

    public DefaultContactIds(long pid, long sid, String key) {
        primaryID = pid;
        secondaryID = sid;
        this.key = key;
    }

    //==============================================
    @Override
    public long getPrimaryID() {
        return primaryID;
    }

    @Override
    public long getSecondaryID() {
        return secondaryID;
    }

    //==============================================
    @Override
    public void setLookupKey(String key) {
        this.key = key;
    }

    @Override
    public String getLookupKey() {
        return key;
    }

    //==============================================
    @Override
	public JsonData encode() throws JSONException
    {
		JSONObject jo = new JSONObject();
        // The primary ID is written as "contactID". A null key leaves "lookUpKey" out, because
        // org.json's put removes a name whose value is null.
        jo.put("contactID"  , primaryID);
        jo.put("lookUpKey"  , key);

		return JsonData.newJsonMergedObject(jo);
	}

	@Override
	public String toString() {
		// For example, pid 12 and sid 3 give "pid=12,sid=3".
		return "pid=" + primaryID + ",sid=" + secondaryID;
	}
}
