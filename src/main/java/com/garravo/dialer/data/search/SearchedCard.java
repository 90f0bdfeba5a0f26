/*
 * A Card from a server search, with a search ID and referral data added.
 */
package com.garravo.dialer.data.search;

import com.garravo.dialer.data.card.Card;

import java.util.List;

public interface SearchedCard extends Card {
    long getSearchID();

    Referral getFirstReferral();

    List<Integer> getReferralsIDs();
}
