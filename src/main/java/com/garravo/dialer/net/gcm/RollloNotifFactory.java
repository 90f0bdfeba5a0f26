/*
 * Picks the message class from the JSON "type": 1 for contacts, 4 for cards, 5 for an invitation.
 * Any other type gives null, and a missing type throws JSONException.
 */
package com.garravo.dialer.net.gcm;

import org.json.JSONException;
import org.json.JSONObject;

public class RollloNotifFactory
{
	public static RollloNotifMsg create(JSONObject json) throws JSONException
	{
		RollloNotifMsg notif = null;
		int type = RollloNotifMsg.getType(json);

		switch (type)
		{
			case 1:
				notif = new RollloContactMsg(json);
				break;

			case 4:
				notif = new RollloCardsMsg(json);
				break;

			case 5:
				notif = new RollloInviteMsg(json);
				break;
		}

		return notif;
	}
}
