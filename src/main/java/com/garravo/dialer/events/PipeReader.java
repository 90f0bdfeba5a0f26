package com.garravo.dialer.events;

import android.os.Message;

/**
 * Implementors of this interface can be used in order to receive asynchronous
 * messages via a {@link Pipe}.
 */
public interface PipeReader {
	/**
	 * 
	 * @param msg A Message that was written to the {@link Pipe} this reader is registered to.
	 * Implementors should be able to handle this message synchronously.
	 */
	void onMessage(Message msg);
}
