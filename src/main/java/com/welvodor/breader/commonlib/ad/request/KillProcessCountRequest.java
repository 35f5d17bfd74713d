package com.welvodor.breader.commonlib.ad.request;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches how often today the server saw the user kill the app (the lucky prize kill-process
 * strategy). Success hands over the count as an Integer, 0 when the server sends none.
 */
public class KillProcessCountRequest extends BaseRequest {

    public KillProcessCountRequest(DataCallback listener) {
        super(null, listener);
        String url = AppConfig.getApiHost() + "/api/ad/killProcess/count";
        Map<String, String> params = new HashMap<String, String>();
        onStartTaskPost(url, params, "");
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object data) {
        // The caller unboxes the result, so success always carries an Integer.
        if (responseCode == keyCodeSuccess && data != null) {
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
        if (responseCode == keyCodeSuccess) {
            return Integer.valueOf(jsonObject.optInt("killProcessCount", 0));
        }
        return null;
    }
}
