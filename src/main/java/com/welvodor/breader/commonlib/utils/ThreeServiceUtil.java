package com.welvodor.breader.commonlib.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.model.UserInfo;

/**
 * The third-party customer-service chat: its configured address is opened with the user's id and
 * nickname added, so the agent knows who is asking.
 */
public class ThreeServiceUtil {

    /** The chat URL with userId and nickName query parameters for the current user (left out when unknown). */
    public static String getRealUrl(String chatUrl) {
        if (TextUtils.isEmpty(chatUrl)) {
            return chatUrl;
        }
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return chatUrl;
        }
        Uri.Builder builder = Uri.parse(chatUrl).buildUpon();
        if (!TextUtils.isEmpty(userInfo.userId)) {
            builder.appendQueryParameter("userId", userInfo.userId);
        }
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            builder.appendQueryParameter("nickName", userInfo.getNickname());
        }
        return builder.build().toString();
    }
}
