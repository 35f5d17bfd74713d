/*
 * Keeps cached splash ads in per-template FIFO queues, keyed by an int template id, and prepares a
 * fallback "bottoming" splash ad whose picture is downloaded ahead of time. getCacheSplashAd reads
 * the current template id from AppStaticConfigManager, takes the head of that template's queue,
 * drops it if it has expired, then advances the template and calls preloadSplashAd.
 * cacheSplashBottomingAd looks up an ad position and downloads its picture. On a successful
 * download the item is stored as JSON in preferences, and getCachedBottomingAd reads it back.
 */
package com.welvodor.breader.commonlib.advertisement.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.melrevia.common.network.listener.DownloadListener2;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedAd;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.request.PicDownloadTask;
import com.welvodor.breader.commonlib.view.indicator.utils.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 闪屏广告信息缓存类，按模板缓存闪屏广告，并预先下载闪屏兜底广告图片。
 */
public class SplashAdCache {

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static SplashAdCache instance;

    /**
     * Template id to queue of cached ads; an id with no entry has had no queue created yet.
     */
    private SparseArray<Queue<CachedAd>> cachedAds = new SparseArray<>();

    public SplashAdCache() {
        initCache();
    }


    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test, run while holding the lock on the AppConfigManager class object, stops two
     * threads that both passed the outer test from each creating one.
     */
    public static SplashAdCache getInstance() {
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (instance == null) {
                    instance = new SplashAdCache();
                }
            }
        }
        return instance;
    }


    private void initCache() {

    }


    public void setContext(Activity activity) {
        WeakReference<Activity> contextRef = new WeakReference<>(activity);
    }


    public void preloadSplashAd() {
    }


    /**
     * Returns null when no queue has been created for this id.
     */
    private Queue<CachedAd> getCacheQueue(int currentId) {
        return cachedAds.get(currentId);
    }


    private void createQueue(int currentId) {
        cachedAds.put(currentId, new LinkedList<>());
    }


    /**
     * Returns null in three cases: no queue exists, the queue is empty, or the polled ad has
     * expired. Example: the first call for template 3 only creates its queue and returns null; a
     * later call polls that empty queue, gets null, and still advances the template.
     */
    public SplashAd getCacheSplashAd() {
        int curTempl = AppStaticConfigManager.getInstance().getCurrentCacheSplashAd();
        Queue<CachedAd> queue = getCacheQueue(curTempl);

        // On this path the template is not advanced and no preload is started.
        if (queue == null) {
            createQueue(curTempl);
            return null;
        }

        // poll removes the head even when it turns out to be expired, so an expired ad is
        // discarded rather than kept for a retry.
        SplashAd result = (SplashAd) queue.poll();
        if (result != null && result.isExpired()) {
            result = null;
        }

        // Runs whether or not an ad was found.
        AppStaticConfigManager.getInstance().updateCacheSplashAd();
        preloadSplashAd();

        return result;
    }


    /**
     * Returns silently when ad position 124 has no available item.
     */
    public void cacheSplashBottomingAd() {
        AdConfigModel.AdPosItem adPosItem = AdConfigManager.getAvailableAdPosItemAndSupplement(124);
        if (adPosItem == null) {
            return;
        }
        downloadBottomingAdPic(adPosItem);
    }


    /**
     * Reads back the JSON written by the download success callback below.
     */
    public AdConfigModel.AdPosItem getCachedBottomingAd() {
        final String completeSplashBottomingADInfo = PreferenceUtils.getPreferences("KEY_SPLASH_BOTTOMING_AD_INFO");
        AdConfigModel.AdPosItem adPosItem = GsonUtils.GsonToBean(completeSplashBottomingADInfo,
                AdConfigModel.AdPosItem.class);
        return adPosItem;
    }


    /**
     * 下载图片
     */
    private void downloadBottomingAdPic(AdConfigModel.AdPosItem adPosItem) {

        // A missing ad info or an empty picture URL means nothing is downloaded or stored.
        AdConfigModel.OpAdInfo opAdInfo = adPosItem.opAdInfo;

        if (opAdInfo == null) {
            return;
        }

        final String userFlowHomePagePic = opAdInfo.pic;
        if (TextUtils.isEmpty(userFlowHomePagePic)) {
            return;
        }

        final String fileName = ScreenUtils.getDownloadFilename(userFlowHomePagePic);
        PicDownloadTask mUploadTask = new PicDownloadTask(userFlowHomePagePic, fileName, new DownloadListener2() {

            @Override
            public void uploadProgress(long progress, long max) {
            }

            @Override
            public void success(Object response) {
                // The time is stamped before serializing, so the stored JSON carries the moment
                // the download finished.
                opAdInfo.effectiveTime = CommonUtils.getCurrentTimeMillis();
                String objectString = GsonUtils.GsonString(adPosItem);
                PreferenceUtils.setPreferences("KEY_SPLASH_BOTTOMING_AD_INFO", objectString);
            }

            @Override
            public void fail(String errorMsg) {
                // Only the in-memory object changes here; nothing is written, so any previously
                // stored item stays in preferences.
                opAdInfo.effectiveTime = 0;
            }
        });
        mUploadTask.execute();
    }
}
