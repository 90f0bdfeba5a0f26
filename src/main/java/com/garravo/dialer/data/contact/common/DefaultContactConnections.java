/*
 * A JSON-serialisable list of contact connections, published under the name "connections"; all
 * list handling comes from JsonList.
 */
package com.garravo.dialer.data.contact.common;

import com.garravo.dialer.data.contact.ContactConnection;
import com.garravo.dialer.data.contact.ContactConnections;
import com.garravo.dialer.data.json.JsonList;

public class DefaultContactConnections
        extends JsonList<ContactConnection>
        implements ContactConnections {

    @Override
    public String getName() {
        return "connections";
    }
}
