/*
 * Type 5 message inviting the user, holding an invitation id and the inviting user's card built
 * from the "userData" object.
 */
package com.garravo.dialer.net.gcm;

import com.garravo.dialer.data.card.Card;
import com.garravo.dialer.data.card.RollloCard;
import com.garravo.dialer.data.json.JsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class RollloInviteMsg extends RollloNotifMsg
{
	/**
	 * Assigned by parse during super(json), so these fields have no initializers, which would
	 * overwrite them.
	 */
	private RollloCard card;
	private long invitationID;
	
	public RollloInviteMsg(JSONObject json) throws JSONException
	{
		super(json);
	}
	
	protected void parse(JSONObject json) throws JSONException
	{
		// A missing id falls back to -1, but a missing "userData" object throws JSONException and
		// fails the whole message.
		invitationID = JsonTools.getJsonLong(json, "invitationId", -1L);
		card = new RollloCard(null, json.getJSONObject("userData"));
	}

	public String getName()
	{
		return "invitation";
	}

	public long getInvitationID()
	{
		return invitationID;
	}

	public Card getInvitorCard()
	{
		return card;
	}

	public String toString()
	{
		StringBuilder str = new StringBuilder();

		str
			.append("RollloInviteMsg{invitationID=").append(invitationID)
			.append(", invitor=").append(card)
			.append("}");

		return str.toString();

	}

	
}
