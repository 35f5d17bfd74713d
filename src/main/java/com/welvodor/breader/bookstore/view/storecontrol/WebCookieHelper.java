package com.welvodor.breader.bookstore.view.storecontrol;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.UserManager;

/**
 * Gives the task pages the signed-in user: the session and user id as cookies of the task host.
 */
public class WebCookieHelper {

    public static void syncCookie() {
        String url = PreferenceUtils.getPreferences(AppConfig.sTaskApiHost, null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "session=" + UserManager.getSession());
        cookieManager.setCookie(url, "userId=" + UserManager.getInstance().getUserId());
        cookieManager.flush();
    }
}
