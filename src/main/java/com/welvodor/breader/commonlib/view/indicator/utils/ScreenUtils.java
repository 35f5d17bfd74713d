package com.welvodor.breader.commonlib.view.indicator.utils;

import android.content.Context;
import android.text.TextUtils;

import com.welvodor.breader.commonlib.advertisement.config.SplashAdConfigManager;

/**
 * Screen sizes for the indicator and catalogue views, and where downloaded ad pictures (splash
 * pictures) are kept: the same folder and file names as SplashAdConfigManager uses.
 */
public class ScreenUtils {

    /** The screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** dp to pixels, rounded. */
    public static int dipToPix(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /** The local file name of a downloaded picture (the URL's last segment); "" for an empty URL. */
    public static String getDownloadFilename(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return SplashAdConfigManager.getDownloadFilename(url);
    }

    /** The folder of downloaded pictures, ending with "/". */
    public static String getDownloadLocalPath() {
        return SplashAdConfigManager.AD_PIC_DOWNLOAD_PATH;
    }

    /** The full local path of the picture downloaded from url. */
    public static String getDownloadLocalPathAndName(String url) {
        return getDownloadLocalPath() + getDownloadFilename(url);
    }
}
