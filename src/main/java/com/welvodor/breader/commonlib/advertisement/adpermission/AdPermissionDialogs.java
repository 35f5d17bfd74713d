package com.welvodor.breader.commonlib.advertisement.adpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;

import com.welvodor.breader.commonlib.R;

/**
 * The permission list and the privacy policy of an app a download ad offers, each shown in a
 * dialog that loads the ad's page.
 */
public class AdPermissionDialogs {

    public static void showApkPermissionDialog(Activity activity, String url) {
        show(activity, R.string.ad_permission_title, url);
    }

    public static void showApkPrivacyDialog(Activity activity, String url) {
        show(activity, R.string.ad_privacy_title, url);
    }

    private static void show(Activity activity, int title, String url) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        WebView webView = new WebView(activity);
        webView.loadUrl(url);
        new AlertDialog.Builder(activity).setTitle(title).setView(webView)
                .setPositiveButton(R.string.reader_dialog_close, null).show();
    }
}
