package com.welvodor.breader.bookview.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.request.JsonRequest;

import org.json.JSONObject;

/**
 * The books recommended to a reader leaving a book, as an ArrayList of BookInfo.
 */
public class RecommendBooksRequest extends JsonRequest {
    public RecommendBooksRequest(Activity activity, int isNewUser, String bookId, DataCallback listener) {
        super(activity, listener);
        params.put("bookId", bookId);
        params.put("newUser", String.valueOf(isNewUser));
        post("/api/book/recommend");
    }

    @Override
    public Object onParserData(JSONObject data) {
        return books(data, "recommendList");
    }
}
