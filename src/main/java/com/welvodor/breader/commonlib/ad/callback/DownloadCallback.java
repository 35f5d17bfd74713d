package com.welvodor.breader.commonlib.ad.callback;

import java.io.File;

/**
 * Progress and result of an APK download: the progress as the download reports it, the finished
 * file, or the partly written file (may be null) on failure so the caller can delete it.
 */
public interface DownloadCallback {
    void onProgress(float progress);

    void onSuccess(File apk);

    void onFailed(File errorFile);
}
