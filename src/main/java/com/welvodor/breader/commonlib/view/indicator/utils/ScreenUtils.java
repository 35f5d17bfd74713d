package com.welvodor.breader.commonlib.view.indicator.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.melrevia.common.utils.CommonUtils;

import java.io.File;

/**
 * Screen sizes for the indicator and catalogue views, and where downloaded ad pictures (splash
 * pictures) are kept: the "breader" folder under the storage root (where PicDownloadTask saves
 * them), one file per URL named by its MD5.
 */
public class ScreenUtils {

    private static final String DOWNLOAD_DIR = "breader";

    /** The screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** dp to pixels, rounded. */
    public static int dipToPix(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /**
     * The local file name of a downloaded picture: the MD5 of its URL plus the URL's file
     * extension (".jpg", ".png", ...) when it has one; "" for an empty URL.
     */
    public static String getDownloadFilename(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String extension = "";
        String lastSegment = Uri.parse(url).getLastPathSegment();
        if (lastSegment != null) {
            int dot = lastSegment.lastIndexOf('.');
            if (dot >= 0 && dot < lastSegment.length() - 1) {
                extension = lastSegment.substring(dot);
            }
        }
        return CommonUtils.getMD5Str(url) + extension;
    }

    /** The folder of downloaded pictures, ending with "/"; made if missing. */
    public static String getDownloadLocalPath() {
        File dir = new File(CommonUtils.getRootPath(), DOWNLOAD_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** The full local path of the picture downloaded from url. */
    public static String getDownloadLocalPathAndName(String url) {
        return getDownloadLocalPath() + getDownloadFilename(url);
    }
}
