/*
 * Type of an iterable collection of contact groups.
 */
package com.garravo.dialer.data.contact;

import java.util.Iterator;

public interface ContactGroups extends Iterable<ContactGroup> {
	
	public Iterator<ContactGroup> iterator();
}
