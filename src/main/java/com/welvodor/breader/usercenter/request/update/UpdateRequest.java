package com.welvodor.breader.usercenter.request.update;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.request.JsonRequest;
import com.welvodor.breader.usercenter.model.UpdateInfo;

import org.json.JSONObject;

/**
 * Asks whether a newer version than this one is out (an UpdateInfo); any other answer, such as
 * "this is the newest", goes to fail.
 */
public class UpdateRequest extends JsonRequest {
    public UpdateRequest(Activity activity, DataCallback listener) {
        super(activity, listener);
        params.put("version", CommonUtils.getVersionName());
        post("/api/app/update");
    }

    @Override
    public Object onParserData(JSONObject jsonObject) {
        return responseCode == keyCodeSuccess ? GsonUtils.GsonToBean(jsonObject.toString(), UpdateInfo.class) : null;
    }
}
