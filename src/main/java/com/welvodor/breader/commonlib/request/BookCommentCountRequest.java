/*
 * Posts a book id to the comment count path and reads the count from the answer's data object.
 */
package com.welvodor.breader.commonlib.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;

import org.json.JSONObject;

/**
 * The number of comments on a book; answers an Integer.
 */
public class BookCommentCountRequest extends JsonRequest {
    public BookCommentCountRequest(Activity activity, String bookId, DataCallback listener) {
        super(activity, listener);
        params.put("bookId", bookId);
        post("/api/comment/count");
    }

    @Override
    public Object onParserData(JSONObject data) throws Exception {
        // optInt gives 0 when count is missing or not a number, so an absent field reads as no
        // comments.
        return data.optInt("count");
    }
}
