/*
 * Callback receiving data published on a numeric subject id.
 */
package com.garravo.dialer.events;

public interface Observer {
	void notify(int sid, Object data);
}
