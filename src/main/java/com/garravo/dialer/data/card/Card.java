package com.garravo.dialer.data.card;

import com.garravo.dialer.data.contact.ContactConnections;
import com.garravo.dialer.data.tools.Image;

import java.util.LinkedList;

/**
 * Read-only view of one card. String getters may return null, and CardAdapter shows null names,
 * title and company as empty text.
 */
public interface Card {
    /** Avatar URI */
    String getAvatar();
    /** Unique Card ID */
    long getCardID();
    int getOrigin();
    int getFriendshipStatus();
    int getLevel();
    /** Rolllo ID of the card owner. */
    long getRollloID();
    String getEmail();
    LinkedList<Image> getImages();
    String getFirstName();
    String getLastName();
    String getPhone();
    String getTitle();
    String getCompany();
    /** User's connections to various social networks and other platforms */
    ContactConnections getConnections();
    /** Number of connections of this contact */
    int getConnectionsNum();
}
