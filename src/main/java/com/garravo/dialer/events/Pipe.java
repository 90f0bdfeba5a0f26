package com.garravo.dialer.events;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * This class allows asynchronous message delivery to its reader. It does this
 * by leveraging Android's Handler mechanism to 'switch threads'.
 */
public class Pipe extends Handler {
	private final PipeReader reader;

	/**
	 * Delivers on the looper of the thread that constructs the pipe, so that thread must already
	 * have one.
	 */
	public Pipe(PipeReader reader) {
		super();
		this.reader = reader;
	}

	public Pipe(PipeReader reader, Looper looper) {
		super(looper);
		this.reader = reader;
	}

	@Override
	public final void handleMessage(Message msg) { // runs in the reader's
													// thread which is dictated
													// by the looper the reader
													// is
		reader.onMessage(msg);
	}

	/**
	 * The message comes from the shared pool, and sendMessage sets this pipe as its target.
	 */
	public final void write(int what, int arg1, int arg2, Object obj) { // can
																		// be
																		// called
																		// by
																		// any
																		// thread
																		// and
																		// should
																		// be
																		// non
																		// blocking
		Message msg = Message.obtain(null, what, arg1, arg2, obj);
		sendMessage(msg);
	}

	public final void write(int what, int arg1, int arg2, Object obj,
			long delayMillis) {
		Message msg = Message.obtain(null, what, arg1, arg2, obj);
		sendMessageDelayed(msg, delayMillis);
	}
}
