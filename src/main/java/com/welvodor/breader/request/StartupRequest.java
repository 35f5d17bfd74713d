package com.welvodor.breader.request;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.statistics.DeviceIdHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reports one start of the app (device id and channel) when the home page opens; the answer
 * carries nothing, and the callback, which may be null, gets null on success.
 */
public class StartupRequest extends BaseRequest {

    public StartupRequest(DataCallback listener) {
        super(null, listener);
        String url = AppConfig.getApiHost() + "/api/launch/startup";
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("smId", DeviceIdHelper.getSMId());
        paramMap.put("channel", AppConfig.getChannel());
        onStartTaskPost(url, paramMap, "");
    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object object) {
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
        return null;
    }

    @Override
    public boolean onRequestFailed(String msg) {
        if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }
}
