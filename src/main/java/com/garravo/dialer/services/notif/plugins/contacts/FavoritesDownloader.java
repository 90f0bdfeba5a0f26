/*
 * Applies downloaded favorites revisions to local data. When the update succeeds, it records the
 * revision id under its own settings key and then calls downloadNext to continue the chain.
 */
package com.garravo.dialer.services.notif.plugins.contacts;

import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.io.FileDescriptor;
import com.garravo.dialer.services.ldb.LocalData;
import com.garravo.dialer.services.notif.NotifConfig;
import com.garravo.dialer.services.notif.plugins.RevisionDownloader;
import com.garravo.dialer.utils.L;

public class FavoritesDownloader extends RevisionDownloader {

	private static final String FAVS_REVISION_MINE = "notif/favs/revMine";


	public FavoritesDownloader(){
		super(NotifConfig.NOTIF_PLUGIN_FAVORITES, "notif-favs");
	}

	@Override
	protected String getRevisionKey() {
		return FAVS_REVISION_MINE;
	}

	@Override
	protected String getUpdateName() {
		return "favs";
	}

	@Override
	protected void onDownload(FileDescriptor fd) {
		L.INFO("downloaded favs revision " + fd.id);
		LocalData ld = RollloDialerApp.getInstance().getDataService();
		// The stored revision moves forward only when updateRollloFavorites reports success; on
		// failure the key keeps its old value and downloadNext is not called.
		if (ld.updateRollloFavorites(fd)) {
			RollloDialerApp.getInstance().getAppSettings().put(FAVS_REVISION_MINE, fd.id);
			L.INFO("committed favs revision " + fd.id);
			downloadNext();
		}
	}
	
	@Override
	protected void directDownload() {
		// no direct download for favorites
	}
}
