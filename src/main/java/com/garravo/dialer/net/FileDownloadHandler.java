/*
 * Writes a downloaded HTTP body to the file given at construction and ignores progress. It logs an
 * info line on success and an error on failure.
 */
package com.garravo.dialer.net;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.garravo.dialer.utils.L;

import java.io.File;

import org.apache.http.Header;

public class FileDownloadHandler extends FileAsyncHttpResponseHandler {

	public FileDownloadHandler(File file) {
		super(file);
	}

	@Override
	public void onProgress(int progress, int max) {
	}
	
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error,
			File file) {
		// error may be null, so the exception-logging call is used only when one exists.
		if (error != null) {
			L.EXCEPTION(error, "failed to download file " + file + "(status: " + statusCode + ")");
		} else {
			L.ERROR("failed to download file " + file +", (status: " + statusCode + ")");
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, File file) {
		L.INFO("cached file: " + file);
	}
}
