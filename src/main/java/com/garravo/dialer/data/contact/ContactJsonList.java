/*
 * Linked list of contacts filled by draining a ContactResultSet, which it encodes as a JSON array
 * with one encoded entry per contact.
 */
package com.garravo.dialer.data.contact;

import com.garravo.dialer.data.json.JsonData;
import com.garravo.dialer.data.json.JsonEncoder;
import com.garravo.dialer.data.json.Jsonable;
import com.garravo.dialer.utils.L;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;

@SuppressWarnings("serial")
public class ContactJsonList extends LinkedList<Contact> implements Jsonable {
	
	
	/**
	 * A null result set gives an empty list. Rows are read with hasMore, load and moveToNext until
	 * exhausted. Any failure is logged and keeps the contacts read so far. The result set is
	 * always closed afterwards, and close errors are swallowed.
	 */
	public ContactJsonList(ContactResultSet results) {
		//create contact list
		if(results!=null) {
			try {
				while(results.hasMore()) {
					final Contact contact = results.load();
					add(contact);
					results.moveToNext();
				}
			} catch (Throwable t) {
				L.EXCEPTION(t, "failed to create device contacts list from cursor data");
			} finally {
				try {
					results.close();
				} catch (Throwable t) {
					//close quietly
				}
			}
		}
	}

	
	@Override
	public JsonData encode() throws JSONException {
		// Every contact is appended to this array in list order.
		JsonData array = JsonData.newJsonArray(null);
		
		Iterator<Contact> it = iterator();
		while(it.hasNext()) {
			final Contact contact = it.next();
			JsonEncoder.encode(array, contact);
		}
		
		return array;
	}
}
