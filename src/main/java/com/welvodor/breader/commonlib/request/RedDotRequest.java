/*
 * Asks the server for red dot information for a given version and parses the reply into a RedDot.
 * The version is kept in curVersion so that onParserData can decide, once the reply arrives,
 * whether to also cache the raw JSON in preferences. Outcomes reach the DataCallback through
 * onHandleCode, onRequestSuccess and onRequestFailed.
 */
package com.welvodor.breader.commonlib.request;

import android.app.Activity;

import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.reddot.RedDot;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RedDotRequest extends BaseRequest {
    /**
     * Holds the version sent to the server, which onParserData reads to decide whether to cache
     * the reply.
     */
    public int curVersion;

    public RedDotRequest(Activity activity, int version, DataCallback listener) {
        super(activity, listener);
        String url = AppConfig.getApiHost() + "/api/redDot/GetRedDotInfoList";
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("version", String.valueOf(version));
        this.curVersion = version;
        onStartTaskPost(url, paramMap, null);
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
    public Object onParserData(JSONObject jsonObject) throws Exception {
        try {
            // This reads the inherited responseCode field rather than a parameter, so a model
            // comes back only when that field already equals keyCodeSuccess while parsing runs,
            // and otherwise the method returns null.
            if (responseCode == keyCodeSuccess) {
                // Only a request made with version 0 writes the whole JSON under RED_DOT_KEY, and
                // any other version parses without caching.
                if (0 == curVersion) {
                    PreferenceUtils.setPreferences("RED_DOT_KEY", jsonObject.toString());
                }
                return GsonUtils.GsonToBean(jsonObject.toString(), RedDot.class);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return null;
    }

    @Override
    public boolean onRequestFailed(String err) {
        if (listener != null) {
            listener.fail(err);
        }
        return true;
    }
}
