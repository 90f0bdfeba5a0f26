/*
 * Phone entry built either from a type and value or from a JSON object's PhoneType and Value
 * fields; the other two base fields are always null and false.
 */
package com.garravo.dialer.data.contact.rolllo;

import com.garravo.dialer.data.contact.ContactPhone;
import com.garravo.dialer.data.json.JsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class RollloContactPhone extends ContactPhone {

    public RollloContactPhone(int type, String value) {
        super(type, value, null, false);
    }

    public RollloContactPhone(JSONObject json) throws JSONException {
        super(JsonTools.getJsonInt(json, "PhoneType", 0)
                , JsonTools.getJsonString(json, "Value", null), null, false);
    }

}
