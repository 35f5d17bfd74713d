package com.welvodor.breader.usercenter.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.request.JsonRequest;

/**
 * Saves the user's reading preference: sex 1 for the "man" books, 0 for the "girl" books.
 */
public class PreferenceUpdateRequest extends JsonRequest {
    public PreferenceUpdateRequest(Activity activity, int sex, DataCallback listener) {
        super(activity, listener);
        params.put("sex", String.valueOf(sex));
        post("/api/user/preference/update");
    }
}
