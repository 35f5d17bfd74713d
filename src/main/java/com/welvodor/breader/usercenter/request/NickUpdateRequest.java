package com.welvodor.breader.usercenter.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.request.JsonRequest;

/**
 * Saves the user's new nickname on the server.
 */
public class NickUpdateRequest extends JsonRequest {
    public NickUpdateRequest(Activity activity, String nickname, DataCallback listener) {
        super(activity, listener);
        params.put("nickname", nickname);
        post("/api/user/updateNickname");
    }
}
