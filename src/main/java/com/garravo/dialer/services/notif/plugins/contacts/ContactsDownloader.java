/*
 * Applies downloaded contacts revisions to local data, and on success stores the revision id under
 * a settings key and asks the base class for the next revision. It tells the base class to clobber
 * when the two revisions are more than five apart.
 */
package com.garravo.dialer.services.notif.plugins.contacts;

import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.io.FileDescriptor;
import com.garravo.dialer.services.ldb.LocalData;
import com.garravo.dialer.services.notif.NotifConfig;
import com.garravo.dialer.services.notif.plugins.RevisionDownloader;
import com.garravo.dialer.utils.L;

public class ContactsDownloader extends RevisionDownloader {

	private static final String CONTACTS_REVISION_MINE = "notif/contacts/revMine";
	private static final int MAX_DIFF_SIZE = 5;


	public ContactsDownloader(){
		super(NotifConfig.NOTIF_PLUGIN_CONTACTS, "notif-contacts");
	}

	@Override
	protected String getRevisionKey() {
		return CONTACTS_REVISION_MINE;
	}

	@Override
	protected String getUpdateName() {
		return "contacts";
	}

	@Override
	protected boolean clobberRevisions(int revMine, int revHis) {
		// The absolute difference makes the order irrelevant: with revMine 10 and revHis 16 the
		// gap is 6, which is above 5, so this returns true; revHis 15 gives 5 and returns false.
		return Math.abs(revHis - revMine) > MAX_DIFF_SIZE;
	}

	@Override
	protected void directDownload() {
		// no direct download for contacts
	}


	@Override
	protected void onDownload(FileDescriptor fd) {
		L.INFO("downloaded contacts revision " + fd.id);
		LocalData ld = RollloDialerApp.getInstance().getDataService();
		// The revision key and the next download follow only a successful update, so a failed
		// update stops the chain with the stored revision unchanged.
		if (ld.updateRollloContacts(fd)) {
			RollloDialerApp.getInstance().getAppSettings().put(CONTACTS_REVISION_MINE, fd.id);
			L.INFO("committed contacts revision " + fd.id);
			downloadNext();
		}
	}

}
