/*
 * Builds the intents that call, message or email a number or address, open social profiles, or add
 * or edit a contact; only startSkype also starts the activity.
 */
package com.garravo.dialer.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Intents that hand a contact's number, address or profile to other apps.
 */
public class Android {

	public static Intent createCallIntent(String number) {
		// Uri.encode keeps characters such as '#' and '+' in the number instead of letting them
		// end the URI. ACTION_CALL dials at once and needs the CALL_PHONE permission.
		return new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(number)));
	}

	public static Intent createMessageIntent(Context context, String number) {
		// SENDTO with smsto opens a messaging screen addressed to the number; nothing is sent by
		// the intent itself.
		return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(number)));
	}

	public static Intent createWhatsAppIntent(String number) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(number)));
		// Restricted to one app; if it is not installed, starting the intent throws
		// ActivityNotFoundException.
		intent.setPackage("com.whatsapp");
		return intent;
	}

	public static Intent createEmailIntent(String address) {
		// A null address gives a bare "mailto:" with no recipient.
		return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (address == null ? "" : address)));
	}

	/**
	 * The value is the Facebook user id.
	 */
	public static Intent createFacebookIntent(Context context, String value) {
		// The value is appended without encoding, unlike the two methods below.
		return view("https://www.facebook.com/" + value);
	}

	public static Intent createLinkedInIntent(Context context, String value) {
		return view("https://www.linkedin.com/in/" + Uri.encode(value));
	}

	public static Intent createTwitterIntent(Context context, String value) {
		return view("https://twitter.com/" + Uri.encode(value));
	}

	/**
	 * The value is the profile's address.
	 */
	public static Intent createInstagramIntent(Context context, String value) {
		return view(value);
	}

	/**
	 * Calls the user on Skype, or opens Skype when the user is empty.
	 */
	public static void startSkype(String user, Context context) {
		// A null or empty user just opens the app through ACTION_MAIN; otherwise the URI asks it
		// to call the user.
		Intent intent = user == null || user.isEmpty()
				? new Intent(Intent.ACTION_MAIN)
				: new Intent(Intent.ACTION_VIEW, Uri.parse("skype:" + user + "?call"));
		intent.setPackage("com.skype.raider");
		// Needed because the context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// A missing app is only logged, so the caller sees no error.
			L.EXCEPTION(e, "Skype is not installed");
		}
	}

	/**
	 * The lookup key is the contact's lookup URI.
	 */
	public static Intent editContactIntent(String lookupKey) {
		return new Intent(Intent.ACTION_EDIT, Uri.parse(lookupKey));
	}

	public static Intent addAsContactConfirmed(String number) {
		// With the raw contact type, the insert action opens the contacts app's new contact form
		// with the phone filled in.
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
		return intent;
	}

	private static Intent view(String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}
}
