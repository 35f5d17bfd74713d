/*
 * Every constructor builds its own parameter map and issues the POST at once, so the overload
 * chosen decides what the server receives. A success reply is converted whole into a
 * TaskFinishInfo by onParserData, and the value or error text reaches the inherited listener
 * through onHandleCode, onRequestSuccess or onRequestFailed, all of which skip a null listener and
 * return true where a boolean is expected.
 */
package com.welvodor.breader.commonlib.task;

import android.app.Activity;
import android.text.TextUtils;

import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.TaskFinishInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reports a task as finished. The constructors share one endpoint and differ only in the
 * extra parameters sent with "taskId".
 */
@NBSInstrumented
public class TaskFinishRequest extends BaseRequest {
    public TaskFinishRequest(int taskId, DataCallback callback) {
        // Sends only the task id, as decimal text.
        super(null,callback);
        String url = AppConfig.getApiHost() + "/task_api/task/finish";
        Map<String, String> params = new HashMap<String, String>();
        params.put("taskId",String.valueOf(taskId));
        onStartTaskPost(url, params, null);
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int errorCode, String message, Object data) {
        // On a success code the data object is passed on unchanged; otherwise only the message
        // goes to fail.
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
        // Transport-level failures reach the listener the same way as error codes, through fail.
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
        // Non-success codes end with null before any serialization.
        if (responseCode == keyCodeSuccess) {
            String jsonString;
            if(jsonObject instanceof JSONObject) {
                jsonString = NBSJSONObjectInstrumentation.toString(jsonObject);
            } else {
                jsonString = jsonObject.toString();
            }
            // An empty serialized body yields null instead of a TaskFinishInfo.
            if (TextUtils.isEmpty(jsonString))
                return null;
            if(jsonObject instanceof JSONObject) {
                jsonString = NBSJSONObjectInstrumentation.toString(jsonObject);
            } else {
                jsonString = jsonObject.toString();
            }
            // Gson receives the whole response, so TaskFinishInfo fields are matched against the
            // top-level keys of the body.
            return GsonUtils.GsonToBean(jsonString, TaskFinishInfo.class);
        }
        return null;
    }

    /**
     * Sends a "bookId" taken from the id argument alongside the task id.
     */
    public TaskFinishRequest(int taskId, String id,DataCallback callback) {
        super(null,callback);
        String url = AppConfig.getApiHost() + "/task_api/task/finish";
        Map<String, String> params = new HashMap<String, String>();
        params.put("taskId",String.valueOf(taskId));
        params.put("bookId",id);
        onStartTaskPost(url, params, null);
    }
    /**
     * The argument order differs from the (int, String) overload: here the String comes first and
     * is sent as "level", which is what lets both overloads exist side by side.
     */
    public TaskFinishRequest(String level, int taskId,DataCallback callback) {
        super(null,callback);
        String url = AppConfig.getApiHost() + "/task_api/task/finish";
        Map<String, String> params = new HashMap<String, String>();
        params.put("taskId",String.valueOf(taskId));
        params.put("level",level);
        onStartTaskPost(url, params, null);
    }
    /**
     * Both chapter counts are sent as decimal text, for example readChapter 5 and
     * historyReadChapter 12 become "5" and "12".
     */
    public TaskFinishRequest(int taskId, int readChapter, int historyReadChapter,DataCallback callback) {
        super(null,callback);
        String url = AppConfig.getApiHost() + "/task_api/task/finish";
        Map<String, String> params = new HashMap<String, String>();
        params.put("taskId",String.valueOf(taskId));
        params.put("readChapter",String.valueOf(readChapter));
        params.put("historyReadChapter",String.valueOf(historyReadChapter));
        onStartTaskPost(url, params, null);
    }
    /**
     * Reports a task by its id as a string, from a screen.
     */
    public TaskFinishRequest(Activity activity, String taskId, DataCallback callback) {
        // The base class receives the Activity here, whereas every other constructor in these
        // classes passes null.
        super(activity, callback);
        String url = AppConfig.getApiHost() + "/task_api/task/finish";
        Map<String, String> params = new HashMap<String, String>();
        // The id is put in the map exactly as given, without the int-to-text conversion the other
        // overloads perform.
        params.put("taskId", taskId);
        onStartTaskPost(url, params, null);
    }
}
