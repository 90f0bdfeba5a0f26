/*
 * A JSON list of phone numbers named "phones" that also remembers which added number is flagged
 * primary, plus a ringtone name. add records the primary, getPrimaryNumber falls back to the first
 * entry, and toString lists all numbers after the primary.
 */
package com.garravo.dialer.data.contact.common;

import com.garravo.dialer.data.contact.ContactPhone;
import com.garravo.dialer.data.contact.ContactPhones;
import com.garravo.dialer.data.json.JsonList;

public class DefaultContactPhones
        extends JsonList<ContactPhone>
        implements ContactPhones {

    /**
     * This is set by add, and a later primary number replaces an earlier one.
     */
    private ContactPhone numberPrimary;
    private String ringtoneName;

    @Override
    public String getName() {
        return "phones";
    }

    @Override
    public ContactPhone getPrimaryNumber() {
        // Chooses the recorded primary if there is one, else the first phone, else null. For
        // example, with two numbers and neither flagged primary, the first is returned.
        return numberPrimary != null ? numberPrimary : size() > 0 ? get(0) : null;
    }

    @Override
    public String getRingtoneName() {
        return ringtoneName;
    }

    //----------------------------------------------
    public void setRingtoneName(String ringtoneName) {
        this.ringtoneName = ringtoneName;
    }

    //----------------------------------------------
    @Override
    public boolean add(ContactPhone cp) {
        // cp must not be null, because isPrimary is called on it before the list stores it.
        if(cp.isPrimary())
            numberPrimary = cp;
        return super.add(cp);
    }

    //----------------------------------------------
    @Override
    public String toString() {
        // The primary number is shown first; with none recorded it prints as "pri=null".
        String buffer = "pri=" + numberPrimary + ",[";
        for(ContactPhone cp : this)
            buffer += "<" + cp.toString() + ">";
        return buffer + "]";
    }
}
