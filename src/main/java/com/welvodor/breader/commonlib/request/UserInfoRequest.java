/*
 * Fetches the current user's profile and, while parsing, stores it and detects an account change.
 * onParserData builds a UserInfo from the userInfo object and attaches vipInfo and
 * incentiveVideoInfo when they are present. It then compares the user id with the one kept in
 * preferences, and on a new id it saves that id, sends a sign-in event and posts a
 * UserInfoRefreshEvent. The user is then saved through UserManager and a refresh flag is set,
 * while the DataCallback hooks report the outcome.
 */
package com.welvodor.breader.commonlib.request;

import android.text.TextUtils;

import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.bus.UserInfoRefreshEvent;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.model.UserInfo;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoRequest extends BaseRequest {
    public UserInfoRequest(DataCallback listener) {
        super(null, listener);
        // requestAdvancedEncrypt runs before the request is started, as in WalletUserInfoRequest,
        // and the other requests here skip this step.
        requestAdvancedEncrypt();
        String url = AppConfig.getApiHost() + "/api/user/userInfo";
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
        if (responseCode == keyCodeSuccess) {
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
            if (null != jsonObject && !TextUtils.isEmpty(jsonObject.toString())) {
                UserInfo userInfo = null;
                JSONObject dataJson = jsonObject.optJSONObject("userInfo");
                // A reply without a userInfo object yields null and skips all the storing and
                // events below.
                if (dataJson == null) {
                    return userInfo;
                }
                userInfo = GsonUtils.GsonToBean(dataJson.toString(), UserInfo.class);

                //解析VIP信息
                JSONObject vipInfoJson = jsonObject.optJSONObject("vipInfo");
                if (vipInfoJson != null) {
                    userInfo.vipInfo = GsonUtils.GsonToBean(vipInfoJson.toString(), UserInfo.VipInfo.class);
                }

                //激励信息
                JSONObject incentiveVideoInfo = jsonObject.optJSONObject("incentiveVideoInfo");
                if (incentiveVideoInfo != null) {
                    userInfo.incentiveVideoInfo = GsonUtils.GsonToBean(incentiveVideoInfo.toString(), UserInfo.IncentiveVideoInfo.class);
                }

                // The stored id defaults to an empty string, so the first non-empty id seen counts
                // as a change. With a stored empty id and a reply of 42, the code stores 42, sends
                // the sign-in and posts the refresh event, while a later reply with 42 again does
                // none of that.
                String old_userId = PreferenceUtils.getPreferences("KEY_USER_ID", "");
                if (!TextUtils.isEmpty(userInfo.userId) && !old_userId.equals(userInfo.userId)) {
                    PreferenceUtils.setPreferences("KEY_USER_ID", userInfo.userId);
                    UserManager.getInstance().sendSignInEvent(userInfo.userId);
                    // Another account than the stored one: the pages refresh what is the user's.
                    EventBus.getDefault().post(new UserInfoRefreshEvent());
                }
                // Saving the user and setting the refresh flag happen for every parsed user,
                // whether or not the id changed.
                UserManager.getInstance().saveUser(userInfo);
                PreferenceUtils.setPreferences("KEY_REFRESH_USER_INFO", true);

                return userInfo;
            }
        } catch (Exception exception) {
            // Any exception while parsing or storing is printed and the method returns null, while
            // the preference writes made before the exception stay in place.
            exception.printStackTrace();
        }

        return null;
    }

    @Override
    public boolean onRequestFailed(String err) {
        if (listener != null) {
            listener.fail(err);
        }
        return true;
    }
}
