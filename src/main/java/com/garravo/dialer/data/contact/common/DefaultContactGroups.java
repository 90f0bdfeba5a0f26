/*
 * A JSON list of contact groups, published under the name "groups", with all list behaviour
 * inherited.
 */
package com.garravo.dialer.data.contact.common;

import com.garravo.dialer.data.contact.ContactGroup;
import com.garravo.dialer.data.contact.ContactGroups;
import com.garravo.dialer.data.json.JsonList;

public class DefaultContactGroups
        extends JsonList<ContactGroup>
        implements ContactGroups {

    @Override
    public String getName() {
        return "groups";
    }
}
