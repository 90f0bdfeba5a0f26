/*
 * Holds one device contact as a row of the RawContacts table and also serves it through the
 * Contact interface. Each part (ids, names, flags, images, counters, phones, emails, groups, orgs,
 * connections) lives in its own holder object. Those holders are filled either by the setters and
 * add methods or by decode from the current row of a ContactsResultSetImpl. bindOnInsert writes
 * them back using the same column numbers 1 to 17 that decode reads, so the two methods must
 * change together. The nested result set builds one record per row and flags the rows whose name
 * starts a new first letter.
 */
package com.garravo.dialer.data.contact.device;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.contact.ContactConnection;
import com.garravo.dialer.data.contact.ContactConnections;
import com.garravo.dialer.data.contact.ContactCounters;
import com.garravo.dialer.data.contact.ContactEmail;
import com.garravo.dialer.data.contact.ContactEmails;
import com.garravo.dialer.data.contact.ContactFlags;
import com.garravo.dialer.data.contact.ContactGroup;
import com.garravo.dialer.data.contact.ContactGroups;
import com.garravo.dialer.data.contact.ContactIds;
import com.garravo.dialer.data.contact.ContactImages;
import com.garravo.dialer.data.contact.ContactNames;
import com.garravo.dialer.data.contact.ContactOrg;
import com.garravo.dialer.data.contact.ContactOrgs;
import com.garravo.dialer.data.contact.ContactPhone;
import com.garravo.dialer.data.contact.ContactPhones;
import com.garravo.dialer.data.contact.ContactResultSet;
import com.garravo.dialer.data.contact.common.DefaultContactConnections;
import com.garravo.dialer.data.contact.common.DefaultContactCounters;
import com.garravo.dialer.data.contact.common.DefaultContactEmails;
import com.garravo.dialer.data.contact.common.DefaultContactFlags;
import com.garravo.dialer.data.contact.common.DefaultContactGroups;
import com.garravo.dialer.data.contact.common.DefaultContactImages;
import com.garravo.dialer.data.contact.common.DefaultContactNames;
import com.garravo.dialer.data.contact.common.DefaultContactOrgs;
import com.garravo.dialer.data.contact.common.DefaultContactPhones;
import com.garravo.dialer.data.json.JsonData;
import com.garravo.dialer.data.json.JsonEncoder;
import com.garravo.dialer.data.json.JsonTools;
import com.garravo.dialer.data.sql.Record;
import com.garravo.dialer.data.sql.RollloSQLiteDB;
import com.garravo.dialer.data.sql.SqlResultSet;
import com.garravo.dialer.utils.L;

import org.json.JSONArray;
import org.json.JSONException;

public class DeviceContactRecord extends Record implements Contact
{
	@Override
	public int getOrigin()
	{
		return ContactIds.ORIGIN_DEVICE;
	}

	///////////////////////////////////////////
	//IDENTITY get
	private static Object lock =  new Object();
	/**
	 * Replaced by a new instance whenever decode runs, so references obtained earlier from
	 * getIdentity do not follow a later decode.
	 */
	private DeviceContactIds ids;
	@Override
	public ContactIds getIdentity()
	{
		return ids;
	}
	//IDENTITY set
	public void setLookupKey(String lookupKey)
	{
		ids.setLookupKey(lookupKey);
	}

	///////////////////////////////////////////
	//NAMES get
	private DefaultContactNames names;
	@Override
	public ContactNames getNames()
	{
		return names;
	}
	//NAMES set
	public void setNamePrimary(String primaryName)
	{
		names.setNamePrimary(primaryName);
	}
	public void setNameSecondary(String secondaryName)
	{
		names.setNameSecondary(secondaryName);
	}

	///////////////////////////////////////////
	//FLAGS get
	private DefaultContactFlags flags;
	@Override
	public ContactFlags getFlags()
	{
		return flags;
	}
	//FLAGS set
	public void setHasAvatar(boolean hasAvatar)
	{
		flags.setHasAvatar(hasAvatar);
	}
	public void setStartsNewLetter(boolean startsNewLetter)
	{
		flags.setStartsNewLetter(startsNewLetter);
	}
	public void setHasPhoneNumber(boolean hasPhoneNumber)
	{
		flags.setHasPhoneNumber(hasPhoneNumber);
	}
	public void setStarred(boolean isStarred)
	{
		flags.setStarred(isStarred);
	}

	///////////////////////////////////////////
	//IMAGES get
	private DefaultContactImages images;
	@Override
	public ContactImages getImages()
	{
		return images;
	}
	//IMAGES set
	public void setUriAvatarBig(String uriAvatarBig)
	{
		images.setUriAvatarBig(uriAvatarBig);
	}
	public void setUriAvatarSmall(String uriAvatarSmall)
	{
		images.setUriAvatarSmall(uriAvatarSmall);
	}


	///////////////////////////////////////////
	//COUNTERS get
	private DefaultContactCounters counters;
	@Override
	public ContactCounters getCounters()
	{
		return null;
	}
	//COUNTERS set
	public void setTimesContacted(int timesContacted)
	{
		counters.setTimesContacted(timesContacted);
	}
	public void setLastContacted(long lastContacted)
	{
		counters.setLastContacted(lastContacted);
	}

	///////////////////////////////////////////
	//PHONES get
	private DefaultContactPhones phones;
	@Override
	public ContactPhones getPhones()
	{
		return phones;
	}
	//PHONES set
	public void setRingtoneName(String ringtoneName)
	{
		phones.setRingtoneName(ringtoneName);
	}
	public void addPhoneNumber(int type, String number, String label, boolean primary)
	{
		phones.add(new ContactPhone(type, number, label, primary));
	}

	///////////////////////////////////////////
	//CONNECTIONS get
	private DefaultContactConnections conns;
	@Override
	public ContactConnections getConnections()
	{
		return conns;
	}
	//CONNECTIONS set
	public void addConnection(int type, String label)
	{
		conns.add(new ContactConnection(type, label));
	}

	///////////////////////////////////////////
	//EMAILS get
	private DefaultContactEmails emails;
	@Override
	public ContactEmails getEmails()
	{
		return emails;
	}
	//EMAILS set
	public void addEmail(int type, String address, String label)
	{
		// Emails are deduplicated by address: a second add with an address already present is
		// dropped, even if its type or label differs.
		if(emails.get(address)==null)
			emails.add(new ContactEmail(type, address, label));
	}

	///////////////////////////////////////////
	//ORGANIZATIONS get
	private DefaultContactOrgs orgs;
	@Override
	public ContactOrgs getOrganizations()
	{
		return orgs;
	}
	//ORGANIZATIONS set
	public void addOrg(String name, String title)
	{
		orgs.add(new ContactOrg(name, title));
	}

	///////////////////////////////////////////
	//GROUPS get
	private DefaultContactGroups groups;
	@Override
	public ContactGroups getGroups()
	{
		return groups;
	}
	//GROUPS set
	public void addGroup(long gid, String label)
	{
		groups.add(new ContactGroup(gid, label));
	}

	////////////////////////////////////////////
	// CONSTRUCTOR
	public DeviceContactRecord(DeviceContactDataBase dbh, long defContactID)
	{
		super(dbh);
		// Starts an empty record for the given contact id with no lookup key. Every holder is
		// created here because the setters write straight into them.
		ids = new DeviceContactIds(defContactID, null);
		names = new DefaultContactNames();
		flags = new DefaultContactFlags();
		images = new DefaultContactImages();
		counters = new DefaultContactCounters();
		phones = new DefaultContactPhones();
		emails = new DefaultContactEmails();
		groups = new DefaultContactGroups();
		orgs = new DefaultContactOrgs();
		conns = new DefaultContactConnections();
	}
	/**
	 * Builds the record from whatever row the result set cursor currently points at; a malformed
	 * JSON list column throws JSONException from decode.
	 */
	public DeviceContactRecord(final DeviceContactDataBase dbh, final ContactsResultSetImpl results)
			throws JSONException
	{
		super(dbh);
		decode(results);
	}

	@Override
	public JsonData encode()
			throws JSONException
	{
		// Produces one JSON object named "contact-" plus the primary id, with each holder encoded
		// into it in turn.
		JsonData json = JsonData.newJsonObject("contact-"+ids.getPrimaryID());
		JsonEncoder.encode(json, ids);
		JsonEncoder.encode(json, names);
		JsonEncoder.encode(json, flags);
		JsonEncoder.encode(json, images);
		JsonEncoder.encode(json, counters);
		JsonEncoder.encode(json, phones);
		JsonEncoder.encode(json, emails);
		JsonEncoder.encode(json, groups);
		JsonEncoder.encode(json, orgs);
		JsonEncoder.encode(json, conns);
		return json;
	}
	
	public void decode(final ContactsResultSetImpl res) throws JSONException
	{
		// Column layout: 0 is the row id, 1 the primary contact id, 2 to 11 scalar fields, 12 to
		// 16 JSON-array lists, 17 the ringtone. Every holder is recreated first, so decoding into
		// an existing record discards its previous contents.
		setRowID(res.getLong(0));
		ids = new DeviceContactIds(res.getLong(1), null);
		names = new DefaultContactNames();
		flags = new DefaultContactFlags();
		images = new DefaultContactImages();
		counters = new DefaultContactCounters();
		phones = new DefaultContactPhones();
		emails = new DefaultContactEmails();
		groups = new DefaultContactGroups();
		orgs = new DefaultContactOrgs();
		conns = new DefaultContactConnections();
		
		// A NULL column is skipped, leaving the holder's default value in place.
		if(res.isNull(2)==false)
			ids.setLookupKey(res.getString(2));
		if(res.isNull(3)==false)
			names.setNameSecondary(res.getString(3));
		if(res.isNull(4)==false)
			names.setNamePrimary(res.getString(4));
		if(res.isNull(5)==false)
			flags.setHasAvatar(Boolean.valueOf(res.getString(5)));
		if(res.isNull(6)==false)
			images.setUriAvatarSmall(res.getString(6));
		if(res.isNull(7)==false)
			images.setUriAvatarBig(res.getString(7));
		if(res.isNull(8)==false)
			flags.setHasPhoneNumber(Boolean.valueOf(res.getString(8)));
		if(res.isNull(9)==false)
			counters.setTimesContacted(res.getInt(9));
		if(res.isNull(10)==false)
			counters.setLastContacted(res.getLong(10));
		if(res.isNull(11)==false)
			flags.setStarred(Boolean.valueOf(res.getString(11)));
		if(res.isNull(17)==false)
			phones.setRingtoneName(res.getString(17));
		// Lists are parsed after the scalars. Column 14 (groups) is read before 15 (connections),
		// unlike the call order in bindOnInsert, but the indices match.
		addPhoneNumbers(res, 12);
		addEmails(res, 13);
		addGroups(res, 14);
		addConnections(res, 15);
		addOrgs(res, 16);
	}
	/**
	 * Parses the column as a JSON array of objects and appends one phone per element. A NULL
	 * column adds nothing.
	 */
	private void addPhoneNumbers(final ContactsResultSetImpl res, int idx) throws JSONException 
	{
		if(res.isNull(idx)==false)
		{
			JSONArray arr = JsonTools.toJSONArray(res.getString(idx));
			int nr = arr.length();
			for(int i=0; i<nr; i++)
			{
				ContactPhone phone = new ContactPhone(arr.getJSONObject(i));
				phones.add(phone);
			}
		}
	}
	private void addEmails(final ContactsResultSetImpl res, int idx) throws JSONException 
	{
		if(res.isNull(idx)==false)
		{
			JSONArray arr = JsonTools.toJSONArray(res.getString(idx));
			int nr = arr.length();
			for(int i=0; i<nr; i++)
			{
				ContactEmail email = new ContactEmail(arr.getJSONObject(i));
				emails.add(email);
			}
		}
	}
	private void addConnections(final ContactsResultSetImpl res, int idx) throws JSONException
	{
		if(res.isNull(idx)==false)
		{
			JSONArray arr = JsonTools.toJSONArray(res.getString(idx));
			int nr = arr.length();
			for(int i=0; i<nr; i++)
			{
				ContactConnection conn = new ContactConnection(arr.getJSONObject(i));
				conns.add(conn);
			}
		}
	}
	/**
	 * Unlike the other lists, this array is read as plain strings. Each group gets its position in
	 * the array as its id: for ["Family","Work"], Work gets id 1.
	 */
	private void addGroups(final ContactsResultSetImpl res, int idx) throws JSONException
	{
		if(res.isNull(idx)==false)
		{
			JSONArray arr = JsonTools.toJSONArray(res.getString(idx));
			int nr = arr.length();
			for(int i=0; i<nr; i++)
			{
				ContactGroup group = new ContactGroup(i, arr.getString(i));
				groups.add(group);
			}
		}
	}
	private void addOrgs(final ContactsResultSetImpl res, int idx) throws JSONException
	{
		if(res.isNull(idx)==false)
		{
			JSONArray arr = JsonTools.toJSONArray(res.getString(idx));
			int nr = arr.length();
			for(int i=0; i<nr; i++)
			{
				ContactOrg org = new ContactOrg(arr.getJSONObject(i));
				orgs.add(org);
			}
		}
	}
	
	@Override
	public String getTableName()
	{
		// Name of the table this record belongs to in the device contact database.
		return "RawContacts";
	}

	private static SQLiteStatement insert;
	/**
	 * The insert statement is prepared once and shared by all instances through a static field.
	 * The lock makes concurrent first calls load and prepare it only once.
	 */
	@Override
	protected SQLiteStatement getInsertStm()
	{
		synchronized(lock)
		{
			if(insert==null)
				insert = prepare(dbh.loadStatement("sql/v1/device_contact_insert.sql"));
			return insert;
		}
	}
	private static String select;
	/**
	 * Same lazy, locked pattern as the insert statement, but this one caches only the SQL text.
	 */
	@Override
	protected String getSelectStm()
	{
		synchronized(lock)
		{
			if(select==null)
				select = dbh.loadStatement("sql/v1/device_contacts_select.sql");
			return select;
		}
	}
	@Override
	protected String[] getSelectArgs()
	{
		return null;
	}
	@Override
	protected String getUpdateStm()
	{
		return null;
	}
	@Override
	protected SqlResultSet createResultSet(Cursor cursor)
	{
		return null;
	}
	@Override
	protected boolean bindOnInsert(SQLiteStatement stm)
	{
		try
		{
			// Bind positions match decode's column indices 1 to 17. Column 0, the row id, is not
			// bound here.
			stm.bindLong(1, ids.getPrimaryID());
			bindString(stm, 2, ids.getLookupKey());
			bindString(stm, 3, names.getSecondaryName());
			bindString(stm, 4, names.getPrimaryName());
			// Booleans are written as the strings "true" and "false" so decode can read them back
			// with Boolean.valueOf.
			stm.bindString(5, flags.hasAvatar()?"true":"false");
			bindString(stm, 6, images.getAvatarSmall());
			bindString(stm, 7, images.getAvatarBig());
			stm.bindString(8, flags.hasPhoneNumber()?"true":"false");
			stm.bindLong(9, counters.getTimesContacted());
			stm.bindLong(10, counters.getLastContacted());
			stm.bindString(11, flags.isStarred()?"true":"false");
			// Each list is stored as the text of its JSON encoding, which the add methods in
			// decode parse back.
			stm.bindString(12, phones.encode().toString());
			stm.bindString(13, emails.encode().toString());
			stm.bindString(14, groups.encode().toString());
			stm.bindString(15, conns.encode().toString());
			stm.bindString(16, orgs.encode().toString());
			bindString(stm, 17, phones.getRingtoneName());
			return true;
		}
		catch(Throwable tr)
		{
			// Any failure while encoding or binding is logged and reported as false instead of
			// being thrown.
			L.EXCEPTION(tr, "failed to bind insert statement");
			return false;
		}
	}
	@Override
	protected boolean bindOnUpdate(SQLiteStatement stm)
	{
		return false;
	}

	@Override
	public String toString()
	{
		try
		{
			// Any exception from a part's toString is swallowed in favour of a fixed placeholder.
			return "DeviceContact[id="+ids.toString()+";name="+names.toString()+";phones="+phones.toString()+";emails="+emails.toString()+"]";
		}
		catch(Throwable tr)
		{
			return "DeviceContact[???]";
		}
	}
	
	
	//get all default contacts from device DB

	public static class ContactsResultSetImpl extends ContactResultSet
	{
		public ContactsResultSetImpl(final RollloSQLiteDB dbh, final String sql, final Cursor cursor)
		{
			super(dbh, sql, cursor);
		}
		/**
		 * Returns null both when no rows remain and when the current row cannot be read or
		 * decoded, so callers cannot tell the two apart.
		 */
		@Override
		public Contact load()
		{
			if(hasMore())
			{
				try
				{
					boolean newLetter = false;
					// Column 3 is the secondary name, per decode, and it drives the letter
					// grouping.
					final String nameThis = cursor.getString(3).toLowerCase();
					if(isFirst()==false)
					{
						// Peeks at the previous row. The cursor must be moved forward again before
						// decoding, or the record would be built from the wrong row.
						moveToPrevious();
						final String namePrev = cursor.getString(3).toLowerCase();
						moveToNext();//important, else endless loop !!!
						// For example, previous "anna" and current "bob" compare 'a' with 'b', so
						// bob starts a new letter. A one-character current name never does, and
						// neither does one following an empty name.
						if(namePrev.length()>0 && nameThis.length()>1 && nameThis.charAt(0)!=namePrev.charAt(0))
							newLetter = true;
					}
					else if(nameThis.length()>1)
					{
						// The first row starts a new letter only if its name has at least two
						// characters.
						newLetter = true;
					}
					// Decodes the row the cursor was restored to above, then marks the letter flag
					// on the result.
					DeviceContactRecord rawContact = new DeviceContactRecord((DeviceContactDataBase)dbh, this);
					if(newLetter==true)
						rawContact.setStartsNewLetter(true);
					return rawContact;
				}
				catch(Throwable tr)
				{
					L.EXCEPTION(tr, "failed to parse previous raw device contact JSON");
					return null;
				}
			}
			else
			{
				return null;
			}
		}
	}//END DeviceContactRecord.ContactsResultSetImpl
	
}//END DeviceContactRecord
