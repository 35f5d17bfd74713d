package com.welvodor.breader.commonlib.ad.listener;

/**
 * Told when the download of an app ad changes: status 0 idle, 1 downloading, 2 paused,
 * 3 failed, 4 downloaded, 5 installed; progress in percent.
 */
public interface AppDownloadStatusListener {
    void onStatusChanged(int status, int progress);
}
