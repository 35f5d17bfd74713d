/*
 * Fetches the wallet user info by POST with an empty parameter map and turns the reply into a
 * WalletUserInfo. Like UserInfoRequest, it calls requestAdvancedEncrypt before starting and passes
 * no Activity to the base class. It builds its own Gson instance instead of using GsonUtils, and
 * it counts both keyCodeSuccess and a code of 0 as success.
 */
package com.welvodor.breader.commonlib.request;

import com.google.gson.Gson;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.WalletUserInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包用户信息请求
 */
public class WalletUserInfoRequest extends BaseRequest {
    public WalletUserInfoRequest(DataCallback listener) {
        super(null, listener);
        requestAdvancedEncrypt();
        String url = AppConfig.getApiHost() + "/api/task/v1/wallet/user/info";
        HashMap<String, String> paramMap = new HashMap<>();
        onStartTaskPost(url, paramMap, "");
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
    public boolean onHandleCode(int responseCode, String msg, Object object) {
        if (responseCode == keyCodeSuccess || responseCode == 0) {
            //请求成功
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
    public Object onParserData(JSONObject jsonObject) throws JSONException {
        try {
            // Parsing is gated on the inherited responseCode field, so any other code, or any
            // exception from Gson, leads to null.
            if (responseCode == keyCodeSuccess || responseCode == 0) {
                return new Gson().fromJson(jsonObject.toString(), WalletUserInfo.class);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Failures reported here go to fail with the given text, and the method returns true whether
     * or not a listener exists.
     */
    @Override
    public boolean onRequestFailed(String err) {
        if (listener != null) {
            listener.fail(err);
        }
        return true;
    }
}
