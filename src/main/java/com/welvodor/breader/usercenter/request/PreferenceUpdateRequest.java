package com.welvodor.breader.usercenter.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Saves the user's reading preference: sex 1 for the "man" books, 0 for the "girl" books.
 */
public class PreferenceUpdateRequest extends BaseRequest {

    public PreferenceUpdateRequest(Activity activity, int sex, DataCallback listener) {
        super(activity, listener);
        String url = AppConfig.getApiHost() + "/api/user/preference/update";
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("sex", String.valueOf(sex));
        onStartTaskPost(url, paramMap, "");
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
        if (listener != null) {
            if (responseCode == 100) {
                listener.success(object);
            } else {
                listener.fail(msg);
            }
        }
        return true;
    }

    @Override
    public Object onParserData(JSONObject jsonObject) {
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
