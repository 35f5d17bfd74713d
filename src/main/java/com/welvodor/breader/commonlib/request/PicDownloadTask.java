package com.welvodor.breader.commonlib.request;

import com.melrevia.common.network.listener.DownloadListener2;
import com.welvodor.breader.commonlib.advertisement.config.SplashAdConfigManager;
import com.welvodor.breader.commonlib.external.BaseRequest;

import java.io.File;

import org.json.JSONObject;

/**
 * Downloads an ad picture into the splash pictures' folder (SplashAdConfigManager's
 * AD_PIC_DOWNLOAD_PATH, where the splash screens look for it) under the given file name. The
 * listener gets the progress and the file, or the failure message (a partial file is then deleted).
 */
public class PicDownloadTask extends BaseRequest {

    private final String url;
    private final String filePath;

    public PicDownloadTask(String url, String fileName, DownloadListener2 listener) {
        super(null, null);
        this.url = url;
        this.filePath = SplashAdConfigManager.AD_PIC_DOWNLOAD_PATH + fileName;
        this.downloadListener = listener;
    }

    /** Starts the download in the background. */
    public void execute() {
        onStartAsyncTaskGetFile(url, filePath, null, downloadListener);
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object data) {
        // The downloader has already handed the file to the listener.
        return true;
    }

    @Override
    public boolean onRequestFailed(String msg) {
        new File(filePath).delete();
        if (downloadListener != null) {
            downloadListener.fail(msg);
        }
        return true;
    }

    @Override
    public void onRequestSuccess(Object data) {

    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws Exception {
        return null;
    }
}
