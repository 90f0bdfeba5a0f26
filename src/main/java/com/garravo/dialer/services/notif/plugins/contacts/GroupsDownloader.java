/*
 * Applies downloaded groups revisions to local data. When the update succeeds, it records the
 * revision id under its own settings key and then calls downloadNext to continue the chain.
 */
package com.garravo.dialer.services.notif.plugins.contacts;

import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.io.FileDescriptor;
import com.garravo.dialer.services.ldb.LocalData;
import com.garravo.dialer.services.notif.NotifConfig;
import com.garravo.dialer.services.notif.plugins.RevisionDownloader;
import com.garravo.dialer.utils.L;

public class GroupsDownloader extends RevisionDownloader {

	private static final String GROUPS_REVISION_MINE = "notif/groups/revMine";


	public GroupsDownloader(){
		super(NotifConfig.NOTIF_PLUGIN_GROUPS, "notif-groups");
	}

	@Override
	protected String getRevisionKey() {
		return GROUPS_REVISION_MINE;
	}

	@Override
	protected String getUpdateName() {
		return "groups";
	}

	@Override
	protected void onDownload(FileDescriptor fd) {
		L.INFO("downloaded groups revision " + fd.id);
		LocalData ld = RollloDialerApp.getInstance().getDataService();
		// The stored revision moves forward only when updateRollloGroups reports success; on
		// failure the key keeps its old value and downloadNext is not called.
		if (ld.updateRollloGroups(fd)) {
			RollloDialerApp.getInstance().getAppSettings().put(GROUPS_REVISION_MINE, fd.id);
			L.INFO("committed groups revision " + fd.id);
			downloadNext();
		}
	}
	
	@Override
	protected void directDownload() {
		// no direct download for groups
	}
}
