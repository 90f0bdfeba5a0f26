/*
 * Base for push messages: the JSON constructor stores "type" and then calls the subclass parse,
 * while the int constructor sets the type alone.
 */
package com.garravo.dialer.net.gcm;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RollloNotifMsg
{
	protected int type;

	public RollloNotifMsg(JSONObject json) throws JSONException
	{
		type = getType(json);
		// Runs before the subclass constructor body.
		parse(json);
	}
	
	public RollloNotifMsg(int type)
	{
		this.type = type;
	}
	
	public static int getType(JSONObject json) throws JSONException
	{
		return json.getInt("type");
	}

	public int getType()
	{
		return type;
	}

	public abstract String getName();

	protected abstract void parse(JSONObject json) throws JSONException;
}
