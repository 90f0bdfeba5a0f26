/*
 * Holds four boolean flags for a contact, filled through setters and read through ContactFlags.
 * encode writes three of them under JSON names that differ from the field names. All flags default
 * to false until set.
 */
package com.garravo.dialer.data.contact.common;

import com.garravo.dialer.data.contact.ContactFlags;
import com.garravo.dialer.data.json.JsonData;
import com.garravo.dialer.data.json.Jsonable;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultContactFlags
        implements ContactFlags, Jsonable {

    //cached values
    private boolean hasAvatar;
    private boolean hasPhoneNumber;
    private boolean isStarred;
    /**
     * Read through startsNewLetter, which ContactSearchAdapter uses to show a letter header.
     * encode does not write it, so it exists only in memory.
     */
    private boolean startsNewLetter;

    //==============================================
    @Override
    public boolean hasAvatar() {
        return hasAvatar;
    }

    @Override
    public boolean startsNewLetter(){
        return startsNewLetter;
    }

    @Override
    public boolean hasPhoneNumber() {
        return hasPhoneNumber;
    }

    @Override
    public boolean isStarred() {
        return isStarred;
    }

    //==============================================
    public void setHasAvatar(boolean hasAvatar) {
        this.hasAvatar = hasAvatar;
    }

    public void setStartsNewLetter(boolean startsNewLetter) {
        this.startsNewLetter = startsNewLetter;
    }

    public void setHasPhoneNumber(boolean hasPhoneNumber) {
        this.hasPhoneNumber = hasPhoneNumber;
    }

    public void setStarred(boolean starred) {
        isStarred = starred;
    }

    //==============================================
    @Override
	public JsonData encode() throws JSONException {
		JSONObject jo = new JSONObject();
        // The JSON names differ from the fields: hasAvatar is written as "hasPhoto" and
        // hasPhoneNumber as "hasPhoneNum".
        jo.put("hasPhoto"    , hasAvatar);
        jo.put("hasPhoneNum" , hasPhoneNumber);
        jo.put("isStarred"   , isStarred);

		return JsonData.newJsonMergedObject(jo);
	}
}
