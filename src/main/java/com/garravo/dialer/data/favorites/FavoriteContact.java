/*
 * Favorite entry pairing a phone number with an optional resolved Contact. Every Contact getter
 * forwards to the wrapped contact, or returns null when none was found, while the origin is always
 * the favorite origin. The entry also carries a call-log position set by the caller, and it can
 * encode itself as a JSON object holding the contact's primary id and the number.
 */
package com.garravo.dialer.data.favorites;

import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.contact.ContactConnections;
import com.garravo.dialer.data.contact.ContactCounters;
import com.garravo.dialer.data.contact.ContactEmails;
import com.garravo.dialer.data.contact.ContactFlags;
import com.garravo.dialer.data.contact.ContactGroups;
import com.garravo.dialer.data.contact.ContactIds;
import com.garravo.dialer.data.contact.ContactImages;
import com.garravo.dialer.data.contact.ContactNames;
import com.garravo.dialer.data.contact.ContactOrgs;
import com.garravo.dialer.data.contact.ContactPhones;
import com.garravo.dialer.data.json.JsonData;
import com.garravo.dialer.data.json.Jsonable;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteContact implements Jsonable, Contact {

    private String number;
    private Contact contact;
    /**
     * When FavoritesHelper sets it, this is the log position of the number's first counted
     * occurrence; it stays 0 until setLogPosition is called.
     */
    private int logPos;

    public FavoriteContact(String number, Contact contact) {
        this.number = number;
        this.contact = contact;
    }

    /**
     * Used when no contact matched the number; knownContact() then returns false and every
     * delegated getter returns null.
     */
    public FavoriteContact(String number) {
        this.number = number;
        this.contact = null;
    }

    public boolean knownContact() {
        return contact != null;
    }

    public String getNumber() {
        return number;
    }

    public int getLogPosition() {
        return logPos;
    }

    public void setLogPosition(int pos) {
        this.logPos = pos;
    }

    @Override
    public int getOrigin() {
        return ContactIds.ORIGIN_FAVORITE;
    }

    @Override
    public ContactIds getIdentity() {
        return contact != null ? contact.getIdentity() : null;
    }

    @Override
    public ContactNames getNames() {
        return contact != null ? contact.getNames() : null;
    }

    @Override
    public ContactImages getImages() {
        return contact != null ? contact.getImages() : null;
    }

    @Override
    public ContactPhones getPhones() {
        return contact != null ? contact.getPhones() : null;
    }

    @Override
    public ContactConnections getConnections() {
        return contact != null ? contact.getConnections() : null;
    }

    @Override
    public ContactEmails getEmails() {
        return contact != null ? contact.getEmails() : null;
    }

    @Override
    public ContactOrgs getOrganizations() {
        return contact != null ? contact.getOrganizations() : null;
    }

    @Override
    public ContactGroups getGroups() {
        return contact != null ? contact.getGroups() : null;
    }

    @Override
    public ContactFlags getFlags() {
        return contact != null ? contact.getFlags() : null;
    }

    @Override
    public ContactCounters getCounters() {
        return contact != null ? contact.getCounters() : null;
    }

    @Override
    public JsonData encode() throws JSONException {
        JSONObject json = new JSONObject();
        // Unknown contacts are written with id -1; a known contact must have a non-null identity,
        // or this line throws. The RollloId and number keys match those that
        // FavoritesHelper.updateFromFile reads back for each top and trending item.
        json.put("RollloId", contact != null ? contact.getIdentity().getPrimaryID() : -1L);
        json.put("number", number);
        return JsonData.newJsonObject("favorite", json);
    }

    @Override
    public String toString() {
        return "FavoriteContact{" +
                "number='" + number + '\'' +
                ", contact=" + contact +
                '}';
    }
}
