package com.melrevia.common.network.listener;

/**
 * Outcome of a chapter file download: the path of the stored file, or a failure message.
 */
public interface ChapterDownloadListener {
	void success(String filePath);

	void fail(String errorMsg);
}
