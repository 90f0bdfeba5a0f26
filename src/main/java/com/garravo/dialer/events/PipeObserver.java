package com.garravo.dialer.events;

import android.os.Message;

/**
 * Creates an Observer that is backed by a Pipe. This allows calls to
 * notify be asynchronized. See {@link EventManager#subscribe(int, Observer)} for
 * details.
 */
public class PipeObserver extends Pipe implements Observer {
	public PipeObserver(final Observer observer) {
		// No looper is passed, so notifications run on the thread that built this observer.
		super(new PipeReader() {
			@Override
			public void onMessage(Message msg) {
				observer.notify(msg.what, msg.obj);
			}
		});
	}

	@Override
	public void notify(int sid, Object data) {
		// The subject id travels as the message's what code.
		write(sid, 0, 0, data);
	}
}
