package com.welvodor.breader.bookshelf.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.request.JsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the bookshelf's requests to the server, which keeps the shelf: posts the parameters to
 * the path; code 100 answers success with the parsed data, any other code or a failure answers fail.
 */
abstract class BookshelfRequest extends JsonRequest {

    BookshelfRequest(String path, Map<String, String> params, DataCallback callback) {
        super(null, callback);
        this.params.putAll(params);
        post(path);
    }

    /** Parameters that name books by their comma-separated ids. */
    static Map<String, String> withBookIds(String bookIds) {
        Map<String, String> params = new HashMap<>();
        params.put("bookIds", bookIds);
        return params;
    }

    /** The books of the answer's array under this key, in its order. */
    static List<BookInfo> books(JSONObject data, String key) {
        JSONArray array = data.optJSONArray(key);
        if (array == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(array.toString(), new TypeToken<List<BookInfo>>() {
        }.getType());
    }
}
