/*
 * Push message for type 4 that carries two revision-and-link pairs, one for cards and one for
 * contacts. parse rejects the message with a JSONException unless both links are valid URLs and
 * both revisions are present.
 */
package com.garravo.dialer.net.gcm;

import android.webkit.URLUtil;

import com.garravo.dialer.data.json.JsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class RollloCardsMsg extends RollloLinkMsg
{
	/**
	 * These fields have no initializers because parse runs from the superclass constructor; an
	 * initializer here would run afterwards and overwrite the parsed values.
	 */
	private int cardsRev, contactsRev;
	private String cardsLink, contactsLink;

	public RollloCardsMsg(JSONObject json) throws JSONException
	{
		super(json);
	}

	protected void parse(JSONObject json) throws JSONException
	{
		contactsRev = JsonTools.getJsonInt(json, "contactsRevision", -1);
		contactsLink = JsonTools.getJsonString(json, "linkContacts", null);
		
		cardsRev = JsonTools.getJsonInt(json, "revision", -1);
		cardsLink = JsonTools.getJsonString(json, "linkCards", null);
		
		// The checks run in the order cards link, contacts link, contacts revision, cards
		// revision, so the exception names the first bad field found.
		if (cardsLink == null || cardsLink.length() < 1 || URLUtil.isValidUrl(cardsLink) == false)
		{
			throw new JSONException("invalid card message: cards link: '" + cardsLink + "'");
		}
		
		if (contactsLink == null || contactsLink.length() < 1 || URLUtil.isValidUrl(contactsLink) == false)
		{
			throw new JSONException("invalid card message: contacts link: '" + contactsLink + "'");
		}
		
		// -1 is the fallback passed in, so a missing revision and one sent as -1 are both
		// rejected.
		if (contactsRev == -1)
		{
			throw new JSONException("invalid card message: contacts revision: '" + contactsRev + "'");
		}
		
		if (cardsRev == -1)
		{
			throw new JSONException("invalid card message: cards revision: '" + cardsRev + "'");
		}

	}

	public String getName()
	{
		return "cards";
	}

	public int getRevision()
	{
		return cardsRev;
	}

	public String getLink()
	{
		return cardsLink;
	}
	
	public int getContactsRev()
	{
		return contactsRev;
	}

	public String getContactsLink()
	{
		return contactsLink;
	}

	public String toString()
	{
		StringBuilder str = new StringBuilder();

		str
			.append("RollloCardsMsg[type=").append(type)
			.append(",contactRev=").append(contactsRev)
			.append(", cardRev=").append(cardsRev)
			.append(",cardLink=").append(cardsLink)
			.append("]");

		return str.toString();
	}
}
