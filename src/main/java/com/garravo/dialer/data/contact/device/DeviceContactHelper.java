/*
 * Rebuilds the device contact database from the Android contacts provider on a background task and
 * reports progress and results to a data controller. refresh first publishes the database as ready
 * and caches group titles, then walks non-deleted raw contacts sorted by contact id. Consecutive
 * rows of one contact are collected into a single record, filled from the Contacts and Data
 * tables, and inserted when the id changes. All inserts run in one transaction; when any record
 * was written, the revision is raised and updateTables swaps the tables. onProgressUpdate and
 * onResult forward the early ready signal and the final database to the controller.
 */
package com.garravo.dialer.data.contact.device;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.contact.ContactConnection;
import com.garravo.dialer.proc.WorkTask;
import com.garravo.dialer.services.ldb.DataController;
import com.garravo.dialer.services.ldb.LocalData;
import com.garravo.dialer.utils.L;

import java.util.Hashtable;

public class DeviceContactHelper
		extends
		WorkTask<DeviceContactDataBase, DeviceContactDataBase, DeviceContactDataBase> {

	/**
	 * Used to reach the content resolver and to look up ringtone titles.
	 */
	private Context context;
	private DataController controller;
	/**
	 * Group row id to title, filled by cacheGroups with non-deleted titled groups and read when
	 * adding group memberships.
	 */
	private Hashtable<Long, String> groups;
	// Refreshes run one after the other, as each one fills and swaps the same tables.
	private static final Object refreshing = new Object();

	public DeviceContactHelper(Context context, DataController controller) {
		super();
		groups = new Hashtable<Long, String>();
		this.context = context;
		this.controller = controller;
	}

	@Override
	protected DeviceContactDataBase doInBackground(
			DeviceContactDataBase... params) {
		synchronized (refreshing) {
			return refresh(params);
		}
	}

	private DeviceContactDataBase refresh(DeviceContactDataBase... params) {
		Thread.currentThread().setName("ContactHelper");
		L.INFO("updating device contacts ....");
		DeviceContactDataBase cdb = params[0];
		// Announces the database before loading, so the controller can use it while the refresh
		// runs.
		publishProgress(cdb);

		cacheGroups();

		String[] projection = {
				RawContacts.CONTACT_ID, RawContacts.ACCOUNT_TYPE,
				RawContacts.ACCOUNT_NAME, };

		String[] filters = { RawContacts.DELETED + " = 0", };

		String filter = TextUtils.join(" AND ", filters);
		Cursor cursor = context.getContentResolver().query(
				RawContacts.CONTENT_URI, projection, filter, null,
				RawContacts.CONTACT_ID); // sort by contact id
		if (cursor.moveToFirst()) {
			DeviceContactRecord rec = null;
			cdb.beginTransaction(false);
			long contactID = 0;
			int cnt = 0;
			do {
				contactID = cursor.getLong(cursor
						.getColumnIndex(RawContacts.CONTACT_ID));
				String accName = cursor.getString(cursor
						.getColumnIndex(RawContacts.ACCOUNT_NAME));
				String accType = cursor.getString(cursor
						.getColumnIndex(RawContacts.ACCOUNT_TYPE));

				// Rows come sorted by contact id, so all raw contacts of one contact are adjacent;
				// a record is started at the first row and again whenever the id changes, and the
				// finished one is inserted then. E.g. ids 7, 7, 9: record 7 gets both accounts and
				// is inserted when the row for 9 arrives.
				if (rec == null) {
					rec = new DeviceContactRecord(cdb, contactID);
					fetchBaseInfo(rec);
					fetchExtendedInfo(rec);
				} else if (rec.getIdentity().getPrimaryID() != contactID) {
					rec.insert();
					cnt++;
					rec = new DeviceContactRecord(cdb, contactID);
					fetchBaseInfo(rec);
					fetchExtendedInfo(rec);
				}
				// Every raw contact adds its account, the one that starts a record included.
				// Account types that getConnectionType maps to -1 are skipped.
				if (accType != null) {
					int conType = ContactConnection
							.getConnectionType(accType);
					if (conType != -1) {
						rec.addConnection(conType, accName);
					}
				}
			} while (cursor.moveToNext());
			// The last record has not been inserted yet, since no id change followed it; in the 7,
			// 7, 9 example this inserts record 9 and cnt ends at 2.
			if (!cursor.moveToNext()) {
				if (rec.getIdentity().getPrimaryID() == contactID) {
					rec.insert();
					cnt++;
				}
			}
			L.INFO("loaded " + cnt + " new device contacts");
			cdb.commit();
			cdb.endTransaction();
			// The revision is raised and the tables swapped only when at least one record was
			// inserted.
			if (cnt > 0) {
				cdb.incRevision();
				cdb.updateTables(cdb.getDatabase());
			}
		}
		cursor.close();
		return cdb;
	}

	/**
	 * Reads the aggregate contact row for the record's id and copies its lookup URI, names, avatar
	 * details, phone flag, contact counts, star flag and ringtone name onto the record. Both the
	 * primary and the secondary name are taken from DISPLAY_NAME.
	 */
	private void fetchBaseInfo(DeviceContactRecord contact) {
		String[] projection = { Contacts.LOOKUP_KEY, Contacts.DISPLAY_NAME,
				Contacts.DISPLAY_NAME_PRIMARY, Contacts.PHOTO_ID,
				Contacts.PHOTO_THUMBNAIL_URI, Contacts.PHOTO_URI,
				Contacts.HAS_PHONE_NUMBER, Contacts.TIMES_CONTACTED,
				Contacts.LAST_TIME_CONTACTED, Contacts.STARRED,
				Contacts.CUSTOM_RINGTONE, };

		Cursor cursor = context.getContentResolver().query(
				Contacts.CONTENT_URI, projection,
				Contacts._ID + "=?",
				new String[] { contact.getIdentity().getPrimaryID() + "" }, null);
		if (cursor.moveToFirst()) {
			do {
				String clk = cursor.getString(cursor
						.getColumnIndex(Contacts.LOOKUP_KEY));
				// The stored lookup key is the full lookup URI built from the id and key, not the
				// bare key.
				Uri uriCLK = Contacts.getLookupUri(contact.getIdentity()
						.getPrimaryID(), clk);
				contact.setLookupKey(uriCLK.toString());

				String name = cursor.getString(cursor
						.getColumnIndex(Contacts.DISPLAY_NAME));
				contact.setNameSecondary(name);
				name = cursor.getString(cursor
						.getColumnIndex(Contacts.DISPLAY_NAME));
				contact.setNamePrimary(name);

				String photoID = cursor.getString(cursor
						.getColumnIndex(Contacts.PHOTO_ID));
				// A non-null photo id is taken as having an avatar.
				contact.setHasAvatar(photoID != null);

				String photoThumbURI = cursor.getString(cursor
						.getColumnIndex(Contacts.PHOTO_THUMBNAIL_URI));
				contact.setUriAvatarSmall(photoThumbURI);

				String photoFullURI = cursor.getString(cursor
						.getColumnIndex(Contacts.PHOTO_URI));
				contact.setUriAvatarBig(photoFullURI);

				boolean hasPhone = cursor.getInt(cursor
						.getColumnIndex(Contacts.HAS_PHONE_NUMBER)) == 1;
				contact.setHasPhoneNumber(hasPhone);

				int timesContacted = cursor.getInt(cursor
						.getColumnIndex(Contacts.TIMES_CONTACTED));
				contact.setTimesContacted(timesContacted);

				long lastContacted = cursor.getLong(cursor
						.getColumnIndex(Contacts.LAST_TIME_CONTACTED));
				contact.setLastContacted(lastContacted);

				int starred = cursor.getInt(cursor
						.getColumnIndex(Contacts.STARRED));
				contact.setStarred(starred == 1 ? true : false);

				String uri = cursor.getString(cursor
						.getColumnIndex(Contacts.CUSTOM_RINGTONE));
				// A set ringtone URI is resolved to its title; if resolving throws or yields no
				// ringtone, the name stays unset, while a missing or empty URI is recorded as
				// "default".
				if (uri != null && uri.length() > 0) {
					try {
						Ringtone ringtone = RingtoneManager.getRingtone(
								context, Uri.parse(uri));
						if (ringtone != null) {
							String title = ringtone.getTitle(context);
							contact.setRingtoneName(title);
						}
					} catch (Throwable ex) {

					}
				} else {
					contact.setRingtoneName("default");
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Loads the contact's Data rows, limited by the selection to phone, email, group membership
	 * and organization mime types, and hands each row to the reader for its type.
	 */
	private void fetchExtendedInfo(DeviceContactRecord contact) {
		String[] projection = { Data.MIMETYPE,
				Phone.TYPE, Phone.NUMBER, Phone.LABEL, Phone.IS_SUPER_PRIMARY,
				Email.TYPE, Email.ADDRESS, Email.LABEL,
				GroupMembership.GROUP_ROW_ID, Organization.COMPANY,
				Organization.TITLE, };

		Cursor cursor = context
				.getContentResolver()
				.query(Data.CONTENT_URI,
						projection,
						Data.CONTACT_ID
								+ "=? AND "
								+ "( "
								+ Data.MIMETYPE
								+ "='vnd.android.cursor.item/phone_v2' OR "
								+ Data.MIMETYPE
								+ "='vnd.android.cursor.item/email_v2' OR "
								+ Data.MIMETYPE
								+ "='vnd.android.cursor.item/group_membership' OR "
								+ Data.MIMETYPE
								+ "='vnd.android.cursor.item/organization' ) ",
						new String[] { contact.getIdentity().getPrimaryID()
								+ "" }, null);
		if (cursor.moveToFirst()) {
			do {
				String mimeType = cursor.getString(cursor
						.getColumnIndex(Data.MIMETYPE));
				if (mimeType.equals("vnd.android.cursor.item/phone_v2")) {
					populatePhones(contact, cursor);
				} else if (mimeType.equals("vnd.android.cursor.item/email_v2")) {
					populateEmails(contact, cursor);
				} else if (mimeType
						.equals("vnd.android.cursor.item/group_membership")) {
					populateGroups(contact, cursor);
				} else if (mimeType
						.equals("vnd.android.cursor.item/organization")) {
					populateOrgs(contact, cursor);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	private void populatePhones(DeviceContactRecord contact, Cursor cursor) {
		int phoneType = cursor.getInt(cursor.getColumnIndex(Phone.TYPE));
		String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
		String customLabel = cursor.getString(cursor
				.getColumnIndex(Phone.LABEL));
		int isPrimary = cursor.getInt(cursor
				.getColumnIndex(Phone.IS_SUPER_PRIMARY));
		// The number is converted by Contact.Tools.getCanonicalNumber before storing, and a
		// nonzero IS_SUPER_PRIMARY marks it as primary.
		number = Contact.Tools.getCanonicalNumber(RollloDialerApp.getInstance()
				.getAppContext(), number);
		contact.addPhoneNumber(phoneType, number, customLabel,
				isPrimary == 0 ? false : true);
	}

	private void populateEmails(DeviceContactRecord contact, Cursor cursor) {
		int emailType = cursor.getInt(cursor.getColumnIndex(Email.TYPE));
		String emailAddress = cursor.getString(cursor
				.getColumnIndex(Email.ADDRESS));
		String customLabel = cursor
				.getString(cursor.getColumnIndex(Email.LABEL));
		contact.addEmail(emailType, emailAddress, customLabel);
	}

	private void populateGroups(DeviceContactRecord contact, Cursor cursor) {
		long gid = cursor.getLong(cursor
				.getColumnIndex(GroupMembership.GROUP_ROW_ID));
		// Only groups found by cacheGroups are added, so memberships of deleted or untitled groups
		// are dropped.
		String title = groups.get(gid);
		if (title != null) {
			contact.addGroup(gid, title);
		}
	}

	private void populateOrgs(DeviceContactRecord contact, Cursor cursor) {
		String company = cursor.getString(cursor
				.getColumnIndex(Organization.COMPANY));
		String orgTitle = cursor.getString(cursor
				.getColumnIndex(Organization.TITLE));
		contact.addOrg(company, orgTitle);
	}

	private void cacheGroups() {
		String[] projection = { Groups._ID, Groups.DELETED, Groups.TITLE, };
		Cursor cursor = context.getContentResolver().query(Groups.CONTENT_URI,
				projection, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				long gid = cursor.getLong(cursor.getColumnIndex(Groups._ID));
				int deleted = cursor.getInt(cursor
						.getColumnIndex(Groups.DELETED));
				String title = cursor.getString(cursor
						.getColumnIndex(Groups.TITLE));
				if (deleted == 0 && title != null) {
					groups.put(Long.valueOf(gid), title);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	@Override
	protected void onResult(DeviceContactDataBase result) {
		{
			// Hands the refreshed database to the controller as the device contacts data.
			controller.onUpdated(LocalData.KIND_CONTACTS_DEVICE, result);

		}
	}

	@Override
	protected void onProgressUpdate(DeviceContactDataBase... values) {
		// Receives the database published at the start of refresh and reports it ready under the
		// device contacts kind.
		controller.onReady(LocalData.KIND_CONTACTS_DEVICE, values[0]);
	}

}
