package com.garravo.dialer.data.contact;

/**
 * Boolean properties of one contact row in a contact cursor.
 */
public interface ContactFlags {

	/**
	 * checks whether current contact is bookmarked
	 * @return true when contact is bookmarked, false otherwise
	 */
	public boolean isStarred();

	/**
	 * checks whether current contact got avatar
	 */
	public boolean hasAvatar();

	/**
	 * checks whether current contact got phone number
	 */
	public boolean hasPhoneNumber();

	/**
	 * tells if contact cursor starts with a new letter
	 * @return true when contact starts with a different letter than previous
	 */
	public boolean startsNewLetter();
}
