package com.welvodor.breader.bookshelf.download;

import com.welvodor.breader.commonlib.advertisement.config.SplashAdConfigManager;

/**
 * Where simple downloads such as the splash pictures are kept: the folder and file name that
 * SplashAdConfigManager downloads them to, so a picture can be checked before it is shown.
 */
public class SimpleDownLoadService {

    /** The download folder, ending with "/". */
    public static String getDownloadLocalPath() {
        return SplashAdConfigManager.AD_PIC_DOWNLOAD_PATH;
    }

    /** The local file name of the file downloaded from url: the last segment of the URL. */
    public static String getDownloadFilename(String url) {
        return SplashAdConfigManager.getDownloadFilename(url);
    }
}
