package com.welvodor.breader.commonlib.log.pushlog;

import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.log.BasesLogInfoHelper;

/**
 * Writes log records of push clicks and of reading started from a push or the home-screen
 * widget.
 */
public class PushLogInfoHelper extends BasesLogInfoHelper {

    private static PushLogInfoHelper sInstance;

    /**
     * The scheme a push opened.
     */
    private static class PushLogInfo {
        String scheme;
    }

    public static PushLogInfoHelper getInstance() {
        if (sInstance == null) {
            synchronized (PushLogInfoHelper.class) {
                if (sInstance == null) {
                    sInstance = new PushLogInfoHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Logs a push action; the pushed scheme is the extra data.
     */
    public void geneLog(String type, String scheme, String operType) {
        PushLogInfo info = new PushLogInfo();
        info.scheme = scheme;
        writeRecord(type, operType, "", GsonUtils.GsonString(info));
    }

    /**
     * Logs a reading reward step; extraJson (already JSON) is the extra data.
     */
    public void geneExcitationLog(String type, String extraJson, String operType) {
        writeRecord(type, operType, "", extraJson);
    }
}
