package com.melrevia.common.network.listener;

/**
 * Progress and outcome of a file download: bytes so far out of the total, then the downloaded
 * file, or a failure message.
 */
public interface DownloadListener2 {
	void uploadProgress(long progress, long max);

	void success(Object response);

	void fail(String errorMsg);
}
