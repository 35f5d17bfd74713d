package com.welvodor.breader.commonlib.ad.request;

import android.text.TextUtils;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.AdListCompleteModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Claims the red packet for a finished lucky prize ad task (browsed a landing page, installed an
 * app, watched a video, ...). Success hands over an AdListCompleteModel; code 193, the server
 * refusing the task, goes to onCompleteError.
 */
public class RedPacketCompleteRequest extends BaseRequest {

    /** The server refused to count the task. */
    public static final int CODE_COMPLETE_ERROR = 193;

    /**
     * @param type        what the user did (the lucky prize result, e.g. 1 landing page, 2 app)
     * @param rewardMode  1 normal reward, 2 double reward
     * @param ad          the ad the task was done on, or null
     * @param packageName the installed app's package, or null
     */
    public RedPacketCompleteRequest(int type, int rewardMode, CachedNativeAd ad, String packageName,
                                    RedPacketCompleteCallback callback) {
        super(null, callback);
        String url = AppConfig.getApiHost() + "/api/redPacket/complete";
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type));
        params.put("rewardMode", String.valueOf(rewardMode));
        if (!TextUtils.isEmpty(packageName)) {
            params.put("packageName", packageName);
        }
        AdConfigModel.AdPosItem adPosItem = ad != null ? ad.adPosItem : null;
        if (adPosItem != null) {
            params.put("adPos", String.valueOf(adPosItem.adPosLocal));
            params.put("adCodeId", adPosItem.adCodeId == null ? "" : adPosItem.adCodeId);
            params.put("advertiserId", String.valueOf(adPosItem.advertiserId));
        }
        onStartTaskPost(url, params, "");
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object data) {
        if (listener == null) {
            return true;
        }
        if (responseCode == keyCodeSuccess) {
            listener.success(data);
        } else if (responseCode == CODE_COMPLETE_ERROR) {
            ((RedPacketCompleteCallback) listener).onCompleteError();
        } else {
            listener.fail(msg);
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
        if (responseCode == keyCodeSuccess) {
            return GsonUtils.GsonToBean(jsonObject.toString(), AdListCompleteModel.class);
        }
        return null;
    }

    /**
     * Success, failure, and the server refusing the task (code 193).
     */
    public interface RedPacketCompleteCallback extends DataCallback {
        void onCompleteError();
    }
}
