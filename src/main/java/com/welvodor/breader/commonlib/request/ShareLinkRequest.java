/*
 * Fetches a share link by POST with no parameters and hands the link string, not a model, to the
 * DataCallback. The constructor passes no Activity to the base class and starts the request right
 * away.
 */
package com.welvodor.breader.commonlib.request;

import android.text.TextUtils;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class ShareLinkRequest extends BaseRequest {
    public ShareLinkRequest(DataCallback listener) {
        super(null, listener);
        String url = AppConfig.getApiHost() + "/task_api/task/share/getShareLink";
        HashMap<String, String> map = new HashMap<String, String>();
        onStartTaskPost(url, map, null);
    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object object) {
        // Both keyCodeSuccess and a code of 0 are treated as success, and any other code goes to
        // fail with the message.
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
        if (TextUtils.isEmpty(jsonObject.toString())) {
            return null;
        }
        // optString yields an empty string rather than null when the reply has no link field, so a
        // listener may receive an empty link as a successful result.
        return jsonObject.optString("link");
    }
}
