/*
 * Plugin base that downloads a list of files one at a time in answer to a link notification.
 * onNewNotif asks the subclass for the list and, if it is non-empty, starts an iterator over it.
 * downloadNext issues an asynchronous HTTP GET for the next descriptor. The handler's success
 * callback stores the file and calls onDownload, which by default moves on to the next file, so
 * downloads run in sequence until onDownloadCompleted. A failure ends the chain, because onFailure
 * does not call downloadNext. The files and iterator fields carry this state between callbacks,
 * and each new notification replaces them.
 */
package com.garravo.dialer.services.notif.plugins;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.garravo.dialer.data.io.FileDescriptor;
import com.garravo.dialer.net.gcm.RollloLinkMsg;
import com.garravo.dialer.net.gcm.RollloNotifMsg;
import com.garravo.dialer.services.notif.NotifPlugin;
import com.garravo.dialer.utils.L;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.http.Header;

public abstract class FileDownloader extends NotifPlugin {
	private LinkedList<FileDescriptor> files;
	private Iterator<FileDescriptor> it;

	protected FileDownloader(int id, String name) {
		super(id, name);
		return;
	}

	@Override
	protected void onNewNotif(RollloNotifMsg notif) {
		// The notification must be a RollloLinkMsg; any other type fails the cast.
		this.files = this.getFilesList((RollloLinkMsg)notif);
		if (this.files == null)
			L.ERROR("no files downloaded in response to " + notif);
		else if (this.files.size() < 1)
			L.INFO("no files need to be downloaded in response to " + notif);
		else {
			this.it = this.files.iterator();
			this.onDownloadStart();
		}
		return;
	}

	protected void onDownloadStart() {
		this.downloadNext();
	}

	/**
	 * Relies on the iterator set by onNewNotif; subclasses that override onDownload must call this
	 * to continue the chain.
	 */
	protected final void downloadNext() {
		if (this.it.hasNext()) {
			FileDescriptor fd = this.it.next();
			L.INFO("downloading file: " + fd);
			new AsyncHttpClient().get(fd.fullPath(), new FileDownloader.FileDownloadHandler(this.getContext(), fd));
		} else
			this.onDownloadCompleted(this.files);

		return;
	}

	protected void onDownload(FileDescriptor fd) {
		L.INFO("downloaded file:  " + fd);
		this.downloadNext();
		return;
	}

	protected void onFailure(FileDescriptor fd) {
		L.ERROR("failed to download file:  " + fd);
		return;
	}

	protected void onDownloadCompleted(LinkedList<FileDescriptor> fds) {
		L.INFO("download complete");
		return;
	}

	protected abstract LinkedList<FileDescriptor> getFilesList(RollloLinkMsg notif);

	private class FileDownloadHandler extends FileAsyncHttpResponseHandler {
		private FileDescriptor fd;

		private FileDownloadHandler(Context context, FileDescriptor fd) {
			super(context);
			this.fd = fd;
			return;
		}

		public void onProgress(int bytesWritten , int totalSize) {
			return;
		}

		public void onSuccess(int statusCode, Header headers[], File file) {
			this.fd.setFile(file);
			this.fd.setFlag(1);

			onDownload(this.fd);

			return;
		}

		public void onFailure(int status, Header headers[], Throwable error, File file) {

			if (error != null)
				L.EXCEPTION(error, "failed to download file: " + this.fd +
						", dnStatus=" + status);
			else
				L.ERROR("failed to download file: " + this.fd +
						", dnStatus=" + status);

			this.fd.setFlag(1);
			this.fd.setFlag(2);
			FileDownloader.this.onFailure(this.fd);

			return;
		}
	}
}
