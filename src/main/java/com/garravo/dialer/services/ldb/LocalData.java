package com.garravo.dialer.services.ldb;

import com.garravo.dialer.data.DataProvider;
import com.garravo.dialer.data.call.CallLogProvider;
import com.garravo.dialer.data.card.Card;
import com.garravo.dialer.data.card.CardProvider;
import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.contact.ContactsProvider;
import com.garravo.dialer.data.favorites.FavoritesProvider;
import com.garravo.dialer.data.groups.GroupsProvider;
import com.garravo.dialer.data.io.FileDescriptor;

import java.util.LinkedList;

// Interface is top level LDB management Interface.
//
// LDB!	LDB is set of database-like data sources that reside locally and contain copy
//		of information acquired from the different external sources, such as Contacts,
//		CallLogs etc. LDB is used by Applications to read and write data. In order to
//		pull information from LDB, applications must rely on different Interfaces that
//		provide read or write access to the provided SQLite objects. 
//
// Usage:	Generally one should use one of the provided interfaces to communicate with
//			LDB, including	CallLogProvider,
//							ContactsProvider,
//							FavoritesProvider,
//							CardProvider,
//							GroupsProvider.
public interface LocalData {
	/**
	 * KIND_ values pick a database in getDataProvider() and in the DataController callbacks.
	 */
	final static int KIND_CALL_LOG = 1;
	final static int KIND_CONTACTS_DEVICE = 2;
	final static int KIND_CONTACTS_ROLLLO = 3;
	final static int KIND_FAVORITES = 4;
	final static int KIND_GROUPS_ROLLLO = 5;
	final static int KIND_CARDS_ROLLLO = 6;
	
	/**
	 * App settings keys. LDB_INIT is set to true once every database initializes, and call log and
	 * device contacts refreshes are skipped while it is false.
	 */
	public static final String LDB_INIT = "ldb/init";
	public static final String ROLLLO_CONTACTS_READY = "ldb/contacts/rolllo";

	/**
	 * Event IDs occupy 1049 to 1056 and must stay distinct. Favorites (1055) and groups (1056) do
	 * not follow the grouping order.
	 */
	final static int EVENT_CALL_LOG_READY = 1049;
	final static int EVENT_CALL_LOG_UPDATED = 1050;

	final static int EVENT_CONTACTS_DEVICE_READY = 1051;
	final static int EVENT_CONTACTS_DEVICE_UPDATED = 1052;

	final static int EVENT_CONTACTS_ROLLLO_READY = 1053;
	/**
	 * A single event covers updates to both Rolllo contacts and Rolllo cards.
	 */
	final static int EVENT_CnC_ROLLLO_UPDATED = 1054;
	final static int EVENT_GROUPS_ROLLLO_UPDATED = 1056;
	
	final static int EVENT_FAVORITES_UPDATED = 1055;
	
	void updateLocalAll();
	void updateCallLogDB();
	void updateDeviceContactsDB();

	/**
	 * Each Rolllo update method returns its helper's success flag.
	 */
	boolean updateRollloContacts( FileDescriptor contents );	
	boolean updateRollloContacts( LinkedList<Contact> contacts );	
	boolean updateRollloGroups( FileDescriptor contents );
	boolean updateRollloCards( FileDescriptor contents );
	boolean updateRollloCard( Card card );
	boolean updateRollloFavorites( FileDescriptor contents );
	boolean updateRollloCards( LinkedList<Card> cards );


	
	
	CallLogProvider getCallLogProvider();
	
	ContactsProvider getContactsProvider();
	
	FavoritesProvider getFavoritesProvider();
	
	DataProvider getDataProvider( int kind );

	CardProvider getCardProvider();

	GroupsProvider getGroupsProvider();
	
	
}
