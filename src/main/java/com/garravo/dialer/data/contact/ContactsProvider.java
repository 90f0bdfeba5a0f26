package com.garravo.dialer.data.contact;

import com.garravo.dialer.data.DataProvider;
import com.garravo.dialer.services.ldb.DataListener;

/**
 * Every query returns a ContactResultSet; each row is read with load() while hasMore() is true.
 */
public interface ContactsProvider extends DataProvider {
    //find all contacts
    ContactResultSet findAll(DataListener listener);
    //special find query by pattern
    ContactResultSet findContactByPattern(String pattern, DataListener listener);
    //find all contacts with the given id
    ContactResultSet findContactByID(long id, DataListener listener);
    //find contact that have the searched number
    ContactResultSet findContactByPhone(String pattern, int limit, DataListener listener);
}
