/*
 * Fetches the task list for a module type and maps it to a TaskListModel. It is the only request
 * here that overrides onParserTask: the raw reply text may first be decrypted, is then parsed into
 * a JSONObject, and the code and message are recorded before onParserData runs, which reads that
 * code to choose between a TaskListModel and null. Outcomes reach the inherited listener through
 * the same null-guarded callbacks as the other requests.
 */
package com.welvodor.breader.commonlib.task;

import android.text.TextUtils;

import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.TaskListModel;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class TaskListRequest extends BaseRequest {
    public TaskListRequest(int moduleType, DataCallback callback) {
        super(null,callback);
        String url = AppConfig.getApiHost() + "/task_api/task/list";
        Map<String, String> params = new HashMap<String, String>();
        // moduleType is sent as decimal text.
        params.put("moduleType",String.valueOf(moduleType));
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
    protected Object onParserTask(String obj) throws Exception {
            try {
                // Decryption happens only when the base class method says so; otherwise the text
                // is parsed as it arrived.
                if (decryptResponseByPublicKey()) {
                    obj = decryptByPublicKey(obj);
                }
                // Text that is not a JSON object makes this throw, and the catch below rethrows
                // the exception as is.
                JSONObject jsonObject = new JSONObject(obj);
                // optInt and optString give 0 and an empty string when the keys are absent, so a
                // missing code counts as success only if keyCodeSuccess is 0.
                responseCode = jsonObject.optInt(keyCode);
                responseMessage = jsonObject.optString(keyMessage);
                return onParserData(jsonObject);
            } catch (Exception e) {
                throw e;
            }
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
            String jsonString;
            if(jsonObject instanceof JSONObject) {
                jsonString = NBSJSONObjectInstrumentation.toString(jsonObject);
            } else {
                jsonString = jsonObject.toString();
            }
            // An empty serialization short-circuits to null.
            if (TextUtils.isEmpty(jsonString))
                return null;
            if(jsonObject instanceof JSONObject) {
                jsonString = NBSJSONObjectInstrumentation.toString(jsonObject);
            } else {
                jsonString = jsonObject.toString();
            }
            // The whole body, code and message included, is handed to Gson for TaskListModel.
            return GsonUtils.GsonToBean(jsonString, TaskListModel.class);
        }
        return null;
    }
}
