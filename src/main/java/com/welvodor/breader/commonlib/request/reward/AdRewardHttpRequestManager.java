/*
 * Sends a reward claim for an ad as a POST to the API host as soon as the object is built,
 * carrying the view type and, when an ad item is given, its position, code id, advertiser id and
 * type. The server's answer reaches the inherited listener: a success code hands the data to
 * success, while any other code or a failed request hands the message to fail. onParserData builds
 * a RewardResultModel from the response JSON, but only when the inherited responseCode equals
 * keyCodeSuccess.
 */
package com.welvodor.breader.commonlib.request.reward;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.RewardResultModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Claims the reward for an ad the user used (browsed its landing page, installed its app). Success
 * hands over a RewardResultModel with the texts to show.
 */
public class AdRewardHttpRequestManager extends BaseRequest {

    /** The user browsed the ad's landing page. */
    public static final int VIEW_TYPE_LANDING = 1;
    /** The user installed the advertised app. */
    public static final int VIEW_TYPE_INSTALLED = 2;

    public AdRewardHttpRequestManager(Activity activity, AdConfigModel.AdPosItem adPosItem, int viewType,
                                      DataCallback listener) {
        // Uses the fixed reward path; subclasses can pass another path through the protected
        // constructor and keep the same parameters and handling.
        this(activity, "/api/ad/reward", adPosItem, viewType, listener);
    }

    /**
     * Sends the ad item and the view type to path on the API host.
     */
    protected AdRewardHttpRequestManager(Activity activity, String path, AdConfigModel.AdPosItem adPosItem,
                                         int viewType, DataCallback listener) {
        super(activity, listener);
        // The path is appended directly to the API host, so it must begin with a slash.
        String url = AppConfig.getApiHost() + path;
        Map<String, String> params = new HashMap<String, String>();
        params.put("viewType", String.valueOf(viewType));
        // With a null ad item only viewType is sent.
        if (adPosItem != null) {
            params.put("adPos", String.valueOf(adPosItem.adPosLocal));
            // A null code id is sent as an empty string, so the map never holds a null value.
            params.put("adCodeId", adPosItem.adCodeId == null ? "" : adPosItem.adCodeId);
            params.put("advertiserId", String.valueOf(adPosItem.advertiserId));
            params.put("adType", String.valueOf(adPosItem.adType));
        }
        // The post starts here, at construction, so the listener must be usable before the
        // constructor returns.
        onStartTaskPost(url, params, "");
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object data) {
        // Only the exact success code reaches success; every other code, including one that still
        // carries data, goes to fail with the server's message.
        if (responseCode == keyCodeSuccess) {
            if (listener != null) {
                listener.success(data);
            }
        } else {
            if (listener != null) {
                listener.fail(msg);
            }
        }
        // Returns true in both branches.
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
        if (responseCode == keyCodeSuccess) {
            // Any other response code yields null here, so no model is built from an error body.
            return GsonUtils.GsonToBean(jsonObject.toString(), RewardResultModel.class);
        }
        return null;
    }
}
