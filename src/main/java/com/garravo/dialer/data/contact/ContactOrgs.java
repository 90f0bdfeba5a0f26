/*
 * Type of an iterable collection of contact organizations.
 */
package com.garravo.dialer.data.contact;

import java.util.Iterator;

public interface ContactOrgs extends Iterable<ContactOrg> {

	public Iterator<ContactOrg> iterator();
	
}
