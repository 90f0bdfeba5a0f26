/*
 * Content observer for changes to raw contacts. The static helpers register an instance on the raw
 * contacts URI, including descendant URIs, and unregister it again. Both framework callbacks
 * collapse into one argument-free onChange that subclasses implement, running on the thread of the
 * Handler they were built with.
 */
package com.garravo.dialer.data.contact;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;

public abstract class ContactChangesObserver extends ContentObserver {

	public static void registerObserver(Context context, ContactChangesObserver observer) {
		context.getContentResolver().registerContentObserver(ContactsContract.RawContacts.CONTENT_URI, true, observer);
	}
	
	
	public static void unregisterObserver(Context context, ContactChangesObserver observer) {
		context.getContentResolver().unregisterContentObserver(observer);
	}
	
	
	public ContactChangesObserver(Handler handler) {
		super(handler);
	}
	
	
	@Override
	public void onChange(boolean selfChange) {
		// selfChange is ignored; a change is reported whatever its source.
		onChange();
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {
		// The changed URI is dropped as well, so subclasses cannot tell which contact changed.
		onChange();
	}

	public abstract void onChange();
}
