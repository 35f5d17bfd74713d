/*
 * Sends a request for the red packet state and reports it to the DataCallback. A success code has
 * the whole JSON answer parsed into a RedPacketInfoModel, which reaches success. A non-success
 * code hands its message to fail, as does a failed request. Every callback is skipped when the
 * listener is null.
 */
package com.welvodor.breader.commonlib.adops.request;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.RedPacketInfoModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the red packet (lucky prize) state as a RedPacketInfoModel: rates, limits, what is left
 * of the hour and the day, the reward range of each ad view type and the wallet.
 */
public class RedPacketInfoRequest extends BaseRequest {

    public RedPacketInfoRequest(DataCallback listener) {
        super(null, listener);
        String url = AppConfig.getApiHost() + "/api/redPacket/info";
        Map<String, String> params = new HashMap<String, String>();
        // Constructing the object sends the post, with no parameters, so a fresh instance is
        // needed for each new query.
        onStartTaskPost(url, params, "");
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object data) {
        // The code decides the outcome here: keyCodeSuccess forwards data, and every other code
        // reports only the message.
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
        // A non-success code yields null, so the answer is parsed into the model only on success.
        if (responseCode == keyCodeSuccess) {
            return GsonUtils.GsonToBean(jsonObject.toString(), RedPacketInfoModel.class);
        }
        return null;
    }
}
