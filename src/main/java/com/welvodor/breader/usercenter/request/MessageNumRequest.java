package com.welvodor.breader.usercenter.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.request.JsonRequest;
import com.welvodor.breader.usercenter.model.MessageNumBean;

import org.json.JSONObject;

/**
 * Asks for the user's unread message count (a MessageNumBean).
 */
public class MessageNumRequest extends JsonRequest {

    public MessageNumRequest(Activity activity, DataCallback listener) {
        super(activity, listener);
        post("/api/message/unreadNum");
    }

    @Override
    public Object onParserData(JSONObject jsonObject) {
        return responseCode == keyCodeSuccess ? GsonUtils.GsonToBean(jsonObject.toString(), MessageNumBean.class) : null;
    }
}
