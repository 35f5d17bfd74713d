/*
 * Posts a book id and chapter number to the mission readChapter endpoint at construction time and
 * maps a successful reply to a TaskBookViewModel, the same model and parameter names
 * ReadChapterInfoRequest uses for its chapter-info call. Results flow back through the inherited
 * listener: data through onRequestSuccess or onHandleCode, errors through fail, each guarded
 * against a null listener.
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
public class ReadChapterRewardRequest extends BaseRequest {
    public ReadChapterRewardRequest(String id, String chapterNum, DataCallback callback) {
        super(null,callback);
        String url = AppConfig.getApiHost() + "/api/mission/readChapter";
        Map<String, String> params = new HashMap<String, String>();
        // The id argument is sent under the key "bookId".
        params.put("bookId",id);
        params.put("chapterNum",chapterNum);
        // Unlike the chapter-info request, a non-null text is passed as the third argument; it
        // reads as a note that coins are being fetched.
        onStartTaskPost(url, params, "正在获取金币...");
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int errorCode, String message, Object data) {
        // Both branches return true; on failure only the server message is forwarded.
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
        // Non-success codes return null; on success the entire response object, serialized back to
        // text, is converted by Gson.
        if (responseCode == keyCodeSuccess) {
            String jsonString;
            if(jsonObject instanceof JSONObject) {
                jsonString = NBSJSONObjectInstrumentation.toString(jsonObject);
            } else {
                jsonString = jsonObject.toString();
            }
            return GsonUtils.GsonToBean(jsonString, TaskBookViewModel.class);
        }
        return null;
    }
}
