/*
 * Writes downloaded Rolllo data from JSON files or in-memory lists into the contact and card
 * databases that the DataController returns for each kind. Each update method begins a
 * transaction, inserts every item, raises the database revision, commits, and then calls
 * controller.onUpdated for the kind it changed. Every import except the group import also sets the
 * "ldb/contacts/rolllo" app setting to true. Any Throwable is logged and turns into a false
 * return, and the finally block ends the transaction; a missing database is logged and also
 * returns false.
 */
package com.garravo.dialer.data.contact.rolllo;

import android.content.Context;

import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.card.Card;
import com.garravo.dialer.data.card.RollloCard;
import com.garravo.dialer.data.card.RollloCardDataBase;
import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.contact.ContactIds;
import com.garravo.dialer.data.io.FileDescriptor;
import com.garravo.dialer.data.json.JsonData;
import com.garravo.dialer.data.json.JsonTools;
import com.garravo.dialer.services.ldb.DataController;
import com.garravo.dialer.services.ldb.LocalData;
import com.garravo.dialer.utils.L;

import java.util.Hashtable;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RollloContactHelper {

    private Context context;
    private DataController controller;
    private Hashtable<Long, String> groups = new Hashtable<Long, String>();

    public RollloContactHelper(Context context, DataController controller) {
        this.context = context;
        this.controller = controller;
    }

	/**
	 * Imports the "contacts" array of a JSON file. A file that loads as null returns false, and an
	 * empty array is thrown as a JSONException, so nothing is committed and false is returned.
	 */
	public boolean updateContacts(FileDescriptor fd) {
        boolean success = false;
        RollloContactDataBase db = (RollloContactDataBase) controller.getDatabase(LocalData.KIND_CONTACTS_ROLLLO);
        if (db == null) {
            L.ERROR("Rolllo contacts database is not yet initialized");
		} else {
            // The transaction is begun before the file is read, so the endTransaction in finally
            // always has a matching begin, including on the early null return.
            db.beginTransaction(true);
			try {
                JsonData json = JsonTools.loadFile(fd);
                if (json == null) {
                    return success;
                }
                JSONArray contacts = json.asObject().getJSONArray("contacts");
                int len = contacts.length();
                if (len < 1) {
                    throw new JSONException("empty contacts list received");
                }
                for (int index = 0; index < len; index++) {
                    // Each contact is bound to this database and inserted; a failure on any
                    // element skips commit, so the whole batch is dropped rather than half stored.
                    RollloContact contact = new RollloContact(db, contacts.getJSONObject(index));
                    contact.insert();
                }
                // The revision is raised only after every insert has succeeded, and before the
                // commit.
                db.incRevision();
                db.commit();
                RollloDialerApp.getInstance().getAppSettings().put("ldb/contacts/rolllo", true);
                L.INFO("Rolllo contacts updated to revision " + db.getRevision() + ", inserted " + len + " new contacts");
                controller.onUpdated(LocalData.KIND_CONTACTS_ROLLLO, db);
                success = true;
			} catch (Throwable e) {
                L.EXCEPTION(e, "failed to store contacts into the database");
			} finally {
                db.endTransaction();
			}
		}
		return success;
	}

	/**
	 * Inserts a list that must contain only RollloContact objects; any other element throws
	 * ClassCastException, which is caught and returns false. An empty list still commits, raises
	 * the revision and notifies the controller.
	 */
	public boolean updateContacts(LinkedList<Contact> contacts) {
        boolean success = false;
        RollloContactDataBase db = (RollloContactDataBase) controller.getDatabase(LocalData.KIND_CONTACTS_ROLLLO);
        if (db == null) {
            L.ERROR("Rolllo contacts database is not yet initialized");
		} else {
			try {
                db.beginTransaction(true);
                for (Contact contact : contacts) {
                    RollloContact rc = (RollloContact) contact;
                    rc.insert();
                }
                db.incRevision();
                db.commit();
                RollloDialerApp.getInstance().getAppSettings().put("ldb/contacts/rolllo", true);
                L.INFO("List of Rolllo contacts inserted (" + contacts.size() + " contacts)");
                controller.onUpdated(LocalData.KIND_CONTACTS_ROLLLO, db);
                success = true;
			} catch (Throwable e) {
                L.EXCEPTION(e, "failed to store contacts into the database");
			} finally {
                db.endTransaction();
			}
		}
		return success;
	}

	/**
	 * Replaces all groups from the "groups" array of a JSON file. resetC2G first empties the group
	 * and mapping tables, then each group is inserted with its array index as its id (the second
	 * group gets 1), and every GroupContacts entry is mapped from its RollloId to that index.
	 */
	public boolean updateGroups(FileDescriptor fd) {
        boolean success = false;
        RollloContactDataBase db = (RollloContactDataBase) controller.getDatabase(LocalData.KIND_CONTACTS_ROLLLO);
        if (db == null) {
            L.ERROR("Rolllo contacts database is not yet initialized");
		} else {
			try {
                JsonData json = JsonTools.loadFile(fd);
                if (json == null) {
                    return false;
                }
                // The transaction starts only after a successful load, which is why the finally
                // block checks inTransaction.
                db.beginTransaction(true);
                // resetC2G begins and ends its own transaction while this outer one is still open.
                db.resetC2G();
                JSONArray groups = json.asObject().getJSONArray("groups");
                int len = groups.length();
                for (int index = 0; index < len; index++) {
                    JSONObject rawGroup = groups.getJSONObject(index);
                    RollloGroup group = new RollloGroup(db, index, rawGroup);
                    L.DEBUG("inserting new rolllo group " + group);
                    group.insert();
                    JSONArray contacts = JsonTools.getJSONArray(rawGroup, "GroupContacts");
                    // A group without GroupContacts is still stored; only the warning is logged.
                    if (contacts == null) {
                        L.WARNING("no contacts mapped into group " + group);
                    } else {
                        int clen = contacts.length();
                        for (int jindex = 0; jindex < clen; jindex++) {
                            JSONObject rawContact = contacts.getJSONObject(jindex);
                            // RollloId is required here, and a missing value throws and aborts the
                            // whole import.
                            RollloMapC2G mapping = new RollloMapC2G(db, rawContact.getLong("RollloId"), index, rawContact);
                            mapping.insert();
                        }
                    }
                }
                db.incRevision();
                db.commit();
                L.INFO("added " + len + " new Rolllo groups");
                // Notifies the groups kind, not the contacts kind, and leaves the app setting
                // unchanged.
                controller.onUpdated(LocalData.KIND_GROUPS_ROLLLO, db);
                success = true;
			} catch (Throwable t) {
                L.EXCEPTION(t, "failed to store groups into the database");
			} finally {
                if (db.inTransaction()) {
                    db.endTransaction();
				}
			}
		}
		return success;
	}

	/**
	 * Imports the "Cards" array of a JSON file into the card database; there is no empty-array
	 * check, so an empty list still commits and notifies.
	 */
	public boolean updateCards(FileDescriptor fd) {
        boolean success = false;
        RollloCardDataBase db = (RollloCardDataBase) controller.getDatabase(LocalData.KIND_CARDS_ROLLLO);
        if (db == null) {
            L.ERROR("Rolllo cards database is not yet initialized");
        } else {
            db.beginTransaction(true);
            try {
                JsonData json = JsonTools.loadFile(fd);
                if (json == null) {
                    return success;
                }
                JSONArray cards = json.asObject().getJSONArray("Cards");
                int len = cards.length();
                for (int index = 0; index < len; index++) {
                    RollloCard card = new RollloCard(db, cards.getJSONObject(index));
                    card.insert();
                }
                db.incRevision();
                db.commit();
                RollloDialerApp.getInstance().getAppSettings().put("ldb/contacts/rolllo", true);
                controller.onUpdated(LocalData.KIND_CARDS_ROLLLO, db);
                success = true;
            } catch (Throwable e) {
                L.EXCEPTION(e, "failed to store cards into the database");
            } finally {
                db.endTransaction();
            }
		}
		return success;
	}

	/**
	 * Stores one card in its own transaction. The card must be a RollloCard, and it gets this
	 * database handle before insert.
	 */
	public boolean updateCard(Card card) {
		boolean success = false;
        // only cards of origin 2 are stored in the Rolllo card database
        if (card.getOrigin() != ContactIds.ORIGIN_ROLLLO) {
            L.ERROR("Attempt to update non-Rolllo card, aborted");
		} else {
            RollloCardDataBase db = (RollloCardDataBase) controller.getDatabase(LocalData.KIND_CARDS_ROLLLO);
            if (db == null) {
                L.ERROR("Rolllo cards database is not yet initialized");
            } else {
                try {
                    db.beginTransaction(true);
                    RollloCard rollloCard = (RollloCard) card;
                    rollloCard.setDatabaseHandle(db);
                    rollloCard.insert();
                    db.incRevision();
                    db.commit();
                    RollloDialerApp.getInstance().getAppSettings().put("ldb/contacts/rolllo", true);
                    controller.onUpdated(LocalData.KIND_CARDS_ROLLLO, db);
                    success = true;
                } catch (Throwable e) {
                    L.EXCEPTION(e, "failed to store card into the database");
                } finally {
                    db.endTransaction();
                }
			}
		}
		return success;
	}

	/**
	 * Stores cards one by one and stops at the first failure, returning false; cards stored before
	 * that remain committed because each uses its own transaction. An empty list returns true.
	 */
	public boolean updateCards(LinkedList<Card> cards) {
		for( Card card : cards ) {
            if (!updateCard(card)) {
                return false;
            }
		}
		return true;
	}
}
