/*
 * Presents a Contact as a Card, so contacts found by a search can sit in the same result list as
 * server cards. Names, phone, email, title, company, avatar and connections are read from the
 * wrapped contact at each call. Level is fixed at 1, friendship at NOT_A_FRIEND, images at an
 * empty list and origin at ORIGIN_SEARCHED_CONTACT. That origin makes the adapter skip the level
 * badge.
 */
package com.garravo.dialer.data.search;

import com.garravo.dialer.data.card.Card;
import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.contact.ContactConnections;
import com.garravo.dialer.data.contact.ContactIds;
import com.garravo.dialer.data.friends.FriendProvider;
import com.garravo.dialer.data.tools.Image;

import java.util.LinkedList;

public class RollloSearchedContact implements Card {

    private Contact contact;

    public RollloSearchedContact(Contact contact) {
        this.contact = contact;
    }

    public Contact getContact(){
        return contact;
    }

    @Override
    public int getOrigin() {
        return ContactIds.ORIGIN_SEARCHED_CONTACT;
    }

    /**
     * Card ID and rollloID both return the contact's primary identity ID.
     */
    @Override
    public long getCardID() {
        return contact.getIdentity().getPrimaryID();
    }

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public int getFriendshipStatus() {
        return FriendProvider.NOT_A_FRIEND;
    }

    @Override
    public String getAvatar() {
        // Uses the contact's big avatar as the card picture.
        return contact.getImages().getAvatarBig();
    }

    @Override
    public long getRollloID() {
        return contact.getIdentity().getPrimaryID();
    }

    @Override
    public String getFirstName() {
        return contact.getNames().getPrimaryName();
    }

    @Override
    public String getLastName() {
        return contact.getNames().getSecondaryName();
    }

    @Override
    public String getPhone() {
        return Contact.Tools.getNumber(contact);
    }

    @Override
    public String getEmail() {
        return Contact.Tools.getEmail(contact);
    }

    @Override
    public String getTitle() {
        return Contact.Tools.getTitle(contact);
    }

    @Override
    public String getCompany() {
        return Contact.Tools.getCompany(contact);
    }

    @Override
    public ContactConnections getConnections() {
        return contact.getConnections();
    }

    @Override
    public int getConnectionsNum() {
        // Requires getConnections() to be non-null, since size() is called on it directly.
        return contact.getConnections().size();
    }

    @Override
    public LinkedList<Image> getImages() {
        return new LinkedList<>();
    }

    @Override
    public String toString() {
        return "RollloSearchedContact{" +
                "contact=" + contact +
                '}';
    }
}
