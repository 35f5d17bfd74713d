/*
 * Asks the launch API for the install's channel id and starts the POST at construction, sending
 * the device's smId from DeviceIdHelper and the packaged channel from AppConfig. The response is
 * parsed to an Integer channel id. Success codes and parsed data go to the listener's success, and
 * other codes and request failures go to fail with the message.
 */
package com.welvodor.breader.commonlib.request.startup;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.statistics.DeviceIdHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the server which channel this install belongs to, by the device id and the packaged
 * channel; answers the channel id as an Integer, 0 when the server has none.
 */
public class ChannelRequest extends BaseRequest {

    public ChannelRequest(Activity activity, DataCallback listener) {
        super(activity, listener);
        String url = AppConfig.getApiHost() + "/api/launch/channel";
        Map<String, String> paramMap = new HashMap<>();
        // The device id and the packaged channel are the only parameters.
        paramMap.put("smId", DeviceIdHelper.getSMId());
        paramMap.put("channel", AppConfig.getChannel());
        onStartTaskPost(url, paramMap, "");
    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object object) {
        // A non-success code skips success even though onParserData still returns a value.
        if (responseCode == keyCodeSuccess) {
            if (listener != null) {
                listener.success(object);
            }
        } else {
            if (listener != null) {
                listener.fail(msg);
            }
        }
        return true;
    }

    @Override
    public void onRequestCancel() {
    }

    @Override
    public void onRequestSuccess(Object dataObj) {
        if (listener != null) {
            listener.success(dataObj);
        }
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws Exception {
        // optInt gives 0 when channelId is missing or cannot be read as an int, and it also
        // converts a numeric string: {"channelId":"12"} yields 12, and {} yields 0.
        return jsonObject.optInt("channelId", 0);
    }

    @Override
    public boolean onRequestFailed(String msg) {
        if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }
}
