/*
 * Type 1 message with one revision and link, built either from push JSON or directly from values.
 */
package com.garravo.dialer.net.gcm;

import org.json.JSONException;
import org.json.JSONObject;

public class RollloContactMsg extends RollloLinkMsg
{
	protected String link;
	protected int revision;

	public RollloContactMsg(JSONObject json) throws JSONException
	{
		super(json);
	}

	/**
	 * Passes type 1, the type RollloNotifFactory maps to this class, and skips parse.
	 */
	public RollloContactMsg(int revision, String link)
	{
		super(1);
		
		this.revision = revision;
		this.link = link;
	}

	protected void parse(JSONObject json) throws JSONException
	{
		// Unlike the cards message there is no fallback here: a missing revision or link throws
		// JSONException.
		revision = json.getInt("revision");
		link = json.getString("link");
	}

	public String getName()
	{
		return "contacts";
	}

	public int getRevision()
	{
		return revision;
	}

	public String getLink()
	{
		return link;
	}

	public String toString()
	{
		StringBuilder str = new StringBuilder();

		str
			.append("RollloContactMsg[type=").append(type)
			.append(",revision=").append(revision)
			.append(",link=").append(link)
			.append("]");

		return str.toString();
	}
}
