/*
 * Declares a data provider for contact groups: listing all groups, listing one group's contacts,
 * and removing a contact from a group, each call both returning a value and taking a callback.
 */
package com.garravo.dialer.data.groups;

import com.garravo.dialer.data.DataProvider;
import com.garravo.dialer.data.contact.ContactResultSet;
import com.garravo.dialer.services.ldb.DataListener;
import com.garravo.dialer.utils.Result;
import com.garravo.dialer.utils.ResultListener;

public interface GroupsProvider extends DataProvider
{
	public GroupResultSet findAllGroups( DataListener callback );

	public ContactResultSet findGroupContacts( long groupId, DataListener callback );

	public Result removeContact( long contactId, long groupId, ResultListener callback );
}
