/*
 * Asks the getTaskStatus endpoint, keyed by a task type, how many tasks can be completed, and
 * hands back that count as an int. Unlike most requests here it does no Gson mapping: onParserData
 * reads a single field and uses -1 whenever no count is available.
 */
package com.welvodor.breader.commonlib.task;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;

public class TaskCompletableCountRequest extends BaseRequest {
    public TaskCompletableCountRequest(int taskType, DataCallback callback) {
        super(null,callback);
        String url = AppConfig.getApiHost() + "/task_api/task/getTaskStatus";
        Map<String, String> params = new HashMap<String, String>();
        // The type is sent as decimal text, for example taskType 3 becomes "3".
        params.put("type",String.valueOf(taskType));
        onStartTaskPost(url, params, "");
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int errorCode, String message, Object data) {
        if(errorCode == keyCodeSuccess) {
            if (listener != null) {
                listener.success(data);
            }
        } else {
            if (listener != null) {
                listener.fail(message);
            }
        }
        return true;
    }

    @Override
    public boolean onRequestFailed(String errorMessage) {
        if (listener != null) {
            listener.fail(errorMessage);
        }
        return true;
    }

    @Override
    public void onRequestSuccess(Object obj) {
        if (listener != null) {
            listener.success(obj);
        }
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws Exception {
        if (responseCode == keyCodeSuccess) {
            // Example: a body with canCompletedTask 2 yields 2; a body without that key, or with a
            // value not convertible to a number, yields -1. The int is boxed because the method
            // returns Object.
            return jsonObject.optInt("canCompletedTask",-1);
        }
        // A failed code also yields -1 rather than null, so callers see the same value in both
        // cases.
        return -1;
    }
}
