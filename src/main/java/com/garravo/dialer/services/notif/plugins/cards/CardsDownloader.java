/*
 * Plugin for cards notifications. onNewNotif splits the message: the contacts revision and link
 * are re-injected as a separate contacts message, then the cards part goes through the revision
 * download path when a cards link is present. Each downloaded revision is applied to local data.
 * Only on success is the stored revision advanced and the next file fetched, so a failed update
 * halts the chain, and the next notification starts again from the last committed revision.
 */
package com.garravo.dialer.services.notif.plugins.cards;

import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.io.FileDescriptor;
import com.garravo.dialer.net.gcm.RollloCardsMsg;
import com.garravo.dialer.net.gcm.RollloContactMsg;
import com.garravo.dialer.net.gcm.RollloNotifMsg;
import com.garravo.dialer.services.ldb.LocalData;
import com.garravo.dialer.services.notif.NotifConfig;
import com.garravo.dialer.services.notif.plugins.RevisionDownloader;
import com.garravo.dialer.utils.L;

public class CardsDownloader extends RevisionDownloader {
	
	private static final String CARDS_REVISION_MINE = "notif/cards/revMine";
	private static final int MAX_DIFF_SIZE = 5;

	public CardsDownloader() {
		super(NotifConfig.NOTIF_PLUGIN_CARDS, "notif-cards");
	}

	@Override
	protected void onNewNotif(RollloNotifMsg notif) {
		RollloCardsMsg cardsMsg = (RollloCardsMsg) notif;
		int    rev  = cardsMsg.getContactsRev();
		String link = cardsMsg.getContactsLink();
		if (link != null) {
			RollloContactMsg contactsMsg = new RollloContactMsg(rev, link);
			this.injectMessage(contactsMsg);
		} else
			L.WARNING("no contacts link sent in cards notification message");
		
		if (cardsMsg.getLink() != null)
			super.onNewNotif(notif);
		else
			L.WARNING("no cards link sent in cards notification message");
		
		return;
	}

	@Override
	protected boolean clobberRevisions(int revMine, int revHis) {
		// Local 2 and server 8 differ by 6, more than 5, so they are clobbered, and since
		// directDownload does nothing, nothing is downloaded; server 7 downloads revisions 3 to 7.
		return Math.abs(revHis - revMine) > MAX_DIFF_SIZE;
	}

	@Override
	protected void directDownload() {
		return;
	}

	@Override
	protected String getRevisionKey() {
		return CARDS_REVISION_MINE;
	}

	@Override
	protected String getUpdateName() {
		return "cards";
	}
	
	@Override
	protected void onDownload(FileDescriptor fd) {
		L.INFO("downloaded cards revision " + fd.id);
		LocalData ld = RollloDialerApp.getInstance().getDataService();
		if (ld.updateRollloCards(fd)) {
			RollloDialerApp.getInstance().getAppSettings().put(
					CARDS_REVISION_MINE, fd.id);
			L.INFO("committed cards revision " + fd.id);
			this.downloadNext();
		}
		return;
	}
}
