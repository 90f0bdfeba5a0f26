/*
 * Read access to how often and when a contact was contacted.
 */
package com.garravo.dialer.data.contact;

public interface ContactCounters {

	public int getTimesContacted();

	public long getLastContacted();
}
