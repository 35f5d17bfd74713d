package com.welvodor.breader.bookstore.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One page of the books recommended beside a book (the detail page's "change" button); answers the list of books.
 */
public class BookRecommendRequest extends BaseRequest {
    public BookRecommendRequest(Activity activity, String bookId, int pageNum, DataCallback listener) {
        super(activity, listener);
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("pageNum", String.valueOf(pageNum));
        onStartTaskPost(AppConfig.getApiHost() + "/api/book/recommend", params, "");
    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object object) {
        // Only 100 is success; any other code goes to fail() with the server's message.
        if (responseCode == 100) {
            if (listener != null) {
                listener.success(object);
            }
        } else if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }

    @Override
    public void onRequestCancel() {
    }

    @Override
    public void onRequestSuccess(Object dataObj) {
        if (listener != null) {
            listener.success(dataObj);
        }
    }

    @Override
    public Object onParserData(JSONObject data) throws Exception {
        return new Gson().fromJson(data.optJSONArray("recommendList").toString(),
                new TypeToken<List<BookInfo>>() {
                }.getType());
    }

    @Override
    public boolean onRequestFailed(String msg) {
        if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }
}
