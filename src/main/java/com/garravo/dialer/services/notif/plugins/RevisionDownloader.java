/*
 * Turns a link notification carrying a revision number into one download per missing revision.
 * getFilesList reads the local revision from app settings, using the subclass key and a default of
 * -1, and compares it with the server's. If clobberRevisions is true it calls directDownload and
 * returns an empty list. Equal revisions also give an empty list. Otherwise it builds a descriptor
 * for every revision after the local one, up to the server's.
 */
package com.garravo.dialer.services.notif.plugins;

import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.io.FileDescriptor;
import com.garravo.dialer.net.gcm.RollloLinkMsg;
import com.garravo.dialer.utils.L;

import java.util.LinkedList;

public abstract class RevisionDownloader extends FileDownloader {
	protected RevisionDownloader(int id, String name) {
		super(id, name);
		return;
	}
	protected LinkedList<FileDescriptor> getFilesList(RollloLinkMsg notif) {
		LinkedList<FileDescriptor> result = new LinkedList<FileDescriptor>();

		int revMine = RollloDialerApp.getInstance().getAppSettings().getInt(
				this.getRevisionKey(),
				this.getDefaultRevision());

		int revHis = notif.getRevision();
		
		if (this.clobberRevisions(revMine, revHis)) {
			L.WARNING("clobbering revision " + revMine + " to the latest revision " + revHis);
			this.directDownload();
		} else if (revMine == revHis)
			L.WARNING("same " + this.getUpdateName() + " revision is reported by the Rolllo server, not downloading again");
		else {
			// Local 3 and server 6 schedule 4, 5 and 6; a server revision lower than the local one
			// runs no iterations.
			for (int rev = revMine + 1; rev <= revHis; ++ rev) {
				try {
					String url = this.preprocessLink(rev, notif.getLink());
					result.add(new FileDescriptor(rev, url));
					L.INFO("scheduling download of " + this.getUpdateName() + " revision " + rev);
				} catch (Throwable t) {
					L.EXCEPTION(t, "failed to create file descriptor for link " + notif.getLink());
				}
			}
		}

		return result;
	}

	protected boolean clobberRevisions(int revMine, int revHis) {
		return false;
	}
	
	/**
	 * Revision-specific modifications to the link for individual files
	 */
	protected String preprocessLink(int rev, String link) {
		// Keeps the link through "Rev" and replaces the rest with the revision: ".../Rev12" with
		// rev 4 becomes ".../Rev4"; without "Rev" it keeps the first two characters.
		return link.substring(0, link.lastIndexOf("Rev") + 3) + rev;
	}
	
	protected int getDefaultRevision() {
		return -1;
	}

	/**
	 * Called if clobberRevisions() returns true.
	 */
	protected abstract void directDownload();

	protected abstract String getRevisionKey();
	protected abstract String getUpdateName();
}
