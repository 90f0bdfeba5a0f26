/*
 * Holds a contact's contact count and last-contacted value, filled through setters and encoded as
 * JSON. Both values stay 0 until set.
 */
package com.garravo.dialer.data.contact.common;

import com.garravo.dialer.data.contact.ContactCounters;
import com.garravo.dialer.data.json.JsonData;
import com.garravo.dialer.data.json.Jsonable;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultContactCounters
        implements ContactCounters, Jsonable {

    //cached values
    private int timesContacted;
    private long lastContacted;

    //----------------------------------------------
    @Override
    public int getTimesContacted() {
        return timesContacted;
    }

    @Override
    public long getLastContacted() {
        return lastContacted;
    }

    //==============================================
    public void setTimesContacted(int timesContacted) {
        this.timesContacted = timesContacted;
    }

    public void setLastContacted(long lastContacted) {
        this.lastContacted = lastContacted;
    }

    //==============================================
    @Override
	public JsonData encode() throws JSONException
    {
		// Both keys are always written, so fields that were never set appear as 0.
		JSONObject jo = new JSONObject();
        jo.put("timesContacted" , timesContacted);
        jo.put("lastContacted"  , lastContacted);

		// The object is wrapped with newJsonMergedObject, not returned as a plain JSONObject.
		return JsonData.newJsonMergedObject(jo);
	}
}
