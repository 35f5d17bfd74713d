package com.welvodor.breader.usercenter.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.request.JsonRequest;
import com.welvodor.breader.usercenter.model.PreferenceInfo;

import org.json.JSONObject;

/**
 * Loads the user's reading preference (a PreferenceInfo).
 */
public class PreferenceInfoRequest extends JsonRequest {

    public PreferenceInfoRequest(Activity activity, DataCallback listener) {
        super(activity, listener);
        post("/api/user/preference");
    }

    @Override
    public Object onParserData(JSONObject jsonObject) {
        return responseCode == keyCodeSuccess ? GsonUtils.GsonToBean(jsonObject.toString(), PreferenceInfo.class) : null;
    }
}
