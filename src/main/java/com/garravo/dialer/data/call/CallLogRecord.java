/*
 * Holds one call-log entry for a local SQLite table named "CallLog". The entry is filled from the
 * system call log by setLogInfo and from a contact lookup by setContactInfo, or read back from its
 * own table by the cursor constructor. The insert, select and update SQL is loaded from asset
 * paths only once and shared by all instances under a static lock. bindOnInsert binds twelve
 * parameters in the same order the cursor constructor reads columns 1 to 12, and updates reuse
 * that binding. A primary record counts the calls merged into it and ORs their call types into a
 * mask, while merged records carry FLAG_AGGREGATED, which OtherPrimaryFilter uses to stop
 * iteration at the next primary row.
 */
package com.garravo.dialer.data.call;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.provider.ContactsContract;

import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.json.JsonData;
import com.garravo.dialer.data.json.Jsonable;
import com.garravo.dialer.data.sql.Record;
import com.garravo.dialer.data.sql.ResultSetFilter;
import com.garravo.dialer.data.sql.RollloSQLiteDB;
import com.garravo.dialer.data.sql.SqlResultSet;
import com.garravo.dialer.data.tools.BitFlags;
import com.garravo.dialer.data.tools.Duration;
import com.garravo.dialer.data.tools.TimeStamp;
import com.garravo.dialer.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

public class CallLogRecord extends Record implements Jsonable {

	public static final int CALL_TYPE_IN = android.provider.CallLog.Calls.INCOMING_TYPE;
	
	public static final int CALL_TYPE_OUT = android.provider.CallLog.Calls.OUTGOING_TYPE;

	//
	// Call types are combined as a bit mask, so missed calls use 4.
	//
	public static final int CALL_TYPE_MISS = 4;
	
	public static final int TYPE_CUSTOM = android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM;
	
	public static final int TYPE_HOME = android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
	
	public static final int TYPE_MOBILE = android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
	
	public static final int TYPE_WORK = android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
	
	public static final int TYPE_FAX_WORK = android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK;
	
	public static final int TYPE_FAX_HOME = android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME;
	
	public static final int TYPE_PAGER = android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_PAGER;
	
	public static final int TYPE_OTHER = android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
	
	public static final int TYPE_CALLBACK = android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK;
	
	public static final int TYPE_CAR = android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_CAR;
	
	public static final int TYPE_COMPANY_MAIN = android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN;
	
	public static final int TYPE_ISDN = android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_ISDN;
	
	public static final int TYPE_MAIN = android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MAIN;
	
	public static final int TYPE_OTHER_FAX = android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX;
	
	public static final int TYPE_RADIO = android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_RADIO;
	
	public static final int TYPE_TELEX = android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_TELEX;
	
	public static final int TYPE_TTY_TDD = android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD;
	
	public static final int TYPE_WORK_MOBILE = android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE;

	public static final int TYPE_WORK_PAGER = android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER;
	
	public static final int TYPE_ASSISTANT = android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT;
	
	public static final int TYPE_MMS = android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MMS;

	public static final int FLAG_AGGREGATED = 1;
	
	public static final int FLAG_STARTS_NEW_DATE = 2;
	
	private static SQLiteStatement insert = null;
	
	private static String select = null;
	
	private static String update = null;

	//
	// Sync lock object.
	//
	private static Object lock = new Object();
	
	//
	// The call was made today.
	//
	public static final int TIME_TODAY = 0x00;
	
	//
	// The call was made yesterday.
	//
	public static final int TIME_YESTERDAY = 0x01;
	
	//
	// The call was made two days ago.
	//
	public static final int TIME_2_DAYS_AGO = 0x02;
	
	public static final int TIME_3_DAYS_AGO = 0x03;
	
	public static final int TIME_IN_THE_PAST = 0x04;
	
	private long rawDuration;
	
	private TimeStamp ctime;
	
	private String number;
	
	private String callerName;
	
	private int numberType;
	
	private String numberLabel;
	
	private String photoThumbURI;
	
	private String photoFullURI;
	
	private int callType;
	
	private int aggregated;
	
	private int aggrCallTypeMsk;
	
	private BitFlags flags;
	
	/**
	 * Ends iteration at the row whose rebuilt hash equals targetHash. The hash is built from
	 * columns 1 to 3 in the same form as getHash. For example, number "555", ctime 1000 and
	 * duration 60 give "555.1000.60". A null target never matches, so every row passes.
	 */
	public static class HashFilter implements ResultSetFilter {
		
		private final String targetHash;
		
		public HashFilter(String targetHash) {
			this.targetHash = targetHash;
		}
		
		public boolean filterOut(SqlResultSet results) {
			long ctime = results.getLong(1);
			long rawDuration = results.getLong(2);
			String number = results.getString(3);
			String thisHash = number + "." + ctime + "." + rawDuration;
			
			return targetHash != null && targetHash.equals(thisHash);
		}
	}
	
	public static class OtherPrimaryFilter implements ResultSetFilter {
		public boolean filterOut(SqlResultSet results) {
			BitFlags flags = new BitFlags(results.getLong(10));
			// The first row always passes. After that, only rows with FLAG_AGGREGATED set (column
			// 10) pass, so the first row plus the aggregated rows after it are returned, and
			// iteration stops at the next primary row.
			return results.isFirst() ? false : !flags.isFlagSet(FLAG_AGGREGATED);
		}
	}
	
	public static class CallLogResultSet extends SqlResultSet {
		
		public CallLogResultSet(RollloSQLiteDB dbh, String query, Cursor impl) {
			super(dbh, query, impl);
		}
		
		public boolean hasMore() {
			boolean retval = super.hasMore();
			if(retval) {
				ResultSetFilter rsf = getFilter();
				// A filtered row ends the set. Moving to the last row and then one step beyond
				// leaves the cursor past the end instead of on the filtered row.
				if(rsf != null && rsf.filterOut(this)) {
					moveToLast();
					moveToNext();
					retval = false;
				} else {
					retval = true;
				}
			}
			return retval;
		}
		
		public CallLogRecord load() {
			// Returns null both when rows run out and when the filter stops iteration, so callers
			// can't tell those two cases apart.
			return !hasMore() ? null : new CallLogRecord(dbh, this);
		}
	}

	public CallLogRecord(RollloSQLiteDB dbh, Cursor results) {
		super(dbh);
		//
		// Columns are read in insert order.
		//
		this.setRowID(results.getLong(0));
		// Column n here matches insert parameter n in bindOnInsert. Column 0 is the row ID, which
		// the insert never binds.
		this.ctime = new TimeStamp(results.getLong(1));
		this.rawDuration = results.getLong(2);
		this.number = results.getString(3);
		this.callType = results.getInt(4);
		this.callerName = results.getString(5);
		this.numberType = results.getInt(6);
		this.numberLabel = results.getString(7);
		this.photoThumbURI = results.getString(8);
		this.photoFullURI = results.getString(9);
		//
		// The flags are stored as a long value.
		//
		this.flags = new BitFlags(results.getLong(10));
		this.aggregated = results.getInt(11);
		this.aggrCallTypeMsk = results.getInt(12);
	}
	
	/**
	 * Constructs the DAO empty
	 */
	public CallLogRecord(CallLogDataBase dbh) {
		// ctime stays null until setLogInfo runs. Call setLogInfo before getHash, getCallTimeHint,
		// toString or an insert, because each of them dereferences ctime.
		super(dbh);
		this.flags = new BitFlags();
	}
	
	public String getTableName() {
		return "CallLog";
	}
	
	/**
	 * @return String - Hash of the CallRecord data
	 */
	public String getHash() {
		// Joins the number, the timestamp in milliseconds and the raw duration with dots.
		// HashFilter builds the same string from a stored row to find this entry again.
		return number + "." + ctime.timestamp + "." + rawDuration;
	}
	
	/**
	 * Sets the CallLog information from a row of the
	 * system call log.
	 * 
	 * @param logCursor
	 */
	public void setLogInfo(Cursor logCursor) {
		// Any failure, such as a non-numeric DATE or DURATION, is logged and swallowed. Fields
		// assigned before the failure keep their new values and the rest keep their old ones.
		try {
			this.number = logCursor.getString(logCursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER));
			if(number != null && number.length() > 0) {
				// An empty or null number is stored as the localized unknown-number text, so the
				// number column is never left empty.
				this.number = Contact.Tools.getCanonicalNumber(RollloDialerApp.getInstance().getAppContext(), this.number);
			} else {
				this.number = RollloDialerApp.getInstance().getAppContext().getResources().getString(R.string.unknown_number);
			}
			int callType = Integer.parseInt(logCursor.getString(logCursor.getColumnIndex(android.provider.CallLog.Calls.TYPE)));
			String cachedNumberType = logCursor.getString(logCursor.getColumnIndex(android.provider.CallLog.Calls.CACHED_NUMBER_TYPE));
			// When the cached type is null, numberType keeps its previous value, which is 0 on a
			// new record.
			if(cachedNumberType != null) {
				numberType = Integer.parseInt(cachedNumberType);
			}
			this.callerName = logCursor.getString(logCursor.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME));
			if(callerName == null || callerName.length() == 0) {
				callerName = RollloDialerApp.getInstance().getAppContext().getResources().getString(R.string.unknown_name);
			}
			this.numberLabel = logCursor.getString(logCursor.getColumnIndex(android.provider.CallLog.Calls.CACHED_NUMBER_LABEL));
			this.ctime = new TimeStamp(Long.parseLong(logCursor.getString(logCursor.getColumnIndex(android.provider.CallLog.Calls.DATE))));
			this.rawDuration = Long.parseLong(logCursor.getString(logCursor.getColumnIndex(android.provider.CallLog.Calls.DURATION)));
			//
			// Remap the call type that is also defined as int masks.
			this.callType = 0;
			// System types other than incoming, outgoing and missed leave callType at 0, so
			// isIncoming, isOutgoing and isMissed all return false. MISSED_TYPE is 3, which would
			// read as IN|OUT (1|2) in a mask, hence the remap to 4.
			switch(callType) {
				case android.provider.CallLog.Calls.INCOMING_TYPE:
					this.callType = CallLogRecord.CALL_TYPE_IN;
					break;
				case android.provider.CallLog.Calls.OUTGOING_TYPE:
					this.callType = CallLogRecord.CALL_TYPE_OUT;
					break;
				case android.provider.CallLog.Calls.MISSED_TYPE:
					this.callType = CallLogRecord.CALL_TYPE_MISS;
					break;
			}
		} catch(Throwable e) {
			L.EXCEPTION(e, "failed to set call log record info");
		}
	}
	
	/**
	 * Updates caller name, number type and photos from the
	 * matching contact.
	 * 
	 * @param contactCursor
	 */
	public void setContactInfo(Cursor contactCursor) {
		// Overwrites the cached name taken from the call log. Unlike setLogInfo, this method
		// catches nothing: a null TYPE makes Integer.parseInt throw to the caller.
		this.callerName = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
		if(callerName == null || callerName.length() == 0) {
			callerName = RollloDialerApp.getInstance().getAppContext().getResources().getString(R.string.unknown_name);
		}
		this.numberType = Integer.parseInt(contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.PhoneLookup.TYPE)));
		this.photoThumbURI = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI));
		this.photoFullURI = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_URI));
	}
	
	public boolean isMissed() {
		return this.callType == CallLogRecord.CALL_TYPE_MISS;
	}
	
	public boolean isIncoming() {
		return this.callType == CallLogRecord.CALL_TYPE_IN;
	}
	
	public boolean isOutgoing() {
		return this.callType == CallLogRecord.CALL_TYPE_OUT;
	}

	public int getCallType() {
		return this.callType;
	}
	
	public TimeStamp getCallTimestamp() {
		return this.ctime;
	}
	
	public String getCallTimeDateStr(String format) {
		return this.ctime.toString(format);
	}
	
	/**
	 * Only the weekday is compared. A call at 23:00 seen at 01:00 is 2 hours old on a different
	 * day, giving TIME_YESTERDAY. At 30 hours, a weekday gap of 1 gives yesterday and a gap of 2
	 * gives two days ago; the gap is counted across the week's end, so Saturday to Sunday is 1.
	 */
	public int getCallTimeHint() {
		int retval = CallLogRecord.TIME_IN_THE_PAST; /* default */
		// A timestamp in the future, or one older than 48 hours, falls through to
		// TIME_IN_THE_PAST.
		if(!this.ctime.isInFuture()) {
			int nowDay = TimeStamp.getCalendarFor(System.currentTimeMillis()).get(Calendar.DAY_OF_WEEK);
			int thenDay = this.ctime.toCalendar().get(Calendar.DAY_OF_WEEK);
			//
			// Within the last 24 hours: today or yesterday.
			//
			if(this.ctime.hoursFromNow() <= 24) {
				return nowDay == thenDay ? TIME_TODAY : TIME_YESTERDAY;
			}
			//
			// Within the last 48 hours: yesterday or 2 days ago.
			//
			if(this.ctime.hoursFromNow() <= 48) {
				// The +7 keeps the modulo positive across the week's end. For example, now Tuesday
				// (3) and then Sunday (1) gives (3-1+7)%7 = 2, so the result is TIME_2_DAYS_AGO.
				return ((nowDay - thenDay + 7) % 7) < 2 ? TIME_YESTERDAY : TIME_2_DAYS_AGO;
			}
		}
		return retval;
	}
	
	public String getNumber() {
		return this.number;
	}
	
	public String getCallerName() {
		return this.callerName;
	}

	public int getNumberType() {
		return this.numberType;
	}

	public String getNumberLabel() {
		return this.numberLabel;
	}
	
	/**
	 * @return the call duration, none for missed calls
	 */
	public Duration getCallDuration() {
		// Missed calls give none whatever rawDuration holds. For example, 3700 s gives more than 1
		// hour, 3600 s exactly 1 hour, 125 s gives 2 minutes with the seconds dropped, and 45 s
		// gives 45 seconds.
		Duration retval;
		if(isMissed()) {
			retval = new Duration().none();
		} else {
			long minutes = this.rawDuration / 60;
			long hours = minutes / 60;
			if(hours > 0) {
				retval = minutes % 60 > 0 ? new Duration().moreThan().hours(hours) : new Duration().exact().hours(hours);
			} else {
				retval = minutes > 0 ? new Duration().exact().minutes(minutes) : new Duration().exact().seconds(this.rawDuration);
			}
		}
		return retval;
	}
	
	public String getPhotoThumbURI() {
		return this.photoThumbURI;
	}
	
	public String getPhotoFullURI() {
		return this.photoFullURI;
	}

	public void incAggregated(int callType) {
		// Each merged call adds one to the count and ORs its type into the mask. For example,
		// merging an incoming call (1) and a missed call (4) gives mask 5.
		// isAggregatedCallType(CALL_TYPE_OUT) is then false.
		this.aggregated++;
		this.aggrCallTypeMsk |= callType;
	}
	
	public int getAggrCallTypeMsk() {
		return this.aggrCallTypeMsk;
	}
	
	public void setAggrCallTypeMsk(int msk) {
		this.aggrCallTypeMsk = msk;
	}
	
	public int getAggregated() {
		return this.aggregated;
	}
	
	public void setAggregated(int c) {
		this.aggregated = c;
	}
	
	public boolean isAggregatedCallType(int type) {
		return (this.aggrCallTypeMsk & type) != 0;
	}
	
	/**
	 * Returns the same mask as getAggrCallTypeMsk.
	 */
	public int getAggregatedCallType() {
		return this.aggrCallTypeMsk;
	}
	
	public BitFlags getFlags() {
		return this.flags;
	}
	
	public void setFlags(BitFlags flags) {
		// Must not be null, because setFlag, isPrimary, toString and bindOnInsert all dereference
		// flags.
		this.flags = flags;
	}
	
	public void clearFlags() {
		this.flags = new BitFlags();
	}
	
	public void setFlag(int flag) {
		this.flags.setFlag(flag);
	}
	
	public void clearFlag(int flag) {
		this.flags.clearFlag(flag);
	}
	
	public boolean isFlagSet(int flag) {
		return this.flags.isFlagSet(flag);
	}
	
	/**
	 * A record is primary unless it was aggregated.
	 * 
	 * @return boolean
	 */
	public boolean isPrimary() {
		return !this.flags.isFlagSet(FLAG_AGGREGATED);
	}
	
	/**
	 * Updates the record with new data.
	 * 
	 * @return boolean
	 */
	public boolean update() {
		long entryID = this.getRowID();
		// A row ID of -1 means the record was never stored, so the method returns false without
		// touching the database. Otherwise the row ID goes to the superclass as the only string
		// argument.
		return entryID != -1 ? super.update(new String[] { "" + entryID }) : false;
	}

	protected SQLiteStatement getInsertStm() {
		// The statement is compiled once against the first caller's dbh and then shared by every
		// instance.
		synchronized(lock) {
			if(insert == null) {
				insert = this.prepare(dbh.loadStatement("sql/v1/clog_record_insert.sql"));
			}
			return insert;
		}
	}
	
	protected boolean bindOnInsert(SQLiteStatement insert) {
		insert.bindLong(1, this.ctime.timestamp);
		insert.bindLong(2, this.rawDuration);
		insert.bindString(3, this.number);
		// callType is bound as stored, so 0 is written for unmapped system types.
		insert.bindLong(4, this.callType);
		/*
		 * These can be null, e.g. when there is no matching contact.
		 */
		if(this.callerName != null) {
			insert.bindString(5, this.callerName);
		} else {
			insert.bindNull(5);
		}
		insert.bindLong(6, this.numberType);
		if(this.numberLabel != null) {
			insert.bindString(7, this.numberLabel);
		} else {
			insert.bindNull(7);
		}
		if(this.photoThumbURI != null) {
			insert.bindString(8, this.photoThumbURI);
		} else {
			insert.bindNull(8);
		}
		if(this.photoFullURI != null) {
			insert.bindString(9, this.photoFullURI);
		} else {
			insert.bindNull(9);
		}
		// Flags and aggregation state are persisted here, so a record read back with the cursor
		// constructor keeps its primary or aggregated role.
		insert.bindLong(10, this.flags.toLong());
		insert.bindLong(11, this.aggregated);
		insert.bindLong(12, this.aggrCallTypeMsk);
		return true;
	}

	protected String getSelectStm() {
		synchronized(lock) {
			if(select == null) {
				select = dbh.loadStatement("sql/v1/clog_record_select.sql");
			}
			return select;
		}
	}

	protected String getUpdateStm() {
		synchronized(lock) {
			if(update == null) {
				update = dbh.loadStatement("sql/v1/clog_record_update.sql");
			}
			return update;
		}
	}

	protected boolean bindOnUpdate(SQLiteStatement insert) {
		// The update SQL must use the same twelve parameters in the same order as the insert. The
		// row ID is not bound here; update() passes it separately.
		return this.bindOnInsert(insert);
	}
	
	protected String[] getSelectArgs() {
		// Null means the select statement takes no bound arguments.
		return null;
	}
	
	protected SqlResultSet createResultSet(Cursor impl) {
		// Hands the shared select text to the result set, which exposes it as its query.
		return new CallLogResultSet(this.dbh, select, impl);
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CallRecord[");
		builder.append("number=");
		builder.append(this.number);
		builder.append(",");
		builder.append("numberType=");
		builder.append(this.numberType);
		builder.append(",");
		builder.append("callerName=");
		builder.append(this.callerName);
		builder.append(",");
		builder.append("callType=");
		builder.append(this.callType);
		builder.append(",");
		builder.append("ctime=");
		builder.append(this.ctime.toString("yyy-MM-dd hh:mm:ss"));
		builder.append(",");
		builder.append("duration=");
		builder.append(this.rawDuration);
		builder.append(",");
		builder.append("aggregated=");
		builder.append(this.aggregated);
		builder.append(",");
		builder.append("mask=");
		builder.append(this.aggrCallTypeMsk);
		builder.append(",");
		builder.append("flags=");
		builder.append(this.flags.toLong());
		builder.append("]");
		return builder.toString();
	}
	
	public JsonData encode() throws JSONException {
		// Only call data is encoded. The flags, the aggregated count and the call-type mask are
		// not included in the JSON.
		JSONObject json = new JSONObject();
		json.put("entryID", getRowID());
		json.put("phoneNumber", number);
		json.put("callType", callType);
		json.put("callerName", callerName);
		json.put("phoneNumberType", numberType);
		json.put("callNumberLabel", numberLabel);
		json.put("timestamp", ctime.timestamp);
		json.put("rawDuration", rawDuration);
		json.put("photoThumbURI", photoThumbURI);
		json.put("photoFullURI", photoFullURI);
		return JsonData.newJsonObject(null, json);
	}
}
