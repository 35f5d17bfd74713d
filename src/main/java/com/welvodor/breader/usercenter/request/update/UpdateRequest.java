package com.welvodor.breader.usercenter.request.update;

import android.app.Activity;

import com.google.gson.Gson;
import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.usercenter.model.UpdateInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks whether a newer version than this one is out (an UpdateInfo); any other answer, such as
 * "this is the newest", goes to fail.
 */
public class UpdateRequest extends BaseRequest {

    public UpdateRequest(Activity activity, DataCallback listener) {
        super(activity, listener);
        String url = AppConfig.getApiHost() + "/api/app/update";
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("version", CommonUtils.getVersionName());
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
        return responseCode == 100 ? new Gson().fromJson(jsonObject.toString(), UpdateInfo.class) : null;
    }

    @Override
    public boolean onRequestFailed(String err) {
        if (listener != null) {
            listener.fail(err);
        }
        return true;
    }
}
