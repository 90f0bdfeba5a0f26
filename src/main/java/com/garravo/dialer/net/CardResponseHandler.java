/*
 * Builds a single card from a successful JSON reply and passes it to the subclass's onCard.
 */
package com.garravo.dialer.net;

import com.garravo.dialer.data.card.Card;
import com.garravo.dialer.data.card.RollloCard;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract class CardResponseHandler extends JsonResponseHandler {
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		try {
			RollloCard card = new RollloCard(null, response);
			
			onCard(card);
		} catch (Throwable t) {
			// This also catches exceptions thrown by onCard itself, reporting them through the
			// JSON failure callback.
			onFailure(statusCode, headers, t, response);
		}
	}

	protected abstract void onCard(Card card);
}
