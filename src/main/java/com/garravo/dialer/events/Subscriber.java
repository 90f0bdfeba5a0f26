/*
 * Contract for registering an observer against a numeric subject id.
 */
package com.garravo.dialer.events;

public interface Subscriber {
	void subscribe(int sid, Observer observer);
}
