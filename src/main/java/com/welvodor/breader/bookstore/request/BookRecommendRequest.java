package com.welvodor.breader.bookstore.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.request.JsonRequest;

import org.json.JSONObject;

/**
 * One page of the books recommended beside a book (the detail page's "change" button); answers the list of books.
 */
public class BookRecommendRequest extends JsonRequest {
    public BookRecommendRequest(Activity activity, String bookId, int pageNum, DataCallback listener) {
        super(activity, listener);
        params.put("bookId", bookId);
        params.put("pageNum", String.valueOf(pageNum));
        post("/api/book/recommend");
    }

    @Override
    public Object onParserData(JSONObject data) throws Exception {
        return books(data, "recommendList");
    }
}
