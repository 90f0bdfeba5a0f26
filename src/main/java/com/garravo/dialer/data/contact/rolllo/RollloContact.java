/*
 * Builds a contact for the local contacts table either from a JSON object or from one row of a
 * contact result set, and writes it back through a lazily prepared insert statement. The JSON
 * constructor reads named keys, while the cursor constructor reads numbered columns whose numbers
 * mirror the parameter numbers bindOnInsert uses. Phones, emails and connections are stored as
 * JSON array text in single columns, and the rest of the input JSON goes into the last column. The
 * two nested result sets turn cursor rows into contacts or groups.
 */
package com.garravo.dialer.data.contact.rolllo;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.contact.ContactConnection;
import com.garravo.dialer.data.contact.ContactConnections;
import com.garravo.dialer.data.contact.ContactCounters;
import com.garravo.dialer.data.contact.ContactEmails;
import com.garravo.dialer.data.contact.ContactFlags;
import com.garravo.dialer.data.contact.ContactGroup;
import com.garravo.dialer.data.contact.ContactGroups;
import com.garravo.dialer.data.contact.ContactIds;
import com.garravo.dialer.data.contact.ContactImages;
import com.garravo.dialer.data.contact.ContactNames;
import com.garravo.dialer.data.contact.ContactOrgs;
import com.garravo.dialer.data.contact.ContactPhones;
import com.garravo.dialer.data.contact.ContactResultSet;
import com.garravo.dialer.data.contact.common.DefaultContactConnections;
import com.garravo.dialer.data.contact.common.DefaultContactEmails;
import com.garravo.dialer.data.contact.common.DefaultContactFlags;
import com.garravo.dialer.data.contact.common.DefaultContactGroups;
import com.garravo.dialer.data.contact.common.DefaultContactImages;
import com.garravo.dialer.data.contact.common.DefaultContactNames;
import com.garravo.dialer.data.contact.common.DefaultContactOrgs;
import com.garravo.dialer.data.contact.common.DefaultContactPhones;
import com.garravo.dialer.data.groups.GroupResultSet;
import com.garravo.dialer.data.json.JsonData;
import com.garravo.dialer.data.json.JsonDecoder;
import com.garravo.dialer.data.json.JsonTools;
import com.garravo.dialer.data.sql.Record;
import com.garravo.dialer.data.sql.RollloSQLiteDB;
import com.garravo.dialer.data.sql.SqlResultSet;
import com.garravo.dialer.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RollloContact extends Record implements Contact {

  /**
   * Result set whose load builds a contact from the cursor's current row through the cursor
   * constructor below.
   */
  public static class ContactsResultSetImpl extends ContactResultSet {
    public ContactsResultSetImpl(final RollloSQLiteDB db, final String sql, final Cursor c) {
      super(db, sql, c);
    }

    @Override
    public Contact load() {
      // Stays null when no rows remain or when building fails, so callers get null rather than an
      // exception in both cases.
      RollloContact contact = null;
      if (hasMore()) {
        try {
          // The cast of dbh is inside the try, so a handle of another type is logged like any
          // other failure.
          contact = new RollloContact(((RollloContactDataBase) dbh), this);
        }
        catch (final Throwable tx) {
          L.EXCEPTION(tx, "failed to load Rolllo contact from database");
        }
      }
      return contact;
    }
  }

  public static class GroupsResultSetImpl extends GroupResultSet {
    public GroupsResultSetImpl(RollloSQLiteDB dbh, String sql, Cursor c) {
      super(dbh, sql, c);
    }

    @Override
    public ContactGroup load() {
      ContactGroup contactGroup = null;
      if (hasMore()) {
        try {
          // The group id is read from column 1 and its name from column 2; column 0 is not read
          // here.
          contactGroup = new ContactGroup(cursor.getLong(1), cursor.getString(2));
        }
        catch (final Throwable tx) {
          L.EXCEPTION(tx, "failed to load Rolllo group from database");
        }
      }
      return contactGroup;
    }
  }

  /**
   * Static, so one lock guards the two statement caches for every instance.
   */
  private static Object lock = new Object();

  /**
   * Both caches start null and are filled on first use by getSelectStm and getInsertStm, then
   * shared by all instances.
   */
  private static String select = null;
  private static SQLiteStatement insert = null;

  private RollloContactIds ids;
  private DefaultContactNames names;
  private RollloContactCounters counters;
  private DefaultContactFlags flags;
  private DefaultContactPhones phones;
  private DefaultContactEmails emails;
  private DefaultContactGroups groups;
  private DefaultContactConnections conns;
  private DefaultContactOrgs orgs;
  private DefaultContactImages images;
  private JSONObject otherFields;

  /**
   * Missing flags and counters default to false and 0, and missing names to null. A missing array
   * leaves its list empty, but a non-object element makes getJSONObject throw JSONException, which
   * leaves this constructor.
   */
  public RollloContact(final RollloContactDataBase db, final JSONObject contact) throws JSONException {
    super(db);
    ids = new RollloContactIds(contact);

    names = new DefaultContactNames(JsonTools.getJsonString(contact, "NamePrimary", null), JsonTools.getJsonString(contact, "Name", null));

    flags = new DefaultContactFlags();
    flags.setHasPhoneNumber(JsonTools.getJsonBool(contact, "HasPhoneNum", false));
    flags.setHasAvatar(JsonTools.getJsonBool(contact, "HasPhoto", false));
    flags.setStarred(JsonTools.getJsonBool(contact, "IsStarred", false));

    counters = new RollloContactCounters();
    counters.setLastContacted(JsonTools.getJsonLong(contact, "LastContacted", 0L));
    counters.setTimesContacted(JsonTools.getJsonInt(contact, "TimesContacted", 0));

    phones = new DefaultContactPhones();
    JSONArray array = JsonTools.getJSONArray(contact, "Phones");
    if (array != null) {
      final int len = array.length();
      for (int i = 0; i < len; ++i) {
        phones.add(new RollloContactPhone(array.getJSONObject(i)));
      }
    }

    emails = new DefaultContactEmails();
    array = JsonTools.getJSONArray(contact, "Emails");
    if (array != null) {
      final int len = array.length();
      for (int i = 0; i < len; ++i) {
        emails.add(new RollloContactEmail(array.getJSONObject(i)));
      }
    }

    images = new DefaultContactImages();
    // isNull is true for an absent key as well as a JSON null, so getString is reached only when a
    // value is present.
    if (!contact.isNull("PhotoFullURI")) images.setUriAvatarBig(contact.getString("PhotoFullURI"));
    if (!contact.isNull("PhotoThumbURI")) images.setUriAvatarSmall(contact.getString("PhotoThumbURI"));

    // Groups and organizations start empty in both constructors and nothing here fills them.
    groups = new DefaultContactGroups();

    conns = new DefaultContactConnections();
    array = JsonTools.getJSONArray(contact, "connections");
    if (array != null) {
      final int len = array.length();
      for (int i = 0; i < len; ++i) {
        conns.add(new ContactConnection(array.getJSONObject(i)));
      }
    }

    orgs = new DefaultContactOrgs();
    // The whole input object is kept, including keys already read above, and is written to column
    // 16 on insert.
    otherFields = contact;
  }

  /**
   * Reads columns 4 to 16 in the same order bindOnInsert binds parameters 4 to 16; the identity
   * columns are read by RollloContactIds.
   */
  public RollloContact(final RollloContactDataBase db, final ContactResultSet rs) throws JSONException {
    super(db);
    ids = new RollloContactIds(rs);

    flags = new DefaultContactFlags();
    // Only exactly 1 counts as true: a stored 0 or 2 both give false, matching the 1 or 0 written
    // by bindOnInsert.
    flags.setHasPhoneNumber(rs.getInt(4) == 1);
    flags.setHasAvatar(rs.getInt(5) == 1);
    flags.setStarred(rs.getInt(6) == 1);

    names = new DefaultContactNames(rs.getString(7), rs.getString(8));

    phones = new DefaultContactPhones();
    // A NULL column leaves the list empty; otherwise the text is decoded as a JSON array whose
    // elements give "type" (default 0) and "value" (default null).
    String field = rs.getString(9);
    if (field != null) {
      JSONArray array = JsonDecoder.decode("phones", field).asArray();
      if (array != null) {
        final int len = array.length();
        for (int i = 0; i < len; ++i) {
          final JSONObject obj = array.getJSONObject(i);
          phones.add(new RollloContactPhone(JsonTools.getJsonInt(obj, "type", 0), JsonTools.getJsonString(obj, "value", null)));
        }
      }
    }
    emails = new DefaultContactEmails();
    field = rs.getString(10);
    if (field != null) {
      JSONArray array = JsonDecoder.decode("emails", field).asArray();
      if (array != null) {
        final int len = array.length();
        for (int i = 0; i < len; ++i) {
          final JSONObject obj = array.getJSONObject(i);
          emails.add(new RollloContactEmail(JsonTools.getJsonInt(obj, "type", 0), JsonTools.getJsonString(obj, "value", null)));
        }
      }
    }

    images = new DefaultContactImages();
    // SQL NULL is mapped to a null URI explicitly instead of relying on getString.
    images.setUriAvatarSmall(rs.isNull(11) ? null : rs.getString(11));
    images.setUriAvatarBig(rs.isNull(12) ? null : rs.getString(12));

    counters = new RollloContactCounters();
    // Times contacted is column 13 and last contacted column 14, the same numbers bindOnInsert
    // uses.
    counters.setTimesContacted(rs.getInt(13));
    counters.setLastContacted(rs.getLong(14));

    groups = new DefaultContactGroups();

    conns = new DefaultContactConnections();
    field = rs.getString(15);
    if (field != null) {
      JSONArray array = JsonDecoder.decode("Connections", field).asArray();
      if (array != null) {
        final int len = array.length();
        for (int i = 0; i < len; ++i) {
          final JSONObject obj = array.getJSONObject(i);
          conns.add(new ContactConnection(JsonTools.getJsonInt(obj, "type", 0), JsonTools.getJsonString(obj, "value", null)));
        }
      }
    }

    orgs = new DefaultContactOrgs();

    // Column 16 holds the leftover JSON text written by bindOnInsert and is decoded back into an
    // object.
    otherFields = JsonDecoder.decode("other", rs.getString(16)).asObject();
  }

  @Override
  public int getOrigin() {
    return ContactIds.ORIGIN_ROLLLO;
  }

  @Override
  public ContactIds getIdentity() {
    return ids;
  }

  @Override
  public ContactNames getNames() {
    return names;
  }

  @Override
  public ContactImages getImages() {
    return images;
  }

  @Override
  public ContactPhones getPhones() {
    return phones;
  }

  @Override
  public ContactConnections getConnections() {
    return conns;
  }

  @Override
  public ContactEmails getEmails() {
    return emails;
  }

  @Override
  public ContactOrgs getOrganizations() {
    return orgs;
  }

  @Override
  public ContactGroups getGroups() {
    return groups;
  }

  @Override
  public ContactFlags getFlags() {
    return flags;
  }

  @Override
  public ContactCounters getCounters() {
    return counters;
  }

  /**
   * Always returns null, so no JSON form is produced for this contact.
   */
  @Override
  public JsonData encode() throws JSONException {
    return null;
  }

  @Override
  public String getTableName() {
    return "RollloContacts";
  }

  /**
   * Prepared once under the shared lock from the statement file, then the same statement object is
   * returned to every instance.
   */
  @Override
  protected SQLiteStatement getInsertStm() {
    synchronized (lock) {
      if (insert == null) {
        insert = prepare(dbh.loadStatement("sql/v1/rolllo_contact_insert.sql"));
      }
      return insert;
    }
  }

  /**
   * Loaded once under the shared lock and cached as SQL text rather than a prepared statement.
   */
  @Override
  protected String getSelectStm() {
    synchronized (lock) {
      if (select == null) {
        select = dbh.loadStatement("sql/v1/rolllo_contact_select_v1.sql");
      }
      return select;
    }
  }

  /**
   * Returns null, and bindOnUpdate always returns false.
   */
  @Override
  protected String getUpdateStm() {
    return null;
  }

  @Override
  protected String[] getSelectArgs() {
    // The select statement is run with no bound arguments.
    return new String[0];
  }

  @Override
  protected SqlResultSet createResultSet(Cursor c) {
    return null;
  }

  /**
   * Binds all sixteen parameters in table order: booleans as 1 or 0, lists as their encoded JSON
   * text, and otherFields as JSON text. Any exception is logged and false is returned, and
   * parameters bound before the failure stay bound on the statement.
   */
  @Override
  protected boolean bindOnInsert(SQLiteStatement stmt) {
    boolean success = true;
    try {
      stmt.bindLong(1, ids.getPrimaryID());
      stmt.bindLong(2, ids.getSecondaryID());
      bindString(stmt, 3, ids.getLookupKey());
      stmt.bindLong(4, flags.hasPhoneNumber() ? 1 : 0);
      stmt.bindLong(5, flags.hasAvatar() ? 1 : 0);
      stmt.bindLong(6, flags.isStarred() ? 1 : 0);
      bindString(stmt, 7, names.getPrimaryName());
      bindString(stmt, 8, names.getSecondaryName());
      bindString(stmt, 9, phones.encode().toString());
      bindString(stmt, 10, emails.encode().toString());
      bindString(stmt, 11, images.getAvatarSmall());
      bindString(stmt, 12, images.getAvatarBig());
      stmt.bindLong(13, counters.getTimesContacted());
      stmt.bindLong(14, counters.getLastContacted());
      bindString(stmt, 15, conns.encode().toString());
      bindString(stmt, 16, otherFields.toString());

    }
    catch (final Throwable tx) {
      success = false;
      L.EXCEPTION(tx, "failed to bind insert statement");
    }
    return success;
  }

  @Override
  protected boolean bindOnUpdate(SQLiteStatement stmt) {
    return false;
  }

  @Override
  public String toString() {
    return "RollloContact{" +
        "ids=" + ids +
        ", names=" + names +
        ", flags=" + flags +
        ", images=" + images +
        ", counters=" + counters +
        ", phones=" + phones +
        ", emails=" + emails +
        ", groups=" + groups +
        ", orgs=" + orgs +
        ", conns=" + conns +
        ", otherFields=" + otherFields +
        '}';
  }
}
