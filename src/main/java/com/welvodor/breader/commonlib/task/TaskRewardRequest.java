/*
 * Posts a task id to the reward endpoint as soon as it is constructed. onParserData returns null
 * for every response, so the body is never turned into a model here; success and failure still
 * reach the inherited listener through the null-guarded callbacks.
 */
package com.welvodor.breader.commonlib.task;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;

public class TaskRewardRequest extends BaseRequest {
    public TaskRewardRequest(int taskId, DataCallback callback) {
        super(null,callback);
        String url = AppConfig.getApiHost() + "/task_api/task/reward";
        Map<String, String> params = new HashMap<String, String>();
        // Sends the task id as decimal text, for example 7 becomes "7".
        params.put("taskId",String.valueOf(taskId));
        onStartTaskPost(url, params, null);
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int errorCode, String message, Object data) {
        // Both branches return true; on failure only the message is forwarded.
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
        // The response is not inspected, whatever its code.
        return null;
    }
}
