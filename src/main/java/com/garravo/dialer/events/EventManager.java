package com.garravo.dialer.events;

import android.os.Message;

import com.garravo.dialer.proc.PipeThread;
import com.garravo.dialer.utils.L;

import java.util.Hashtable;

/**
 * Event Manager is basically a demultiplexer for {@link Observer}..
 */
public class EventManager extends PipeThread implements Publisher {
	/**
	 * Only touched inside onMessage, so adds, subscribes and publishes take effect one at a time
	 * in the order they were written to the pipe.
	 */
	private Hashtable<Integer, Subject> subjects = new Hashtable<Integer, Subject>();

	private static final int MSG_ADD_SUBJECT = 1;
	private static final int MSG_SUBSCRIBE = 2;
	private static final int MSG_PUBLISH = 3;
	
	public EventManager() {
		setName("em");
	}

	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		case MSG_ADD_SUBJECT:
			// Adding an existing sid replaces its Subject, and observers added to the old one are
			// no longer notified.
			subjects.put(msg.arg1, new Subject(msg.arg1));
			break;
		case MSG_SUBSCRIBE: {
			Subject subject = subjects.get(msg.arg1);
			if (subject == null) {
				L.ERROR("failed to subscribe to subject " + msg.arg1
						+ ": no such subject");
			} else {
				subject.addObserver((Observer) msg.obj);
			}
			break;
		}
		case MSG_PUBLISH: {
			Subject subject = subjects.get(msg.arg1);
			// Publishing to an unknown sid drops the data; nothing is kept for later subscribers.
			if (subject == null) {
				L.ERROR("failed to notify on subject " + msg.arg1
						+ ": no such subject");
			} else {
				subject.notifyObservers(msg.obj);
			}
			break;
		}
		default:
			break;
		}

	}

	public void addSubject(int sid) {
		getPipe().write(MSG_ADD_SUBJECT, sid, 0, null);
	}

	public void subscribe(int sid, Observer observer) {
		/*
		 * we wrap the observer with a pipe so that, if a publisher is in a
		 * different thread than the subscriber, the subscriber callback will
		 * still be done via his thread. e.g. If a publisher is in a network
		 * thread, and the subscriber in a UI thread, then not wrapping will
		 * cause us to be notified on the network thread. However, if wrapped,
		 * we will be notified on the UI thread.
		 */
		getPipe().write(MSG_SUBSCRIBE, sid, 0, new PipeObserver(observer));

	}

	@Override
	public void publish(int sid, Object data) {
		getPipe().write(MSG_PUBLISH, sid, 0, data);
	}

	/**
	 * For subjects with no data.
	 */
	public void publish(int sid) {
		publish(sid, null);
	}
}
