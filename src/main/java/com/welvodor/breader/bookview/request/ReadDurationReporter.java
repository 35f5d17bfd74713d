package com.welvodor.breader.bookview.request;

import android.app.Activity;

import com.welvodor.breader.commonlib.request.JsonRequest;

/**
 * Reports the seconds read in a book since the screen was last shown, with the position reached.
 */
public class ReadDurationReporter extends JsonRequest {
    public ReadDurationReporter(String bookId, int chapterNum, int elementNum, int elementOffset, long seconds,
                                Activity activity) {
        super(activity, null);
        params.put("bookId", bookId);
        params.put("chapterNum", String.valueOf(chapterNum));
        params.put("elementNum", String.valueOf(elementNum));
        params.put("elementOffset", String.valueOf(elementOffset));
        params.put("duration", String.valueOf(seconds));
        post("/api/read/duration");
    }
}
