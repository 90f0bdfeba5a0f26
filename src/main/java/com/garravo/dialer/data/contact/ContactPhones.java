/*
 * Iterable phone numbers of a contact, with its primary number and ringtone name.
 */
package com.garravo.dialer.data.contact;

import java.util.Iterator;

public interface ContactPhones extends Iterable<ContactPhone> {
	
	public ContactPhone getPrimaryNumber();

	public Iterator<ContactPhone> iterator();

	public String getRingtoneName();
}
