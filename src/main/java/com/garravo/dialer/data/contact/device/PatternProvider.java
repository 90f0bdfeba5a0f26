/*
 * Declares one method that returns a pattern string for implementers to supply.
 */
package com.garravo.dialer.data.contact.device;

public interface PatternProvider
{
	public String getPattern();
}
