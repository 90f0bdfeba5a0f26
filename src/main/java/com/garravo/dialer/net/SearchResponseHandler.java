/*
 * Builds one mixed list of search results from a JSON reply. Searched cards from
 * colorCardsSearchResult come first, then searched contacts from contacts, and the list is passed
 * with the reply's text to onSearchResults.
 */
package com.garravo.dialer.net;

import com.garravo.dialer.data.card.Card;
import com.garravo.dialer.data.contact.rolllo.RollloContact;
import com.garravo.dialer.data.json.JsonTools;
import com.garravo.dialer.data.search.RollloSearchedCard;
import com.garravo.dialer.data.search.RollloSearchedContact;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SearchResponseHandler extends JsonResponseHandler {
	private long startTime = System.currentTimeMillis();
	
	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		try {
			LinkedList<Card> cardsAndContacts = new LinkedList<Card>();
			
			String text = JsonTools.getJsonString(response, "text", "");
			
			JSONArray arr = JsonTools.getJSONArray(response, "colorCardsSearchResult");
			// A null array is skipped, leaving the list unchanged.
			if (arr != null) {
				int len = arr.length();
				for (int i = 0; i < len; ++i) {
					RollloSearchedCard renderedCard = new RollloSearchedCard(arr.getJSONObject(i));
					cardsAndContacts.add(renderedCard);
				}
			} 
			
			
			arr = JsonTools.getJSONArray(response, "contacts");
			if (arr != null) {
				int len = arr.length();
				for (int i = 0; i < len; ++i) {
					// Each contact object is wrapped twice, first as a contact and then as a
					// searched contact, so that it can sit in the card list.
					RollloSearchedContact contact = new RollloSearchedContact(new RollloContact(null, arr.getJSONObject(i)));
					cardsAndContacts.add(contact);
				}
			} 
			
			onSearchResults(text, cardsAndContacts);
		} catch (Throwable t) {
			// Any parse exception skips onSearchResults entirely; the failure callback receives it
			// along with the original reply.
			onFailure(statusCode, headers, t, response);
		}
	}
	
	protected abstract void onSearchResults(String text, List<Card> list);
}
