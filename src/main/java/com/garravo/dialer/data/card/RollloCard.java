/*
 * Holds one card's fields and moves them between three forms: a row read through a CardResultSet,
 * a JSON object, and an insert statement. The row constructor reads columns 1 to 14 in the same
 * order that bindOnInsert binds parameters 1 to 14, so the two must change together. Its images
 * come from the raw JSON kept in column 14. The JSON constructor maps named keys, collects social
 * network handles as connections and caches the images. The nested result set builds a card from
 * the current row and returns null when the row is filtered out or cannot be read.
 */
package com.garravo.dialer.data.card;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garravo.dialer.data.contact.ContactConnection;
import com.garravo.dialer.data.contact.ContactConnections;
import com.garravo.dialer.data.contact.ContactIds;
import com.garravo.dialer.data.contact.common.DefaultContactConnections;
import com.garravo.dialer.data.contact.rolllo.RollloContactDataBase;
import com.garravo.dialer.data.friends.FriendProvider;
import com.garravo.dialer.data.json.JsonDecoder;
import com.garravo.dialer.data.json.JsonTools;
import com.garravo.dialer.data.sql.Record;
import com.garravo.dialer.data.sql.RollloSQLiteDB;
import com.garravo.dialer.data.sql.SqlResultSet;
import com.garravo.dialer.data.tools.Image;
import com.garravo.dialer.data.tools.ImageCache;
import com.garravo.dialer.utils.L;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RollloCard extends Record implements Card {
    /**
     * Guards the lazily prepared insert statement that every instance shares.
     */
    private static final Object lock = new Object();
    private static SQLiteStatement insert;
    private long cardID;
    private LinkedList<Image> images;
    private long rollloID;
    private String nameFirst;
    private String nameLast;
    private String title;
    private String company;
    private String phone;
    private String email;
    private int level;
    /**
     * Neither the row constructor nor bindOnInsert touches this field, so cards read from the
     * database keep NOT_A_FRIEND; only the JSON constructor sets it.
     */
    private int friendStatus = FriendProvider.NOT_A_FRIEND;
    private DefaultContactConnections conn;
    private int conNum;
    /**
     * Set to the current time when the card is bound for insert, and read back from column 1.
     */
    private long modTime;
    private String avatar;
    /**
     * Kept whole and written to column 14, from which the row constructor rebuilds the image list.
     */
    private JSONObject rawJSON;

    public RollloCard(RollloContactDataBase db, CardResultSet c) throws JSONException {
        super(db);
        // Column 14 must hold a JSON object; any other top-level value fails the cast and aborts
        // the constructor.
        rawJSON = (JSONObject) new JSONTokener(c.getString(14)).nextValue();
        modTime = c.getLong(1);
        cardID = c.getLong(2);
        level = c.getInt(3);
        rollloID = c.getLong(4);
        // Text columns keep SQL NULL as a Java null instead of reading it through getString.
        nameLast = c.isNull(5) ? null : c.getString(5);
        nameFirst = c.isNull(6) ? null : c.getString(6);
        phone = c.isNull(7) ? null : c.getString(7);
        email = c.isNull(8) ? null : c.getString(8);
        title = c.isNull(9) ? null : c.getString(9);
        company = c.isNull(10) ? null : c.getString(10);
        avatar = c.isNull(11) ? null : c.getString(11);
        String jsonConnections = c.isNull(12) ? null : c.getString(12);
        conn = new DefaultContactConnections();
        // The connections column holds an array of objects; type is read with a default of 0 and
        // value with a default of null.
        if(jsonConnections != null) {
            JSONArray connections = JsonDecoder.decode("Connections", jsonConnections).asArray();
            if(null != connections) {
                int len = connections.length();
                for(int i=0; i<len; i++) {
                    // An entry that is not an object throws JSONException out of the constructor;
                    // CardResultSetImpl.load catches it and returns null.
                    JSONObject conObj = connections.getJSONObject(i);
                    ContactConnection con = new ContactConnection(
                            JsonTools.getJsonInt(conObj, "type", 0),
                            JsonTools.getJsonString(conObj, "value", null));
                    conn.add(con);
                }
            }
        }
        conNum = c.getInt(13);
        // Images are rebuilt from the stored raw JSON, not from a separate column.
        images = Image.createList(JsonTools.getJSONArray(rawJSON, "Images"));
    }
    
    public RollloCard(RollloSQLiteDB db, JSONObject card) throws JSONException {
        super(db);
        rawJSON = card;
        // Missing keys fall back to 0 for both ids, 1 for the level, 0 for the connection count
        // and null for text fields.
        cardID  = JsonTools.getJsonLong(card, "CardRollloId", 0L);
        level   = JsonTools.getJsonInt(card, "CardLevel", 1);
        rollloID  = JsonTools.getJsonLong(card, "ContactRollloId", 0L);
        nameFirst = JsonTools.getJsonString(card, "FirstName", null);
        nameLast  = JsonTools.getJsonString(card, "LastName", null);
        phone     = JsonTools.getJsonString(card, "Phone", null);
        email     = JsonTools.getJsonString(card, "Email", null);
        title     = JsonTools.getJsonString(card, "Title", null);
        company   = JsonTools.getJsonString(card, "Company", null);
        avatar    = JsonTools.getJsonString(card, "ProfilePictureUrl", null);
        conNum    = JsonTools.getJsonInt(card,    "ConnectionNum", 0);

        conn = new DefaultContactConnections();
        // Networks are added in this order: Skype, LinkedIn, Facebook, Instagram, Twitter.
        addConnection(ContactConnections.CONN_TYPE_SKYPE,JsonTools.getJsonString(card,"Skype",null));
        addConnection(ContactConnections.CONN_TYPE_LINKEDIN,JsonTools.getJsonString(card,"Linkedin",null));
        addConnection(ContactConnections.CONN_TYPE_FACEBOOK,JsonTools.getJsonString(card,"Facebook",null));
        addConnection(ContactConnections.CONN_TYPE_INSTAGRAM,JsonTools.getJsonString(card,"Instagram",null));
        addConnection(ContactConnections.CONN_TYPE_TWITTER,JsonTools.getJsonString(card,"Twitter",null));

        friendStatus = JsonTools.getJsonInt(card, "FriendStatus", FriendProvider.NOT_A_FRIEND);
        images = Image.createList(JsonTools.getJSONArray(card, "Images"));
        // Cache images
        ImageCache.cacheImages(this);
    }

    /**
     * A null value adds nothing, so an absent handle leaves no entry in conn.
     */
    private void addConnection(int type, String data) {
        if(data!=null) {
            conn.add(new ContactConnection(type, data));
        }
    }
    @Override
    public int getOrigin() {
        // Every instance reports ORIGIN_ROLLLO, whichever constructor built it.
        return ContactIds.ORIGIN_ROLLLO;
    }
    @Override
    public String getAvatar() {
        return avatar;
    }
    @Override
    public long getCardID() {
        return cardID;
    }
    @Override
    public int getLevel() {
        return level;
    }
    @Override
    public int getFriendshipStatus() {
        return friendStatus;
    }
    @Override
    public long getRollloID() {
        return rollloID;
    }
    @Override
    public String getFirstName() {
        return nameFirst;
    }
    @Override
    public String getLastName() {
        return nameLast;
    }
    @Override
    public String getPhone() {
        return phone;
    }
    @Override
    public String getEmail(){return email; }
    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getCompany() {
        return company;
    }
    @Override
    public ContactConnections getConnections() {
        return conn;
    }
    @Override
    public int getConnectionsNum() {
        return conNum;
    }

    @Override
    public String getTableName() {
        return null;
    }

    @Override
    protected SQLiteStatement getInsertStm() {
    	synchronized(lock) {	// Statement is prepared once and shared by all instances
	        // Checking and assigning inside the lock keeps two threads calling this for the first
	        // time from each preparing a statement.
	        if(insert == null) {
	            insert = prepare(dbh.loadStatement("sql/v2/rolllo_card_insert.sql"));
	        }
	        return insert;
    	}
    }

    @Override
    protected String getSelectStm() {
        return null;
    }

    @Override
    protected String getUpdateStm() {
        return null;
    }

    @Override
    protected String[] getSelectArgs() {
        return new String[0];
    }

    @Override
    protected SqlResultSet createResultSet(Cursor cursor) {
        return null;
    }

    @Override
    protected boolean bindOnInsert(SQLiteStatement insert) {
        try {
    		// The modification time is taken at bind time and kept in the field too, so the object
    		// matches the row it writes.
    		modTime = System.currentTimeMillis();
            insert.bindLong(1,modTime);
            insert.bindLong(2,cardID);
            insert.bindLong(3, level);
            insert.bindLong(4,rollloID);
            bindString(insert, 5, nameLast);
            bindString(insert, 6, nameFirst);
            bindString(insert, 7, phone);
            bindString(insert, 8, email);
            bindString(insert, 9, title);
            bindString(insert, 10, company);
            bindString(insert, 11, avatar);
            // Connections are written in encoded form to the column that the row constructor
            // decodes as a JSON array.
            bindString(insert, 12, conn.encode().toString());
            insert.bindLong(13, conNum);
            bindString(insert,14, rawJSON.toString());
            return true;
        } catch (Throwable t) {
            L.EXCEPTION(t, "failed to bind insert statement");
            return false;
        }
    }

    @Override
    protected boolean bindOnUpdate(SQLiteStatement update) {
        return false;
    }
    
    @Override
    public String toString() {
    	// Lists identity and contact fields only; level, friend status, images and raw JSON are
    	// left out.
    	return "RollloCard{"
    			+"cardID="+cardID
    			+", rollloID="+rollloID
    			+", nameFirst='"+nameFirst+'\''
    			+", nameLast='"+nameLast+'\''
    			+", phone='"+phone+'\''
    			+", email='"+email+'\''
    			+", title='"+title+'\''
    			+", company='"+company+'\''
    			+", avatar='"+avatar+'\''
    			+", conNum='"+conNum+'\''
    			+'}';
    }
    
	@Override
	public LinkedList<Image> getImages() {
		return images;
	}

    /**
     * Wraps a card query so that callers get Card objects instead of raw columns.
     */
    public static class CardResultSetImpl extends CardResultSet {
        public CardResultSetImpl(RollloSQLiteDB dbh, String query, Cursor cursor) {
            super(dbh, query, cursor);
        }

        @Override
        public Card load() {
            Card card = null;
            // hasMore is the filtered version from CardResultSet, so a card the filter rejects
            // yields null, just like the end of the results.
            if(hasMore()) {
                try {
                    // The database handle must be a RollloContactDataBase; any cast or parse
                    // failure is logged and yields null.
                    card = new RollloCard((RollloContactDataBase)dbh, this);
                } catch (Throwable t) {
                    L.EXCEPTION(t, "failed to load Rolllo card from database");
                }
            }
            return card;
        }
    }
}
