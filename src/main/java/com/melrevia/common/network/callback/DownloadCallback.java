package com.melrevia.common.network.callback;

/**
 * Outcome of a static file download: the file is in place, or it could not be fetched.
 */
public interface DownloadCallback {
	void downloadSuccess();

	void downloadFail();
}
