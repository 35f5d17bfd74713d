package com.welvodor.breader.bookview.request;

import android.app.Activity;
import android.util.Base64;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.request.JsonRequest;

/**
 * Sends a reader's feedback on a chapter (its type and a small screenshot).
 */
public class FeedbackSubmitter extends JsonRequest {
    /** Feedback sent in this process; the reader stops sending after 20. */
    public static int sCounter;

    public FeedbackSubmitter(Activity activity, String bookId, int chapterNum, int type, byte[] image,
                             DataCallback listener) {
        super(activity, listener);
        params.put("bookId", bookId);
        params.put("chapterNum", String.valueOf(chapterNum));
        params.put("type", String.valueOf(type));
        params.put("image", Base64.encodeToString(image, Base64.NO_WRAP));
        post("/api/feedback/submit");
    }
}
