package com.welvodor.breader.commonlib.request.config;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.AppConfigInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * App配置请求：fetches the app config (service contacts, ad user group, reward and dialog
 * switches) and keeps a copy under AppConfigManager.KEY_APP_CONFIG for the offline fallback.
 */
public class AppConfigRequest extends BaseRequest {
    /**
     * Posts an empty parameter map (sign and time are added by the base class).
     */
    public AppConfigRequest(Activity activity, DataCallback listener) {
        super(activity, listener);
        String url = AppConfig.getApiHost() + "/api/app/config";
        HashMap<String, String> paramMap = new HashMap<>();
        onStartTaskPost(url, paramMap, null);
    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object object) {
        // Codes 100 and 0 both count as success. Other codes go to fail().
        if (responseCode == keyCodeSuccess || responseCode == 0) {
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
    public boolean onRequestFailed(String msg) {
        if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }

    /**
     * Parses the data object into AppConfigInfo. A successful answer is also stored as JSON text,
     * which AppConfigManager reads back when a later request fails.
     */
    @Override
    public Object onParserData(JSONObject jsonObject) throws Exception {
        try {
            if (responseCode == keyCodeSuccess || responseCode == 0) {
                String json = jsonObject.toString();
                AppConfigInfo info = GsonUtils.GsonToBean(json, AppConfigInfo.class);
                if (info != null) {
                    PreferenceUtils.setPreferences(AppConfigManager.KEY_APP_CONFIG, json);
                }
                return info;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }
}
