/*
 * Lazily created singleton that builds a LogRequest for one log file's content and relays its
 * outcome to the caller, keyed by that file.
 */
package com.welvodor.breader.commonlib.log;

import com.melrevia.common.network.callback.DataCallback;

import java.io.File;

/**
 * Describe:log上报到服务器
 */

public class LoggerReporter {

    private static LoggerReporter sReporter;

    public static LoggerReporter getInstance() {
        if (sReporter == null) {
            synchronized (LoggerReporter.class) {
                if (sReporter == null) {
                    sReporter = new LoggerReporter();
                }
            }
        }
        return sReporter;
    }

    /**
     * The callback gets the same File on success and on failure, so it can delete or keep the
     * file. callback is dereferenced in both branches and must not be null.
     */
    public void logReport(final File file, String content, final OnLogCallback callback) {
        LogRequest requestLog = new LogRequest(content, new DataCallback() {
            @Override
            public void success(Object o) {
                callback.onReportFinish(file);

            }

            @Override
            public void fail(String error) {
                callback.onReportFail(file);
            }
        });
    }

    public interface OnLogCallback {
        void onReportFinish(File file);

        void onReportFail(File file);
    }
}
