/*
 * Turns a contact result set into cards, keeping only contacts whose origin is ORIGIN_ROLLLO or
 * ORIGIN_DEVICE and wrapping each in RollloSearchedContact.
 */
package com.garravo.dialer.data.search;

import com.garravo.dialer.data.card.Card;
import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.contact.ContactIds;
import com.garravo.dialer.data.contact.ContactResultSet;

import java.util.LinkedList;

public class SearchTools {
    public static LinkedList<Card> rollloContactsToCards(ContactResultSet results) {
        LinkedList<Card> cards = new LinkedList<>();

        // An empty result set returns an empty list; otherwise the set is advanced by moveToNext
        // until hasMore is false.
        if (results.size() >= 1) {
            while (results.hasMore()) {
                Contact contact = results.load();
                if (contact.getOrigin() == ContactIds.ORIGIN_ROLLLO || contact.getOrigin() == ContactIds.ORIGIN_DEVICE)
                    cards.add(new RollloSearchedContact(results.load()));

                results.moveToNext();
            }
        }

        return cards;
    }
}
