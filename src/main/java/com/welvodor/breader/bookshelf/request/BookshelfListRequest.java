package com.welvodor.breader.bookshelf.request;

import com.melrevia.common.network.callback.DataCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fetches the books on the user's bookshelf, in shelf order; answers a List of BookInfo.
 */
public class BookshelfListRequest extends BookshelfRequest {

    public BookshelfListRequest(DataCallback callback) {
        super("/api/bookshelf/list", new HashMap<String, String>(), callback);
    }

    @Override
    public Object onParserData(JSONObject data) {
        return books(data, "bookInfos");
    }
}
