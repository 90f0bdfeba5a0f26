/*
 * A JSON list of contact organizations, published under the name "organizations".
 */
package com.garravo.dialer.data.contact.common;

import com.garravo.dialer.data.contact.ContactOrg;
import com.garravo.dialer.data.contact.ContactOrgs;
import com.garravo.dialer.data.json.JsonList;

public class DefaultContactOrgs
        extends JsonList<ContactOrg>
        implements ContactOrgs
{

    @Override
    public String getName() {
        return "organizations";
    }
}
