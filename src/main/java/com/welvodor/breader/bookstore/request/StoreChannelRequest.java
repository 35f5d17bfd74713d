package com.welvodor.breader.bookstore.request;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.bookstore.model.StoreChannel;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks for the bookstore's channels with their books, or, given a classify id ("98" for the
 * men's books, "122" for the women's), for that side's categories and rankings (a list of
 * StoreChannel either way).
 */
public class StoreChannelRequest extends BaseRequest {

    public StoreChannelRequest(Activity activity, String classifyId, DataCallback listener) {
        super(activity, listener);
        Map<String, String> params = new HashMap<>();
        if (classifyId == null) {
            onStartTaskPost(AppConfig.getApiHost() + "/api/bookstore/channels", params, null);
        } else {
            params.put("classifyId", classifyId);
            onStartTaskPost(AppConfig.getApiHost() + "/api/bookstore/classifyRank", params, null);
        }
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
    }

    @Override
    public void onRequestCancel() {
    }

    @Override
    public Object onParserData(JSONObject data) throws Exception {
        if (responseCode != 100) {
            return null;
        }
        List<StoreChannel> channels = new Gson().fromJson(data.getJSONArray("channels").toString(),
                new TypeToken<List<StoreChannel>>() { }.getType());
        return channels;
    }
}
