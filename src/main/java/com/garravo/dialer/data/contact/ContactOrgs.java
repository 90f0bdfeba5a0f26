package com.garravo.dialer.data.contact;

import java.util.Iterator;

/**
 * Iterates over a contact's organizations.
 */
public interface ContactOrgs {

	public Iterator<ContactOrg> iterator();
	
}
