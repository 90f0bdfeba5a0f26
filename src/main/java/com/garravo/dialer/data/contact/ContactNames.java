/*
 * Primary and secondary names of a contact.
 */
package com.garravo.dialer.data.contact;

public interface ContactNames {

	public String getPrimaryName();


	public String getSecondaryName();
}
