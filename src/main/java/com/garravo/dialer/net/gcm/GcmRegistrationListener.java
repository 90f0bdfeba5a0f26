/*
 * Callback for GcmClient.connect: ESUCCESS comes with the key, and ENOGPS and ENOKEY come with
 * null.
 */
package com.garravo.dialer.net.gcm;

public interface GcmRegistrationListener
{
	public static final int ESUCCESS = 0;
	public static final int ENOGPS = 1;
	public static final int ENOKEY = 2;

	public void onRegistered(int error, String key);
}
