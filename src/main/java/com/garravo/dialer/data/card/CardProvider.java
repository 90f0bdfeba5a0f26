package com.garravo.dialer.data.card;

import com.garravo.dialer.data.contact.ContactConnection;
import com.garravo.dialer.services.ldb.DataListener;
import com.garravo.dialer.utils.ResultListener;

/**
 * Looks up cards as result sets. The DataListener passed to each lookup receives that operation's
 * progress.
 */
public interface CardProvider {
    CardResultSet findCardByContactID(long contactID, DataListener listener);
    /**
     * Load card by its unique identifier.
     * @param cardID Unique Card ID
     * @param listener callback to handle operation progress
     * @return the result set holding the card.
     */
    CardResultSet findCardByCardID(long cardID, DataListener listener);
    CardResultSet findAllCards(DataListener listener);
    /**
     * Stores one or more default connections for the card, Rolllo and contact ID given. The
     * outcome goes to the ResultListener.
     */
    void setDefaultConn(long cardId, long rollloId, long contactId,
    		ResultListener listener, ContactConnection... conn);
    void getDefaultConn(long cardId, long rollloId, long contactId,
    		DataListener listener);
}
