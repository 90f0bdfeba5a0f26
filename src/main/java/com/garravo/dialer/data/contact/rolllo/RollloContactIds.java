/*
 * Builds Rolllo contact ids either from JSON, where RollloId is required and ContactID defaults to
 * 0 and LookUpKey to null, or from result columns 1, 2 and 3 holding the same values.
 */
package com.garravo.dialer.data.contact.rolllo;

import com.garravo.dialer.data.contact.common.DefaultContactIds;
import com.garravo.dialer.data.json.JsonTools;
import com.garravo.dialer.data.sql.SqlResultSet;

import org.json.JSONException;
import org.json.JSONObject;

public class RollloContactIds extends DefaultContactIds {

	public RollloContactIds(JSONObject data) throws JSONException {
		super(
			data.getLong("RollloId"),
			JsonTools.getJsonLong(data, "ContactID", 0L),
			JsonTools.getJsonString(data, "LookUpKey", null)
		);
	}
	
	public RollloContactIds(SqlResultSet results) throws JSONException {
		super(
			results.getLong(1),
			results.getLong(2),
			results.getString(3)
		);
	}
}
