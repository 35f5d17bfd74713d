package com.welvodor.breader.commonlib.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.read.BookInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Asks the server how far the books have been published (chapter count, newest chapter, update
 * time); answers a List of BookInfo holding just those fields.
 */
public class BookUpdateInfoRequest extends BaseRequest {

    public BookUpdateInfoRequest(List<String> bookIds, DataCallback callback) {
        super(null, callback);
        HashMap<String, String> params = new HashMap<>();
        params.put("bookIds", TextUtils.join(",", bookIds));
        onStartTaskPost(AppConfig.getApiHost() + "/api/book/updateInfo", params, null);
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
    public Object onParserData(JSONObject data) {
        return new Gson().fromJson(String.valueOf(data.optJSONArray("bookInfos")),
                new TypeToken<List<BookInfo>>() {
                }.getType());
    }
}
