/*
 * Type of an iterable set of contact connections, plus the numeric connection type codes and the
 * account type prefixes that getConnectionType maps to the first four of them.
 */
package com.garravo.dialer.data.contact;

import java.util.Iterator;

public interface ContactConnections extends Iterable<ContactConnection> {

	public static final String CONN_TYPE_GOOGLE_STR = "com.google";
	public static final String CONN_TYPE_SKYPE_STR = "com.skype";
	public static final String CONN_TYPE_WHATSAPP_STR = "com.whatsapp";
	public static final String CONN_TYPE_FACEBOOK_STR = "com.facebook.katana";
	
	public static final int CONN_TYPE_GOOGLE 	= 1;
	public static final int CONN_TYPE_SKYPE 	= 2;
	public static final int CONN_TYPE_WHATSAPP 	= 3;
	public static final int CONN_TYPE_FACEBOOK 	= 4;
	/**
	 * Codes 5 to 9 have no prefix string, so getConnectionType never returns them.
	 */
	public static final int CONN_TYPE_LINKEDIN 	= 5;
	public static final int CONN_TYPE_INSTAGRAM = 6;
	public static final int CONN_TYPE_TWITTER 	= 7;
	
	public static final int CONN_EMAIL = 8;
	public static final int CONN_PHONE = 9;
	
	/**
	 * Count of connections the iterator yields.
	 */
	public int size();
	
	public Iterator<ContactConnection> iterator();
}
