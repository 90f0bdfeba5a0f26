/*
 * Base for messages that point to a resource with a revision; both constructors only pass through
 * to RollloNotifMsg.
 */
package com.garravo.dialer.net.gcm;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RollloLinkMsg extends RollloNotifMsg
{
	public RollloLinkMsg(JSONObject json) throws JSONException
	{
		super(json);
	}

	protected RollloLinkMsg(int type)
	{
		super(type);
	}

	public abstract int getRevision();

	public abstract String getLink();
}
