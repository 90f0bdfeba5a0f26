package com.garravo.dialer.net;

import com.garravo.dialer.data.card.Card;
import com.garravo.dialer.data.card.RollloCard;

import java.util.LinkedList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An abstract JsonResponse handler that parses the server's response and
 * creates cards out of it. An extending class needs to override
 * {@link #onCardsFetched(LinkedList, int)} to do something with the
 * retrieved cards.
 * 
 */
public abstract class CardListResponseHandler extends JsonResponseHandler {
	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		// A missing key, a bad card or an exception from onCardsFetched all end in onFailure with
		// the original response, so no partial list is delivered.
		try {
			JSONArray cards = response.getJSONArray("profileCards");
			int latest = response.getInt("profileCardRevission");
			
			int len = cards.length();
			LinkedList<Card> list = new LinkedList<Card>();
			for (int i = 0; i < len; ++i) {
				RollloCard c = new RollloCard(null, cards.getJSONObject(i));
				list.add(c);
			}
			onCardsFetched(list, latest);
		} catch (Throwable t) {
			onFailure(statusCode, headers, t, response);
		}
	}
	
	protected abstract void onCardsFetched(LinkedList<Card> cards, int version);
}
