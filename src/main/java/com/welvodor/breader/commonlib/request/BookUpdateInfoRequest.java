package com.welvodor.breader.commonlib.request;

import android.text.TextUtils;

import com.melrevia.common.network.callback.DataCallback;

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
        return books(data, "bookInfos");
    }
}
