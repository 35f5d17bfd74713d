/*
 * Fetches the splash ad setting for a screen position, waits up to a configured delay for it, and
 * keeps local copies of it. requestSplashAdConfig starts the request on a new thread and joins it
 * for at most SPLASH_AD_TOTAL_LOAD_DELAY ms. The response handler accepts only the first AdPosInfo
 * whose position matches. For ad types 2 and 5 it first downloads the picture and publishes the
 * info only if that download succeeds. Other types are published at once. Accepted info goes into
 * the shared mAdPosInfo and is saved as JSON in preferences, where getSplashAdInfo reads it back
 * and checkRemoveLocalSplashAdInfo clears it.
 */
package com.welvodor.breader.commonlib.advertisement.config;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.melrevia.common.AppContext;
import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.advert.AppStaticConfigManager;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashAdConfigManager {

    /**
     * Latest accepted ad info; volatile so a value written by the request handler is visible to
     * the thread that reads it after the join.
     */
    private volatile AdConfigModel.AdPosInfo mAdPosInfo;

    private final static int AD_REQUEST_SIZE = 1;

    public static final String AD_PIC_DOWNLOAD_PATH = CommonUtils.getRootPath() + "/breader/";

    /**
     * Read once when the class loads and used as the join timeout in milliseconds.
     */
    public final static long SPLASH_AD_TOTAL_LOAD_DELAY = AppStaticConfigManager.getInstance().getAdDataSplashFetchDelay();

    private static SplashAdConfigManager sInstance;

    private SplashAdConfigManager() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static SplashAdConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (SplashAdConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new SplashAdConfigManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Sends a request for one ad at the given position and, on success, filters the response down
     * to its first AdPosInfo and first item before storing anything.
     */
    private void requestSplashAd(int position) {
        final int adPosFinal = position;
        new AdConfigRequest(AdConfigManager.getSupportAdvertisers(), position, AD_REQUEST_SIZE, false, new DataCallback() {
            @Override
            public void success(Object obj) {
                AdConfigModel.AdPosInfo newAdPosInfo = null;
                AdConfigModel model = (AdConfigModel) obj;
                if (model == null) {
                    return;
                }
                if (model.adInfoList == null || model.adInfoList.isEmpty()) {
                    return;
                }
                newAdPosInfo = model.adInfoList.get(0);
                // A response for a different position is ignored, so mAdPosInfo keeps whatever it
                // held before.
                if (newAdPosInfo == null || newAdPosInfo.adPos != adPosFinal) {
                    return;
                }

                List<AdConfigModel.AdPosItem> list = newAdPosInfo.adList;
                if (list == null || list.isEmpty()) {
                    return;
                }
                AdConfigModel.AdPosItem item = list.get(0);
                if (item == null) {
                    return;
                }
                int type = item.adApiType;
                // Types 2 and 5 carry a picture that must be on disk first; for them the download
                // task saves the JSON itself, so nothing is written here.
                if (type == 2 || type == 5) {
                    String requestId = null;
                    if (item.reportInfo != null) {
                        requestId = (String) item.reportInfo.get("requestId");
                    }
                    // Starts as false and is read straight after downloadAdPic returns; any early
                    // return inside the task leaves it false, so mAdPosInfo stays unchanged.
                    DownloadResult downloadResult = new DownloadResult();
                    downloadResult.setFinished(false);
                    new DownloadSplashPicTask(downloadResult, newAdPosInfo).downloadAdPic();
                    Boolean finished = downloadResult.getFinished();
                    if (finished != null && finished == true) {
                        mAdPosInfo = newAdPosInfo;
                    }
                } else {
                    mAdPosInfo = newAdPosInfo;
                    // Written under the key that matches the position.
                    PreferenceUtils.setPreferences(getSplashAdKey(adPosFinal), GsonUtils.GsonString(newAdPosInfo));
                }
            }

            @Override
            public void fail(String msg) {
                // On failure the caller is handed null rather than an older result.
                mAdPosInfo = null;
            }
        }, true);
    }

    private void requestSplashAdConfig(final int position, final AdStateCallback adStateCallback) {
        final long startTime = System.currentTimeMillis();
        EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_REAL_REQUEST_ACTION");
        // The request runs off the calling thread so the join below can cap how long the caller
        // waits.
        Thread thread = new Thread(() -> {
            requestSplashAd(position);
        });
        thread.start();
        try {
            // If the timeout passes first, execution continues with whatever mAdPosInfo holds now,
            // which may be null or the result of an earlier request; an interrupt is printed and
            // also ends the wait.
            thread.join(SPLASH_AD_TOTAL_LOAD_DELAY);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // With a null callback, as from cacheSplashAd, the caller still blocks up to the delay but
        // nothing is reported; the success event is logged with the elapsed ms whatever mAdPosInfo
        // holds.
        if (adStateCallback != null) {
            long time = System.currentTimeMillis() - startTime;
            EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_REAL_REQUEST_SUCCESS_ACTION", "cost", String.valueOf(time));
            adStateCallback.onAdLoadFinish(mAdPosInfo);
        }
    }

    /**
     * Runs synchronously, so the calling thread blocks for up to SPLASH_AD_TOTAL_LOAD_DELAY ms.
     */
    public void cacheSplashAd(int position) {
        requestSplashAdConfig(position, null);
    }

    /**
     * With no stored info or no first item, it requests a fresh ad and returns. A stored type 2 or
     * 5 entry is deleted without a new request. Any other stored type is kept.
     */
    public void checkRemoveLocalSplashAdInfo(int position) {
        AdConfigModel.AdPosInfo splashInfo = getInstance().getSplashAdInfo(position);
        if (null == splashInfo) {
            getInstance().cacheSplashAd(position);
            return;
        }
        AdConfigModel.AdPosItem item = splashInfo.getFirstAdPosItem();
        if (null == item) {
            getInstance().cacheSplashAd(position);
            return;
        }
        int type = item.adApiType;
        if (type == 2 || type == 5) {
            PreferenceUtils.removeByKey(getSplashAdKey(position));
        }
    }

    public void fetchSplashAd(int position, final AdStateCallback adStateCallback) {
        requestSplashAdConfig(position, adStateCallback);
    }


    /**
     * Only positions 1 and 46 have stored entries; any other position, or an empty stored string,
     * yields null.
     */
    @Nullable
    public AdConfigModel.AdPosInfo getSplashAdInfo(int position) {
        String adInfoStr = null;
        if (position == 1) {
            adInfoStr = PreferenceUtils.getPreferences("KEY_SPLASH_AD_INFO");
        } else if (position == 46) {
            adInfoStr = PreferenceUtils.getPreferences("KEY_FOREGROUND_SPLASH_AD_INFO");
        }
        if (!TextUtils.isEmpty(adInfoStr)) {
            return GsonUtils.GsonToBean(adInfoStr, AdConfigModel.AdPosInfo.class);
        }
        return null;
    }

    /**
     * Every position except 46 maps to the key read for position 1, so a position-3 ad would be
     * saved where getSplashAdInfo(1) finds it.
     */
    private static String getSplashAdKey(int position) {
        return position == 46 ? "KEY_FOREGROUND_SPLASH_AD_INFO" : "KEY_SPLASH_AD_INFO";
    }

    /**
     * Keeps the text after the last slash: "a/b/pic.jpg" gives "pic.jpg"; with no slash
     * lastIndexOf is -1, so the whole string is returned.
     */
    public static String getDownloadFilename(String url) {
        return url.substring(url.lastIndexOf("/")+1,url.length());
    }

    /**
     * uri 本地存储路径
     */
    public static String getDownloadLocalPathAndName(String url) {
        String fileName = getDownloadFilename(url);
        // Same directory as AD_PIC_DOWNLOAD_PATH, so the result matches the file
        // SplashAdDownLoadTask writes for the same url.
        String path = CommonUtils.getRootPath() + "/breader/";
        return path + fileName;
    }

    public AdConfigModel.AdPosInfo getAdPosInfo() {
        return mAdPosInfo;
    }

    @NBSInstrumented
    private static class SplashAdDownLoadTask {

        private final String mDownloadUrl;
        private final String mFileName;

        public SplashAdDownLoadTask(String url, String fileName) {
            mDownloadUrl = url;
            mFileName = fileName;
        }

        /**
         * Streams the url body into a file named mFileName; returns true only when the copy
         * reaches end of stream, and false on any exception, including a timeout after 3000 ms.
         */
        public boolean execute() {
            boolean result = false;
            InputStream in = null;
            OutputStream out = null;
            try {

                long downloadBeginTime = System.currentTimeMillis();
                URL url = new URL(mDownloadUrl);
                URLConnection connection = NBSInstrumentation.openConnection(url.openConnection());
                HttpURLConnection httpConnection = (HttpURLConnection) connection;
                httpConnection.setRequestMethod("GET");
                httpConnection.setRequestProperty("Charset", "UTF-8");
                connection.setReadTimeout(3000);
                connection.setConnectTimeout(3000);
                connection.setRequestProperty("User-Agent", CommonUtils.getDeviceUserAgent());
                connection.setRequestProperty("Connection", "keep-alive");
                connection.setRequestProperty("Accept-Encoding", "gzip");

                httpConnection.connect();
                int contentLength = httpConnection.getContentLength();
                Map<String, Object> map = new HashMap<>();
                map.put("downloadLength", String.valueOf(contentLength));
                map.put("downloadUrl", mDownloadUrl);
                EventTracker.onEvent(AppContext.globalContext,"API_ZK_AD_DOWNLOAD_PIC_LENGTH");
                in = new BufferedInputStream(httpConnection.getInputStream());
                File file = new File(AD_PIC_DOWNLOAD_PATH, mFileName);
                // Creates the download directory on first use so the FileOutputStream can open the
                // file.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                out = new FileOutputStream(file);
                byte[] buf = new byte[5*1024];
                int len = 0;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output close.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            return result;
        }
    }

    /**
     * Mutable holder that lets DownloadSplashPicTask pass its success flag back to the caller
     * after the synchronous download.
     */
    private static class DownloadResult {
        private Boolean finished;

        public Boolean getFinished() {
            return finished;
        }

        public void setFinished(Boolean finished) {
            this.finished = finished;
        }
    }

    private static class DownloadSplashPicTask {
        private DownloadResult downloadResult;
        private AdConfigModel.AdPosInfo adPosInfo;

        public DownloadSplashPicTask(DownloadResult downloadResult, AdConfigModel.AdPosInfo adPosInfo) {
            this.downloadResult = downloadResult;
            this.adPosInfo = adPosInfo;
        }

        /**
         * Picks the picture url by type: opAdInfo.pic for type 5, adApiResult.picUrl for type 2.
         * Any other type, or a missing url, returns before downloading, saving, or setting the
         * result. Relies on the caller having checked that adList is non-empty.
         */
        public void downloadAdPic() {
            String uri = null;
            AdConfigModel.AdPosItem item = adPosInfo.adList.get(0);
            if (item == null) {
                return;
            }
            AdConfigModel.AdApiResult apiAdInfo = null;
            AdConfigModel.OpAdInfo opAdInfo = null;
            int apiType = item.adApiType;
            if (apiType == 5) {
                opAdInfo = item.opAdInfo;
                if (opAdInfo == null) {
                    return;
                }
                uri = opAdInfo.pic;
                if (TextUtils.isEmpty(uri)) {
                    return;
                }
            } else if (apiType == 2) {
                apiAdInfo = item.adApiResult;
                if (apiAdInfo == null) {
                    return;
                }
                uri = apiAdInfo.picUrl;
            }
            if (TextUtils.isEmpty(uri)) {
                return;
            }
            String fileName = SplashAdConfigManager.getDownloadFilename(uri);
            SplashAdDownLoadTask task = new SplashAdDownLoadTask(uri, fileName);
            boolean result = task.execute();
            // The local timestamp is stamped whether or not the download succeeded.
            int type = item.adApiType;
            if (type == 5) {
                opAdInfo.effectiveTime = CommonUtils.getCurrentTimeMillis();
            } else if (type == 2) {
                apiAdInfo.localApiAdDownloadTime = CommonUtils.getCurrentTimeMillis();
            }
            downloadResult.setFinished(result);
            // The JSON is saved even when result is false, so getSplashAdInfo can return info that
            // was never published to mAdPosInfo.
            PreferenceUtils.setPreferences(getSplashAdKey(adPosInfo.adPos), GsonUtils.GsonString(adPosInfo));
        }

    }

    /**
     * Receives null when nothing was loaded in time or the last request failed.
     */
    public interface AdStateCallback {
        void onAdLoadFinish(@Nullable AdConfigModel.AdPosInfo adPosInfo);
    }
}
