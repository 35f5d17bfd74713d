/*
 * Sends a POST with an empty parameter map to the lucky prize info endpoint as soon as the object
 * is built, so constructing it is what starts the request. A body with the success code is parsed
 * by Gson into a LuckyPrizeInfo, which onHandleCode passes to success. Any other code, or a
 * request that fails, reaches fail with only a message. LuckyPrizeInfoLoader reuses all of this
 * unchanged.
 */
package com.welvodor.breader.commonlib.ad.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.LuckyPrizeInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the state of the reader's lucky prize (ad-free time) entry as a LuckyPrizeInfo.
 */
public class LuckyPrizeInfoRequest extends BaseRequest {

    public LuckyPrizeInfoRequest(Activity activity, DataCallback listener) {
        super(activity, listener);
        String url = AppConfig.getApiHost() + "/api/luckyPrize/info";
        Map<String, String> params = new HashMap<String, String>();
        // The post goes out from the constructor, so any parameter must be in the map before this
        // call.
        onStartTaskPost(url, params, "");
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object data) {
        if (responseCode == keyCodeSuccess) {
            if (listener != null) {
                listener.success(data);
            }
        } else {
            if (listener != null) {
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
    public void onRequestSuccess(Object data) {
        if (listener != null) {
            listener.success(data);
        }
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws Exception {
        // Gson maps the whole response object, not a nested field; for any other code the data
        // stays null.
        if (responseCode == keyCodeSuccess) {
            return GsonUtils.GsonToBean(jsonObject.toString(), LuckyPrizeInfo.class);
        }
        return null;
    }
}
