/*
 * Posts a book id and chapter number to the mission chapter-info endpoint as soon as the object is
 * constructed, then turns a successful reply into a TaskBookViewModel. The base class drives the
 * rest: onParserData builds the result from the parsed body, and the outcome reaches the inherited
 * listener through onHandleCode, onRequestSuccess or onRequestFailed, each of which checks the
 * listener for null first.
 */
package com.welvodor.breader.commonlib.task;

import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.TaskBookViewModel;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class ReadChapterInfoRequest extends BaseRequest {
    public ReadChapterInfoRequest(String bookId, String chapterNum, DataCallback callback) {
        // The first super argument is null here; of all these request classes, only one
        // constructor, in TaskFinishRequest, passes an Activity instead.
        super(null,callback);
        String url = AppConfig.getApiHost() + "/api/mission/getReadChapterInfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("bookId",bookId);
        params.put("chapterNum",chapterNum);
        // The request is issued from inside the constructor, so building the object is what sends
        // it; the third argument is null, while ReadChapterRewardRequest sends the same two
        // parameters with a text.
        onStartTaskPost(url, params,null);
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int errorCode, String message, Object data) {
        // A non-success code goes to fail with the server message only, so the data argument is
        // dropped; both branches return true.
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
        // Any code other than keyCodeSuccess yields null; responseCode is read here, so it must
        // already be set when this runs.
        if (responseCode == keyCodeSuccess) {
            String jsonString;
            // Because of the declared parameter type, this check holds for every non-null
            // argument, so the instrumented toString is the path taken.
            if(jsonObject instanceof JSONObject) {
                jsonString = NBSJSONObjectInstrumentation.toString(jsonObject);
            } else {
                jsonString = jsonObject.toString();
            }
            // The whole response object, not one field of it, is serialized back to text and
            // mapped by Gson.
            return GsonUtils.GsonToBean(jsonString, TaskBookViewModel.class);
        }
        return null;
    }
}
