package com.garravo.dialer.events;

import java.util.LinkedList;

/**
 * The observers of one event id. Used only on the event manager's thread.
 */
public class Subject {
	private final int sid;
	private final LinkedList<Observer> observers = new LinkedList<Observer>();

	public Subject(int sid) {
		this.sid = sid;
	}

	public void addObserver(Observer observer) {
		observers.add(observer);
	}

	public void notifyObservers(Object data) {
		for (Observer observer : observers) {
			observer.notify(sid, data);
		}
	}
}
