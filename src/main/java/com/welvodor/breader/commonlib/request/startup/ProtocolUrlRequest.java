/*
 * Fetches the privacy policy and user agreement addresses from the launch API with an empty POST
 * started at construction. Parsing has a side effect: each non-empty address is set in AppConfig
 * and written to its preference key. Parsing returns null, so the addresses live only in AppConfig
 * and the preferences. Success codes and request failures are forwarded to the listener as success
 * or fail.
 */
package com.welvodor.breader.commonlib.request.startup;

import android.text.TextUtils;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the addresses of the privacy policy and the user agreement and stores them (in
 * AppConfig and the KEY_SECRET_PROTOCAL_URL / KEY_USER_PROTOCAL_URL preferences) before the
 * callback runs.
 */
public class ProtocolUrlRequest extends BaseRequest {

    public ProtocolUrlRequest(DataCallback listener) {
        // No activity is given, so this request is not tied to a screen.
        super(null, listener);
        String url = AppConfig.getApiHost() + "/api/launch/protocolUrl";
        Map<String, String> paramMap = new HashMap<>();
        // The endpoint needs no parameters; the map is empty but not null.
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
        // An empty address keeps the one stored before.
        String secretProtocolUrl = jsonObject.optString("secretProtocolUrl");
        // optString returns an empty string for a missing key, so a missing address is skipped
        // just like an empty one.
        if (!TextUtils.isEmpty(secretProtocolUrl)) {
            AppConfig.setSecretProtocol(secretProtocolUrl);
            // The address goes to AppConfig first and then to the preferences, so both the running
            // app and later launches see it.
            PreferenceUtils.setPreferences("KEY_SECRET_PROTOCAL_URL", secretProtocolUrl);
        }
        String userProtocolUrl = jsonObject.optString("userProtocolUrl");
        // The two addresses are handled separately: a response with only userProtocolUrl updates
        // the user agreement and leaves the privacy address as it was.
        if (!TextUtils.isEmpty(userProtocolUrl)) {
            AppConfig.setUserProtocol(userProtocolUrl);
            PreferenceUtils.setPreferences("KEY_USER_PROTOCAL_URL", userProtocolUrl);
        }
        // The addresses are not returned here.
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
