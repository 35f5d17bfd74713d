/*
 * Loads the shared user task configuration by POST with an empty parameter map and parses the
 * reply into a TaskConfigModel. The request starts in the constructor, and success or failure
 * reaches the DataCallback through the overridden hooks. Both keyCodeSuccess and a code of 0 count
 * as success, in onHandleCode and again in onParserData.
 */
package com.welvodor.breader.commonlib.request;

import android.app.Activity;

import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.TaskConfigModel;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户任务配置请求（公用的）
 */
public class TaskConfigRequest extends BaseRequest {
    public TaskConfigRequest(Activity activity, DataCallback listener) {
        super(activity, listener);
        String url = AppConfig.getApiHost() + "/api/task/v1/common/config";
        HashMap<String, String> paramMap = new HashMap<>();
        onStartTaskPost(url, paramMap, null);
    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object object) {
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

    @Override
    public Object onParserData(JSONObject jsonObject) throws Exception {
        try {
            // The inherited responseCode field gates parsing, so with any other code the method
            // returns null without touching the JSON.
            if (responseCode == keyCodeSuccess || responseCode == 0) {
                return GsonUtils.GsonToBean(jsonObject.toString(), TaskConfigModel.class);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }
}
