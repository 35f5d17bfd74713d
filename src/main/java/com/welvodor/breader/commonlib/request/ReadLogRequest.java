package com.welvodor.breader.commonlib.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;

/**
 * Logs that a book was opened at a chapter, for the server's reading statistics.
 */
public class ReadLogRequest extends JsonRequest {
    public ReadLogRequest(String bookId, String chapterNum, Activity activity, DataCallback listener) {
        super(activity, listener);
        params.put("bookId", bookId);
        params.put("chapterNum", chapterNum);
        post("/api/read/log");
    }
}
