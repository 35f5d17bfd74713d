package com.welvodor.breader.commonlib.adhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;

import java.io.File;

/**
 * Helpers for advertised apps: whether one is installed, opening it or a deep link, and
 * installing a downloaded APK.
 */
public class ApkUtils {

    /** Whether the app with this package is installed; false for an empty package. */
    public static boolean isAppInstall(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Context ctx = context != null ? context : AppContext.globalContext;
        try {
            return ctx.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether some installed app handles the deep link. */
    public static boolean canOpenDeeplink(Activity activity, String deeplink) {
        if (activity == null || TextUtils.isEmpty(deeplink)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
            return intent.resolveActivity(activity.getPackageManager()) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens the deep link; nothing happens when no app handles it. */
    public static void openDeeplink(Activity activity, String deeplink) {
        if (activity == null || TextUtils.isEmpty(deeplink)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Starts the installed app's launcher activity. */
    public static void openApp(Activity activity, String packageName) {
        if (activity == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                CommonUtils.showToast("open fail", false);
                return;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens the system installer for the APK, if it exists. */
    public static void installApk(Activity activity, File apkFile) {
        if (activity == null || apkFile == null || !apkFile.exists()) {
            return;
        }
        CommonUtils.installApk(activity, apkFile.getPath());
    }

    /** The package the APK file holds, or null when it can't be read. */
    public static String getPackageNameForApk(Context context, File apkFile) {
        if (context == null || apkFile == null || !apkFile.exists()) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkFile.getPath(), 0);
            return info != null ? info.packageName : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The file name a download is stored under: the URL's last path segment without its query,
     * e.g. "game.apk" for "http://host/d/game.apk?ch=1"; the URL's MD5 when that is empty.
     */
    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (TextUtils.isEmpty(name)) {
            name = CommonUtils.getMD5Str(url);
        }
        return name;
    }
}
