package com.welvodor.breader.bookstore.request;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.bookstore.model.StoreChannel;
import com.welvodor.breader.commonlib.request.JsonRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * Asks for the bookstore's channels with their books, or, given a classify id ("98" for the
 * men's books, "122" for the women's), for that side's categories and rankings (a list of
 * StoreChannel either way).
 */
public class StoreChannelRequest extends JsonRequest {
    public StoreChannelRequest(Activity activity, String classifyId, DataCallback listener) {
        super(activity, listener);
        if (classifyId == null) {
            post("/api/bookstore/channels");
        } else {
            params.put("classifyId", classifyId);
            post("/api/bookstore/classifyRank");
        }
    }

    @Override
    public Object onParserData(JSONObject data) throws Exception {
        if (responseCode != keyCodeSuccess) {
            return null;
        }
        List<StoreChannel> channels = new Gson().fromJson(data.getJSONArray("channels").toString(),
                new TypeToken<List<StoreChannel>>() { }.getType());
        return channels;
    }
}
