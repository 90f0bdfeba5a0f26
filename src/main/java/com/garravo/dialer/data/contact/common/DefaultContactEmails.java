/*
 * A JSON list of contact emails, named "emails", with a lookup by address and a bracketed text
 * form for debugging.
 */
package com.garravo.dialer.data.contact.common;

import com.garravo.dialer.data.contact.ContactEmail;
import com.garravo.dialer.data.contact.ContactEmails;
import com.garravo.dialer.data.json.JsonList;

public class DefaultContactEmails
        extends JsonList<ContactEmail>
        implements ContactEmails {

    @Override
    public String getName() {
        return "emails";
    }

    /**
     * Returns the first email whose address matches ignoring letter case, or null if none does.
     * The address must not be null, because equalsIgnoreCase is called on it.
     */
    public ContactEmail get(String address) {
        for(ContactEmail email : this){
            if(address.equalsIgnoreCase(email.getAddress()))
                return email;
        }
        return null;
    }

    @Override
    public String toString() {
        String buffer = "[";
        for(ContactEmail email : this)
            buffer += "<" + email.toString() + ">";
        return buffer + "]";
    }
}
