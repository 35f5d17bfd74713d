/*
 * Queries the getTaskStatus endpoint for one task, optionally scoped to a book, and maps a
 * successful reply to a TaskStatusModel. Both constructors send the request themselves;
 * onParserData does the conversion and the null-guarded listener callbacks deliver it.
 * TaskCompletableCountRequest uses the same endpoint but sends "type" instead of "taskId" and
 * reads a single count.
 */
package com.welvodor.breader.commonlib.task;

import android.text.TextUtils;

import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.TaskStatusModel;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class TaskStatusRequest extends BaseRequest {
    public TaskStatusRequest(int taskId, DataCallback callback) {
        super(null,callback);
        String url = AppConfig.getApiHost() + "/task_api/task/getTaskStatus";
        Map<String, String> params = new HashMap<String, String>();
        params.put("taskId",String.valueOf(taskId));
        // The third argument is an empty string here and in the other constructor, as in
        // TaskListRequest and TaskCompletableCountRequest.
        onStartTaskPost(url, params, "");
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int errorCode, String message, Object data) {
        // Every path returns true; a non-success code forwards just the message.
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
        // Anything but keyCodeSuccess returns null without touching the body.
        if (responseCode == keyCodeSuccess) {
            String jsonString;
            if(jsonObject instanceof JSONObject) {
                jsonString = NBSJSONObjectInstrumentation.toString(jsonObject);
            } else {
                jsonString = jsonObject.toString();
            }
            // An empty serialization short-circuits to null.
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }
            if(jsonObject instanceof JSONObject) {
                jsonString = NBSJSONObjectInstrumentation.toString(jsonObject);
            } else {
                jsonString = jsonObject.toString();
            }
            // Gson maps the top-level keys of the whole response onto TaskStatusModel.
            return GsonUtils.GsonToBean(jsonString, TaskStatusModel.class);
        }
        return null;
    }

    /**
     * Same request as the task-id-only constructor plus a "bookId" from the id argument; the value
     * goes into the map even when it is null.
     */
    public TaskStatusRequest(int taskId, String id,DataCallback callback) {
        super(null,callback);
        String url = AppConfig.getApiHost() + "/task_api/task/getTaskStatus";
        Map<String, String> params = new HashMap<String, String>();
        params.put("taskId",String.valueOf(taskId));
        params.put("bookId",id);
        onStartTaskPost(url, params, "");
    }
}
