/*
 * Keeps one process-wide copy of the signed-in user's profile and the session and visitor keys.
 * The profile is stored as Base64-encoded JSON under the user_info key of the USERINFO preferences
 * and cached in memory. It is reloaded whenever the cache is null or has an empty username. Login
 * status combines a non-empty phone number from the profile with a non-empty session key kept
 * separately through PreferenceUtils. Sign-in and sign-out are also reported to the two analytics
 * SDKs.
 */
package com.welvodor.breader.commonlib.external;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.Base64Codec;
import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.welvodor.breader.commonlib.log.sensordatalog.BKSensorDataApi;
import com.welvodor.breader.commonlib.log.sensordatalog.CommonDataCenter;
import com.welvodor.breader.commonlib.model.CommonLogData;
import com.welvodor.breader.commonlib.model.UserInfo;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.analytics.MobclickAgent;

@NBSInstrumented
public class UserManager {

    private static UserManager instance = null;
    /**
     * 本地存储的KEY名
     */
    private String prefsName = "USERINFO";
    private String charset = "utf-8";
    private UserInfo userInfo = null;

    private UserManager() {
    }

    /**
     * Lazily creates the single instance, checking again inside the class lock so two threads
     * racing here still create only one.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reverses saveUserInfoToPrefs: Base64-decodes the stored string, reads it as UTF-8 JSON and
     * maps it to UserInfo. Any decode or parse exception yields an empty UserInfo instead.
     */
    private UserInfo loadUserInfo() {
        SharedPreferences settings = AppContext.globalContext.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        try {
            String userInfo = settings.getString("user_info", "");
            return GsonUtils.GsonToBean(new String(Base64Codec.decode(userInfo.getBytes()), charset), UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new UserInfo();
    }

    public static void removeSession() {
        PreferenceUtils.removeByKey("sessionKey");
    }

    public static String getSession() {
        return PreferenceUtils.getPreferences("sessionKey");
    }

    public static void setSession(String sessionKey) {
        PreferenceUtils.setPreferences("sessionKey", sessionKey);
    }

    public static void setVisitorId(String guestName) {
        PreferenceUtils.setPreferences("guestName", guestName);
    }

    public static String getVisitorId() {
        return PreferenceUtils.getPreferences("guestName");
    }


    public boolean isMonthVipUser() {
        UserInfo userInfo = getUserInfo();
        if (userInfo == null) return false;
        UserInfo.VipInfo vipInfo = userInfo.vipInfo;
        if (vipInfo == null) return false;
        return vipInfo.isVip == 1;
    }

    /**
     * 保存用户信息
     *
     * @param userInfo 用户信息
     */
    public void saveUser(UserInfo userInfo) {
        // Storage is written before the cache, so an exception while writing leaves the previous
        // cached user in place; AppConfigManager is then re-initialised for the new user.
        try {
            saveUserInfoToPrefs(userInfo);
            this.userInfo = userInfo;
            AppConfigManager.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the cached object changes; nothing is written to storage here.
     */
    public void clearPhoneNum() {
        UserInfo user = getUserInfo();
        if (user == null) return;
        user.setPhoneNum("");
    }

    public void sendSignInEvent(@NonNull String userId) {
        // Empty ids are ignored so analytics never get a blank sign-in.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        MobclickAgent.onProfileSignIn(userId);
        BKSensorDataApi.login(userId);
    }

    public void sendSignOffEvent() {
        MobclickAgent.onProfileSignOff();
        BKSensorDataApi.logout();
    }

    /**
     * Prefers the stored user id and falls back to the id from the common log data when the
     * profile has none.
     */
    public void updateLogUserId() {
        String uid = getUserId();
        if (!TextUtils.isEmpty(uid)) {
            sendSignInEvent(uid);
        } else {
            CommonLogData commonData = CommonDataCenter.getInstance().getCommonData();
            if (commonData != null) {
                sendSignInEvent(commonData.userId);
            }
        }
    }

    public void clearUserInfo() {
        // An empty profile is stored; because its username is empty, the next getUserInfo reloads
        // from storage.
        saveUser(new UserInfo());
    }

    @Nullable
    public String getUserId() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null ? null : userInfo.userId;
    }

    @Nullable
    public String getUserSex() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null ? null : userInfo.getSex();
    }

    /**
     * 用户是否登录
     *
     * @return 用户是否登录
     **/
    public boolean isUserLogin() {
        // A profile with a phone number still counts as logged out once the session key has been
        // removed.
        UserInfo user = getUserInfo();
        if (user == null) return false;
        String phoneNum = user.getPhoneNum();
        String session = getSession();
        boolean isPhoneNumEmpty = TextUtils.isEmpty(phoneNum);
        boolean isSessionKeyEmpty = TextUtils.isEmpty(session);
        return !isPhoneNumEmpty && !isSessionKeyEmpty;
    }

    /**
     * 用户同意了隐私政策
     *
     * @return 是否同意隐私政策
     */
    public boolean hasUserAgreedLicense() {
        return PreferenceUtils.getPreferences("PREF_KEY_PERMISSION_DIALOG_SHOWN", false);
    }

    /**
     * get user info
     *
     * @return user info
     */
    public UserInfo getUserInfo() {
        // A cached profile without a username is treated as not loaded, so each call then reads
        // storage again until a named user is saved.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUsername())) {
            userInfo = loadUserInfo();
        }
        return userInfo;
    }

    private UserInfo saveUserInfoToPrefs(UserInfo userInfo) {
        Gson gson = new Gson();
        String strJson = NBSGsonInstrumentation.toJson(gson, userInfo);
        SharedPreferences settings = AppContext.globalContext.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        try {
            editor.putString("user_info", new String(Base64Codec.encode(strJson.getBytes()),
                    charset));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commit writes synchronously and runs even when encoding failed, in which case the stored
        // value is left unchanged.
        editor.commit();
        // The return value is always null; callers use this method only for its side effect.
        return null;
    }
}
