/*
 * Likes a comment by posting its id to the like endpoint; the cancel-like request undoes it.
 */
package com.welvodor.breader.bookstore.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.request.JsonRequest;

/**
 * Likes a comment for the current user.
 */
public class LikeCommentRequest extends JsonRequest {
    public LikeCommentRequest(Activity activity, String commentId, DataCallback listener) {
        super(activity, listener);
        params.put("commentId", commentId);
        // Sending starts in the constructor, so creating the request is enough.
        post("/api/comment/like");
    }
}
