/*
 * Type of an iterable collection of contact emails.
 */
package com.garravo.dialer.data.contact;

import java.util.Iterator;

public interface ContactEmails extends Iterable<ContactEmail> {
	
	Iterator<ContactEmail> iterator();
}
