package com.welvodor.breader.commonlib.request.register;

import android.app.Activity;
import android.text.TextUtils;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.model.UserInfo;
import com.welvodor.breader.commonlib.model.newuser.UserAutoRegister;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers a new visitor after the gender choice: the server creates the user for this device
 * and answers its visitor id, session and profile, which are stored before the callback runs.
 */
public class UserRegisterRequest extends BaseRequest {

    /** When true, the server makes a new user even if this device already has one. */
    public static boolean mForceReset;

    /**
     * @param sourceType the gender chosen: 1 male, 0 female
     * @param smId       the device id
     * @param channel    the channel the app was installed from
     */
    public UserRegisterRequest(Activity activity, int sourceType, String smId, String channel, DataCallback listener) {
        super(activity, listener);
        requestAdvancedEncrypt();
        String url = AppConfig.getApiHost() + "/api/user/autoRegister";
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sourceType", String.valueOf(sourceType));
        paramMap.put("smId", smId == null ? "" : smId);
        paramMap.put("channel", channel == null ? "" : channel);
        paramMap.put("forceReset", mForceReset ? "1" : "0");
        onStartTaskPost(url, paramMap, "");
    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object object) {
        // Only 100 is success; any other code goes to fail() with the server message.
        if (responseCode == keyCodeSuccess && object != null) {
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
    public Object onParserData(JSONObject jsonObject) throws Exception {
        // Without a visitor id the user was not made: null, which the code check turns into fail().
        String visitorId = jsonObject.optString("visitorId");
        if (TextUtils.isEmpty(visitorId)) {
            return null;
        }
        UserManager.setVisitorId(visitorId);
        UserManager.setSession(jsonObject.optString("sessionKey"));
        JSONObject userJson = jsonObject.optJSONObject("userInfo");
        if (userJson != null) {
            UserInfo userInfo = GsonUtils.GsonToBean(userJson.toString(), UserInfo.class);
            if (!TextUtils.isEmpty(userInfo.userId)) {
                PreferenceUtils.setPreferences("KEY_USER_ID", userInfo.userId);
                UserManager.getInstance().sendSignInEvent(userInfo.userId);
            }
            UserManager.getInstance().saveUser(userInfo);
        }
        UserAutoRegister register = new UserAutoRegister();
        register.inCheckStatus = jsonObject.optBoolean("inCheckStatus", false);
        return register;
    }

    @Override
    public boolean onRequestFailed(String msg) {
        if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }
}
