package com.welvodor.breader.commonlib.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.model.read.BookInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * Asks the server how far the books have been published (chapter count, newest chapter, update
 * time); answers a List of BookInfo holding just those fields.
 */
public class BookUpdateInfoRequest extends JsonRequest {

    public BookUpdateInfoRequest(List<String> bookIds, DataCallback callback) {
        super(null, callback);
        params.put("bookIds", TextUtils.join(",", bookIds));
        post("/api/book/updateInfo");
    }

    @Override
    public Object onParserData(JSONObject data) {
        return new Gson().fromJson(String.valueOf(data.optJSONArray("bookInfos")),
                new TypeToken<List<BookInfo>>() {
                }.getType());
    }
}
