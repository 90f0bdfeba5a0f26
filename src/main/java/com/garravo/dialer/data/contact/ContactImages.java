package com.garravo.dialer.data.contact;

/**
 * Avatar references for a contact, returned as strings.
 */
public interface ContactImages {

	/**
	 * returns the small avatar of the contact
	 */
	public String getAvatarSmall();


	/**
	 * returns the big avatar of the contact
	 */
	public String getAvatarBig();
}
