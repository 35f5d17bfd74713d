/*
 * Posts the open source to the red packet exchange endpoint from the constructor, so creating the
 * object performs the exchange. A body with the success code is parsed by Gson into a
 * RedPacketInfoModel and passed to success. Any other response code, or a request that fails,
 * reaches fail with its message. With a null listener every outcome is dropped.
 */
package com.welvodor.breader.commonlib.ad.request;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.RedPacketInfoModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Exchanges the collected red packets for ad-free minutes and coins. Success hands over a
 * RedPacketInfoModel with what this exchange gave (noAdMinute, coin) and the new state.
 */
public class RedPacketExchangeRequest extends BaseRequest {

    /**
     * @param openSource where the lucky prize page was opened from (see DeepLinkSourceHelper)
     */
    public RedPacketExchangeRequest(String openSource, DataCallback listener) {
        super(null, listener);
        String url = AppConfig.getApiHost() + "/api/redPacket/exchange";
        Map<String, String> params = new HashMap<String, String>();
        // A null source is sent as an empty string, so the parameter is always present; callers
        // pass what DeepLinkSourceHelper.getOpenSource builds, the page's source with any deep
        // link source appended.
        params.put("openSource", openSource == null ? "" : openSource);
        onStartTaskPost(url, params, "");
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object data) {
        // Only the success code forwards the parsed model; every other code is reported as a
        // failure with the server's message.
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
        // Gson maps the whole response object onto RedPacketInfoModel; a non-success code yields
        // null instead.
        if (responseCode == keyCodeSuccess) {
            return GsonUtils.GsonToBean(jsonObject.toString(), RedPacketInfoModel.class);
        }
        return null;
    }
}
