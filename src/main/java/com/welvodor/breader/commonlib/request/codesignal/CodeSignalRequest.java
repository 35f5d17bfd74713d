/*
 * Posts the given code to the code signal check path when constructed and maps the answer to
 * DataCallback calls. onParserData converts the data object to a CodeSignalModel with GsonUtils.
 * onHandleCode passes its object to success() for the success code and the message to fail()
 * otherwise, and a transport failure also reaches fail(). No state is kept between calls.
 */
package com.welvodor.breader.commonlib.request.codesignal;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.CodeSignalModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the server whether a code signal taken from the clipboard is known and whether its reward
 * was already claimed; answers a CodeSignalModel.
 */
public class CodeSignalRequest extends BaseRequest {

    public CodeSignalRequest(Activity activity, String code, DataCallback listener) {
        super(activity, listener);
        String url = AppConfig.getApiHost() + "/api/codeSignal/check";
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("code", code);
        // The request starts inside the constructor, so the listener must be ready before
        // construction.
        onStartTaskPost(url, paramMap, "");
    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object object) {
        // Only 100 is success; any other code goes to fail() with the server message.
        if (responseCode == keyCodeSuccess) {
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

    /**
     * Passes whatever result it gets to success() unchanged, as the success branch of onHandleCode
     * does.
     */
    @Override
    public void onRequestSuccess(Object dataObj) {
        if (listener != null) {
            listener.success(dataObj);
        }
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws Exception {
        return GsonUtils.GsonToBean(jsonObject.toString(), CodeSignalModel.class);
    }

    @Override
    public boolean onRequestFailed(String msg) {
        if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }
}
