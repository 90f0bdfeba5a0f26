/*
 * Holds a contact's primary and secondary names, given either at construction or through setters.
 * encode writes both names to JSON, and toString gives a short debug form.
 * ContactSearchAdapter.scrollTo reads the primary name to find where each initial letter starts.
 */
package com.garravo.dialer.data.contact.common;

import com.garravo.dialer.data.contact.ContactNames;
import com.garravo.dialer.data.json.JsonData;
import com.garravo.dialer.data.json.Jsonable;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultContactNames
        implements ContactNames, Jsonable {

    private String namePrimary;
    private String nameSecondary;

    /**
     * Leaves both names null until the setters fill them.
     */
    public DefaultContactNames() {
    }

    //----------------------------------------------
    public DefaultContactNames(String mainName, String displayName) {
        // The first argument becomes the primary name and the display name becomes the secondary
        // one.
        this.namePrimary = mainName;
        this.nameSecondary = displayName;
    }

    //==============================================
    public void setNamePrimary(String namePrimary) {
        this.namePrimary = namePrimary;
    }

    public void setNameSecondary(String nameSecondary) {
        this.nameSecondary = nameSecondary;
    }

    @Override
    public String getPrimaryName() {
        return namePrimary;
    }

    @Override
    public String getSecondaryName() {
        return nameSecondary;
    }

    //==============================================
    @Override
	public JsonData encode() throws JSONException
    {
		JSONObject jo = new JSONObject();

        // The secondary name is written under the plain key "name"; a null name leaves its key
        // out.
        jo.put("namePrimary"  , namePrimary);
        jo.put("name"         , nameSecondary);

		return JsonData.newJsonMergedObject(jo);
	}

	@Override
	public String toString() {
		// For example, "Anna" and "Anna B" give "pri=Anna,sec=Anna B".
		return "pri=" + namePrimary + ",sec=" + nameSecondary;
	}
}
