/*
 * Withdraws the current user's like by posting the comment's id to the cancel-like endpoint.
 */
package com.welvodor.breader.bookstore.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.request.JsonRequest;

/**
 * Takes back the current user's like of a comment.
 */
public class CancelLikeCommentRequest extends JsonRequest {
    public CancelLikeCommentRequest(Activity activity, String commentId, DataCallback listener) {
        super(activity, listener);
        params.put("commentId", commentId);
        // The post is made from the constructor, so each new instance sends one request.
        post("/api/comment/cancelLike");
    }
}
