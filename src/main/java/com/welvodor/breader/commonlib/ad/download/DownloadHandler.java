/*
 * Turns download state messages into calls on a subclass. Senders post a Message whose what is one
 * of the MSG constants, and handleMessage dispatches it to the matching abstract method on the
 * main thread.
 */
package com.welvodor.breader.commonlib.ad.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives a Downloader's state changes on the main thread: idle, started, continued after a
 * pause, paused, failed, progress (total bytes, bytes done) and finished.
 */
public abstract class DownloadHandler extends Handler {
    /**
     * Package-private codes shared with the senders in this package; each sent value has to match
     * its case in handleMessage.
     */
    static final int MSG_IDLE = 0;
    static final int MSG_START = 1;
    static final int MSG_CONTINUE = 2;
    static final int MSG_PAUSE = 3;
    static final int MSG_FAIL = 4;
    static final int MSG_PROGRESS = 5;
    static final int MSG_FINISH = 6;

    public DownloadHandler() {
        // Bound to the main looper, so callbacks run on the UI thread even when messages come from
        // a download thread.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_IDLE:
                downloadIdle();
                break;
            case MSG_START:
                downloadStart();
                break;
            case MSG_CONTINUE:
                downloadContinue();
                break;
            case MSG_PAUSE:
                downloadPause();
                break;
            case MSG_FAIL:
                downloadFail();
                break;
            case MSG_PROGRESS:
                // arg1 carries the total length and arg2 the bytes done, for example 1000 and 250
                // for a quarter.
                updateProgress(msg.arg1, msg.arg2);
                break;
            case MSG_FINISH:
                downloadFinish();
                break;
            default:
                break;
        }
    }

    public abstract void downloadIdle();

    public abstract void downloadStart();

    public abstract void downloadContinue();

    public abstract void downloadPause();

    public abstract void downloadFail();

    public abstract void updateProgress(int length, int finished);

    public abstract void downloadFinish();
}
