package com.welvodor.breader.commonlib.request;

import android.app.Activity;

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
 * A request that posts its parameters to one API path and hands the parsed answer to success(),
 * any other code's message to fail(); subclasses parse the data object.
 */
public abstract class JsonRequest extends BaseRequest {
    protected final Map<String, String> params = new HashMap<>();

    public JsonRequest(Activity activity, DataCallback listener) {
        super(activity, listener);
    }

    /** Posts the collected params to the API host's path. */
    protected void post(String path) {
        onStartTaskPost(AppConfig.getApiHost() + path, params, null);
    }

    /** The books of the answer's array under this key, in its order (an ArrayList, empty without one). */
    protected static List<BookInfo> books(JSONObject data, String key) {
        JSONArray array = data.optJSONArray(key);
        if (array == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(array.toString(), new TypeToken<ArrayList<BookInfo>>() {
        }.getType());
    }

    @Override
    public Object onParserData(JSONObject data) throws Exception {
        return data;
    }

    @Override
    public boolean onHandleCode(int code, String msg, Object data) {
        if (listener != null) {
            if (code == keyCodeSuccess) {
                listener.success(data);
            } else {
                listener.fail(msg);
            }
        }
        return true;
    }

    @Override
    public void onRequestSuccess(Object result) {
    }

    @Override
    public void onRequestCancel() {
    }

    @Override
    public boolean onRequestFailed(String msg) {
        if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }
}
