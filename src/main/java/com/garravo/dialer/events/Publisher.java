/*
 * Contract for posting data to observers of a numeric subject id.
 */
package com.garravo.dialer.events;

public interface Publisher {
	void publish(int sid, Object data);
}
