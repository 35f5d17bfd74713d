package com.welvodor.breader.commonlib.community;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.request.JsonRequest;

/**
 * Gives a book one recommendation vote from the current user.
 */
public class RecommendVoteRequest extends JsonRequest {
    public RecommendVoteRequest(Activity activity, String bookId, DataCallback listener) {
        super(activity, listener);
        params.put("bookId", bookId);
        post("/api/community/vote");
    }
}
