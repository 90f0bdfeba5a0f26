/*
 * Queues URL-to-file downloads and runs them through an asynchronous HTTP client, keeping at most
 * five in flight. Enqueue requests are written to the pipe, so the queue and counter are changed
 * only in onMessage, which handles those pipe messages. Each finished download posts a refresh
 * that frees a slot and starts the next queued file.
 */
package com.garravo.dialer.net;

import android.os.Message;
import android.util.Pair;

import com.garravo.dialer.proc.PipeThread;
import com.garravo.dialer.utils.L;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.util.LinkedList;

/**
 * This class queues up files when enqueue is called and takes at most
 * {@link #MAX_CONCURRENT_DOWNLOADS} of them off the queue at one time.
 * 
 */
public class QueueFileDownloader extends PipeThread {
	public static final int MAX_CONCURRENT_DOWNLOADS = 5;
	
	private LinkedList<Pair<String, File>> conQueue = new LinkedList<Pair<String,File>>();
	
	private int downloadingNum;
	
	private boolean canDownload = true;
	
	private AsyncHttpClient client = new AsyncHttpClient();
	
	private static final int MSG_ENQ = 100;
	private static final int MSG_REFRESH = 101;
	
	public QueueFileDownloader() {
		setName("QFD");
	}

	@Override
	public void onMessage(Message msg) {
		if (msg.what == MSG_ENQ) {
			conQueue.add((Pair<String, File>) msg.obj);
		} else { // refresh means one of the downloads finished
			--downloadingNum;
		}
		
		// Starts at most one download per message, so a burst of six enqueues starts five and
		// leaves the sixth queued until a refresh.
		if (conQueue.size() > 0 && downloadingNum < MAX_CONCURRENT_DOWNLOADS) {
			++downloadingNum;
			L.INFO("QFD: downloading " + downloadingNum + " files out of " + conQueue.size() + " scheduled");
			Pair<String, File> data = conQueue.removeFirst();
			client.get(data.first, new FileDownloadHandler(data.second) {
				@Override
				public void onFinish() {
					downloadMore();
				}
			});
		} 
	}
	
	private void downloadMore() {
		getPipe().write(MSG_REFRESH, 0, 0, null);
	}
	
	public void enqueue(String url, File destination) {
		L.DEBUG("QFD: scheduling file " + destination.getAbsolutePath() + " for url " + url);
		getPipe().write(MSG_ENQ, 0, 0, Pair.create(url, destination));
	}
	
}
