package com.welvodor.breader.bookshelf.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.read.BookInfo;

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
abstract class BookshelfRequest extends BaseRequest {

    BookshelfRequest(String path, Map<String, String> params, DataCallback callback) {
        super(null, callback);
        onStartTaskPost(AppConfig.getApiHost() + path, params, null);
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

    @Override
    public void onRequestCancel() {
    }

    @Override
    public boolean onHandleCode(int code, String msg, Object data) {
        if (listener != null) {
            if (code == 100) {
                listener.success(data);
            } else {
                listener.fail(msg);
            }
        }
        return true;
    }

    @Override
    public boolean onRequestFailed(String msg) {
        if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }

    @Override
    public void onRequestSuccess(Object result) {
        if (listener != null) {
            listener.success(result);
        }
    }

    @Override
    public Object onParserData(JSONObject data) throws Exception {
        return data;
    }
}
