package com.welvodor.breader.commonlib.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.melrevia.common.utils.PreferenceUtils;

/**
 * The unread-message number on the app's launcher icon. Only Huawei and Honor launchers take it
 * (through their badge provider); the count is kept in the preferences so each push adds one.
 */
public class BadgeNumberManager {

    private static final String KEY_BADGE_NUM = "KEY_LAUNCHER_BADGE_NUM";
    private static final Uri HUAWEI_BADGE_URI = Uri.parse("content://com.huawei.android.launcher.settings/badge/");

    /** Adds one to the stored count and shows it on the icon; called when a push message arrives. */
    public static void setLauncherNum(Context context) {
        int num = PreferenceUtils.getPreferences(KEY_BADGE_NUM, 0) + 1;
        showHuaWeiBageNum(context, num);
    }

    /** Stores num and shows it on a Huawei launcher icon; 0 clears the badge. */
    public static void showHuaWeiBageNum(Context context, int num) {
        PreferenceUtils.setPreferences(KEY_BADGE_NUM, num);
        if (context == null || !isHuawei()) {
            return;
        }
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ComponentName component = launchIntent == null ? null : launchIntent.getComponent();
            if (component == null) {
                return;
            }
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", component.getClassName());
            extra.putInt("badgenumber", num);
            context.getContentResolver().call(HUAWEI_BADGE_URI, "change_badge", null, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isHuawei() {
        String manufacturer = Build.MANUFACTURER;
        return "huawei".equalsIgnoreCase(manufacturer) || "honor".equalsIgnoreCase(manufacturer);
    }
}
