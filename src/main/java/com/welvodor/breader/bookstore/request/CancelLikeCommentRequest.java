package com.welvodor.breader.bookstore.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Takes back the current user's like of a comment.
 */
public class CancelLikeCommentRequest extends BaseRequest {
    public CancelLikeCommentRequest(Activity activity, String commentId, DataCallback listener) {
        super(activity, listener);
        Map<String, String> params = new HashMap<>();
        params.put("commentId", commentId);
        onStartTaskPost(AppConfig.getApiHost() + "/api/comment/cancelLike", params, "");
    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object object) {
        // Only 100 is success; any other code goes to fail() with the server's message.
        if (responseCode == 100) {
            if (listener != null) {
                listener.success(object);
            }
        } else if (listener != null) {
            listener.fail(msg);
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
    public Object onParserData(JSONObject data) throws Exception {
        return data;
    }

    @Override
    public boolean onRequestFailed(String msg) {
        if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }
}
