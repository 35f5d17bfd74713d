/*
 * Runs the full-screen splash ad screen. When the view is set up, it asks SplashAdConfigManager
 * for the ad for 46; if none comes back, it falls back to a locally cached one through
 * localAdFallback. showAd branches on adApiType: type 2 and type 5 items are image ads drawn by
 * SplashAdOverlay from an already downloaded file, and any other type is handed to AdManager to
 * attach an SDK view into adContainer once the container margin is tuned. A delayed finishRunnable
 * on the shared handler acts as a watchdog that closes the screen unless a shown overlay cancels
 * it, and finish() removes any pending one. Exposure, click, close and failure callbacks feed
 * several event trackers before the activity finishes.
 */
package com.welvodor.breader.commonlib.advertisement.splash;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.FileUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.advertisement.nativead.ApiNativeAd;
import com.welvodor.breader.commonlib.advertisement.nativead.ZkNativeAd;
import com.welvodor.breader.commonlib.ad.reward.AdApiReporter;
import com.welvodor.breader.commonlib.adops.callback.SplashAdEventListener;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.config.SplashAdConfigManager;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.external.BKBaseFragmentActivity;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.log.LogInfoHelper;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdClickEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdCloseEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdDataRequestEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdExposureEvent;
import com.welvodor.breader.commonlib.log.sensordatalog.BKAdClickContext;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventUtils;
import com.welvodor.breader.commonlib.view.indicator.utils.ScreenUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
/**
 * 开屏广告页面
 */
public class SplashADActivity extends BKBaseFragmentActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * Handler for every delayed step here (fallback and finishRunnable watchdog); built with the
     * no-arg constructor, it is bound to the looper of the thread that creates the activity, and
     * removeCallbacks only cancels runnables posted through this same instance.
     */
    private Handler handler = new Handler();
    private ViewGroup adContainer;
    private View bottomLogoContainer;
    /**
     * Set in initView before the request starts; onAdClose compares against it to keep the splash
     * up for at least one second.
     */
    private long launchTimeMillis;

    // 请求无结果时, 展示本地缓存的广告
    private Runnable localAdFallback = new Runnable() {
        @Override
        public void run() {
            // 本地广告
            EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_REAL_REQUEST_FAIL_FETCH_LOCAL", "activityName", getClass().getSimpleName());
            // 1. 显示缓存的广告
            AdConfigModel.AdPosInfo splashAdInfo = SplashAdConfigManager.getInstance().getSplashAdInfo(46);
            if (splashAdInfo != null) {
                AdConfigModel.AdPosItem adPosItem = splashAdInfo.getFirstAdPosItem();
                // A null first item is still passed on; showAd handles it by posting
                // finishRunnable after 2000 ms.
                showAd(adPosItem, adContainer);
            } else {
                // 2.1 重新缓存
                SplashAdConfigManager.getInstance().cacheSplashAd(46);
                // 2.2 上报无广告数据
                EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_DATA_NULL", "activityName", getClass().getSimpleName());
                finish();
            }
        }
    };

    /**
     * Handed to each SplashAdOverlay, so it only fires for the image ads shown by showOpAd and
     * showLocalPicAd; SDK ads report through the listener built in attachSdkAd.
     */
    private SplashAdOverlay.SplashAdListener adEventListener = new SplashAdOverlay.SplashAdListener() {
        @Override
        public void onAdClick(AdConfigModel.AdPosItem adPosItem) {
            AdManager.adStatistics("AD_SPLASH_CLICK", adPosItem);
            // 广告点击上报
            AdClickEvent.trackSplashEvent(adPosItem);

            // Only type 2 and type 5 map to a CachedNativeAd; any other type leaves nativeAd null,
            // and that null goes on to geneLog and the click context.
            int adApiType = adPosItem.adApiType;
            CachedNativeAd nativeAd = null;
            if (adApiType == 2) {
                nativeAd = new ApiNativeAd(adPosItem);
            } else if (adApiType == 5) {
                nativeAd = new ZkNativeAd(adPosItem);
            }
            // 闪屏图片点击日志
            LogInfoHelper.getInstance().geneLog(nativeAd, "10", "2");
            // Event type 2 is the click in reportAdEvent, matching the "2" passed to geneLog
            // above; it only sends for type 2 items that carry an adApiResult.
            reportAdEvent(adPosItem, 2);
            // 缓存点击的广告信息
            BKAdClickContext.getInstance().setup(nativeAd);
        }

        @Override
        public void onAdExposure(AdConfigModel.AdPosItem adPosItem) {
            AdManager.adStatistics("AD_SPLASH_EXPOSURE", adPosItem);
            // 广告曝光上报
            AdExposureEvent.trackSplashEvent(adPosItem);
            // Showing an item whose adPosLocal is 124 uses up that cached ad, so a fresh one is
            // requested right away.
            if (adPosItem.adPosLocal == 124) {
                // 重新缓存“闪屏重新加载的”
                SplashAdCache.getInstance().cacheSplashBottomingAd();
            }

            CachedNativeAd nativeAd = null;
            int adApiType = adPosItem.adApiType;
            if (adApiType == 2) {
                nativeAd = new ApiNativeAd(adPosItem);
            } else if (adApiType == 5) {
                nativeAd = new ZkNativeAd(adPosItem);
            }
            // 闪屏图片曝光日志
            LogInfoHelper.getInstance().geneLog(nativeAd, "10", "1");
            // Event type 1 is the exposure report, mirroring the "1" log code above.
            reportAdEvent(adPosItem, 1);
        }
    };

    @Override
    protected void handleImmersionBar() {
        // The status bar is hidden so the ad layout covers the whole screen.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bk_splash_ad_layout;
    }

    @Override
    protected void initView() {
        // Taken before the request so that the one-second minimum in onAdClose counts from when
        // the view was set up.
        launchTimeMillis = System.currentTimeMillis();
        adContainer = (ViewGroup) findViewById(R.id.welcome_splash_ad_container);
        bottomLogoContainer = findViewById(R.id.rl_splash_ad_bottom_logo_container);
        requestSplashAd();
    }

    private void requestSplashAd() {
        // 进入开屏页
        EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_READY_SHOW", "activityName", SplashADActivity.class.getSimpleName());
        // A null adPosInfo sends the work to localAdFallback through handler.post, so the fallback
        // runs on the handler's thread rather than inside this callback.
        SplashAdConfigManager.getInstance().fetchSplashAd(46, adPosInfo -> {
            if (adPosInfo != null) {
                // 有广告, 显示广告
                showAd(adPosInfo.getFirstAdPosItem(), adContainer);
            } else {
                // 缓存无广告, 尝试本地广告
                handler.post(localAdFallback);
            }
        });
    }

    // 显示运营图片广告
    private void showOpAd(AdConfigModel.AdPosItem adPosItem) {
        // Shows a type 5 item only if it has a non-empty opAdInfo.pic, an effectiveTime at most 24
        // hours old and the picture already on disk; each failure path finishes the activity, and
        // the stored info for 46 is cleared on expiry and after the file check so it is not
        // offered again.
        if (adPosItem == null) {
            finish();
        } else {
            BKEventUtils.setupAdCategory(adPosItem, "splash");

            AdConfigModel.OpAdInfo opAd = adPosItem.opAdInfo;
            if ((opAd == null) || TextUtils.isEmpty(opAd.pic)) {
                // 没广告, 关闭
                finish();
            } else {
                // 有广告, 显示广告
                long splashTime = CommonUtils.getCurrentTimeMillis() - opAd.effectiveTime;
                // 86400000 ms is 24 hours; for example, an effectiveTime 25 hours back gives
                // 90000000, which is over the limit, so the ad is dropped and the age in ms is
                // reported.
                if (splashTime > 86400000L) {
                    //缓存失效
                    finish();
                    // 广告有效期结束，清除本地开屏广告
                    SplashAdConfigManager.getInstance().checkRemoveLocalSplashAdInfo(46);
                    EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_LOCAL_TIME_OUT_ACTION", "timeOut", String.valueOf(splashTime));
                    return;
                }
                // The file name is derived from the picture URL and looked up in the shared
                // download directory, so only pictures fetched beforehand can be shown.
                String fileName = ScreenUtils.getDownloadFilename(opAd.pic);
                String localFile = ScreenUtils.getDownloadLocalPath();
                boolean isFileExit = FileUtils.isFileExit(localFile, fileName);
                if (isFileExit) {
                    // 显示广告浮层
                    new SplashAdOverlay(SplashADActivity.this, adPosItem, adEventListener);
                    // 清除本地开屏广告
                    SplashAdConfigManager.getInstance().checkRemoveLocalSplashAdInfo(46);
                    // The overlay's countdown now owns the close, so the watchdog posted in showAd
                    // is cancelled.
                    handler.removeCallbacks(finishRunnable);
                } else {
                    // 清除本地开屏广告
                    SplashAdConfigManager.getInstance().checkRemoveLocalSplashAdInfo(46);
                    EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_LOCAL_PIC_URL_NULL");
                    finish();
                }
            }
        }
    }

    /**
     * Central dispatcher used by the first fetch, the local fallback and the waterfall in
     * onAdFail. Each call posts finishRunnable before branching, so a load that never reports back
     * still closes the screen after the configured fetch delay, or after 2000 ms when there is no
     * item at all.
     */
    private void showAd(AdConfigModel.AdPosItem adPosItem, ViewGroup container) {
        // 展示开屏广告
        EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_READY_SHOW", "activityName", SplashADActivity.class.getSimpleName());
        if (adPosItem == null) {
            // 没有广告数据, 延时关闭
            handler.postDelayed(finishRunnable, 2000);
            return;
        }
        int fetchSplashDelay = AppStaticConfigManager.getInstance().getSplashFetchDelayTime();
        // A later removeCallbacks drops every pending post of finishRunnable, including posts from
        // earlier waterfall calls.
        handler.postDelayed(finishRunnable, fetchSplashDelay);
        int adApiType = adPosItem.adApiType;
        if (adApiType == 2) {
            //显示本地图片广告
            showLocalPicAd(adPosItem);
        } else if (adApiType == 5) {
            // 显示运营广告
            showOpAd(adPosItem);
        } else { // 显示第三方广告
            // Any type other than 2 or 5 is treated as an SDK ad and needs the container; the
            // visibility report records the container's state before attaching.
            if (adContainer == null) {
                finish();
            } else {
                Map<String, String> eventDic = new HashMap<>();
                eventDic.put("adContainerVisiable", String.valueOf(adContainer.getVisibility()));
                eventDic.put("activityName", SplashADActivity.class.getSimpleName());
                EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_CONTAINER_VISIBILITY", eventDic);
                // 广点通和穿山甲广告, 按屏幕高度调整广告容器与底部LOGO
                adjustContainerMargin(adPosItem);
                attachSdkAd(adPosItem, container);
            }
        }
    }

    /**
     * attch 广告类型
     */
    private void attachSdkAd(AdConfigModel.AdPosItem adPosItem, ViewGroup container) {
        String showActivityName = SplashADTargetActivity.class.getName();
        // adPos is computed once and reused by onAdShow and onAdFail for the request-event
        // records.
        final int adPos = BKEventUtils.getAdPosition(adPosItem);
        BKEventUtils.setupAdCategory(adPosItem, "splash");
        AdManager.getInstance().attachSplashView(this, adPosItem, container, showActivityName, new SplashAdEventListener() {
            // 广告关闭时保证闪屏至少显示1s
            @Override
            public void onAdClose() {
                AdCloseEvent.trackSplashEvent(adPosItem);
                // Example: a close 400 ms after launch replaces the pending watchdog with one set
                // 1000 ms out, so the screen closes at about 1400 ms; a close at 1500 ms finishes
                // immediately.
                long intervalMillis = System.currentTimeMillis() - launchTimeMillis;
                if (intervalMillis < 1000L) {
                    // Removing first keeps an earlier watchdog from closing the screen ahead of
                    // the new delay.
                    handler.removeCallbacks(finishRunnable);
                    handler.postDelayed(finishRunnable, 1000L);
                } else {
                    finish();
                }
            }

            @Override
            public void onAdShow() {
                // 广告日志上报
                AdManager.adStatistics("AD_SPLASH_EXPOSURE", adPosItem);
                AdDataRequestEvent.newSplashEvent(adPos).trackSuccess(adPosItem);
                // 广告曝光上报
                AdExposureEvent.trackSplashEvent(adPosItem);
            }

            @Override
            public void onAdFail(String code, AdConfigModel.AdPosItem nextNodeAdPosItem) {
                String errorStr = "errorCode:" + code;
                AdDataRequestEvent.newSplashEvent(adPos).trackFailed(BKEventConstants.Code.ERROR, errorStr, nextNodeAdPosItem);
                Map<String, String> eventDic = new HashMap<>();
                eventDic.put("adCodeId", adPosItem.adCodeId);
                eventDic.put("error_code", code);
                EventTracker.onEvent(AppContext.globalContext, "AD_SPLASH_FETCH_FAIL", eventDic);
                // 第三方广告加载失败, 并且有下一个广告节点的情况下, 展示下一个节点的广告
                if (nextNodeAdPosItem != null && nextNodeAdPosItem.nextNodeLocal != null) {
                    Map<String, String> eventDic1 = new HashMap<>();
                    AdConfigModel.AdPosItem nextNodeLocal = nextNodeAdPosItem.nextNodeLocal;
                    eventDic1.put("adCodeId", nextNodeLocal.adCodeId);
                    eventDic1.put("adPos", String.valueOf(nextNodeLocal.adPosLocal));
                    eventDic1.put("activityName", getClass().getSimpleName());
                    EventTracker.onEvent(AppContext.globalContext, "SPLASH_SDK_AD_WATERFALL_REFETCH", eventDic1);
                    showAd(nextNodeAdPosItem.getNextNodeLocal(), adContainer);
                } else {
                    handler.removeCallbacks(finishRunnable);
                    finish();
                }
            }

            @Override
            public void onAdClick() {
                AdManager.adStatistics("AD_SPLASH_CLICK", adPosItem);
                // 广告点击上报
                AdClickEvent.trackSplashEvent(adPosItem);
                // 缓存点击的广告信息
                BKAdClickContext.getInstance().setup(adPosItem);
                // A click on an SDK ad closes the splash right after the click context is stored;
                // here the stored item is the AdPosItem itself, unlike the overlay path, which
                // stores a CachedNativeAd.
                finish();
            }
        });
    }

    /**
     * 调整广告容器的位置
     *
     * @param adPosItem 广告配置
     */
    private void adjustContainerMargin(AdConfigModel.AdPosItem adPosItem) {
        // Any exception while reading or casting the layout params is caught and printed, leaving
        // the container as it was and the watchdog from showAd still pending.
        try {
            // Missing views or a missing item only schedule a close in 2000 ms, on top of the
            // watchdog already posted by showAd.
            if (bottomLogoContainer == null || adContainer == null) {
                // 异常情况, 滞后关闭
                handler.postDelayed(finishRunnable, 2000);
                return;
            }

            if (adPosItem == null) {
                // 异常情况, 滞后关闭
                handler.postDelayed(finishRunnable, 2000);
                return;
            }

            // The cast requires the container's parent to be a RelativeLayout; any other parent
            // throws ClassCastException into the catch below.
            RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
            // Only advertiserId 8 and 4 are adjusted; other SDK ads keep the margins from the
            // layout XML.
            if (adPosItem.advertiserId == 8) {
                // 是广点通广告, 计算剩余屏幕高度
                int screenHeightPx = CommonUtils.getScreenHeight();
                int screenHeightDp = CommonUtils.pixel2Dip(screenHeightPx);
                // This is the height left for the ad once 130 dp is reserved for the bottom logo.
                // For example, a 640 dp screen leaves 510 dp, which is over 400, so the 130 dp
                // margin stays and the logo shows; a 520 dp screen leaves 390 dp, so the ad gets
                // the full height and the logo is hidden.
                int adContainerHeight = screenHeightDp - 130;
                // 广告容器高度需大于400dp
                if (adContainerHeight <= 400) {
                    // 移除余量
                    adLayoutParams.bottomMargin = 0;
                    adContainer.setLayoutParams(adLayoutParams);
                    // 隐藏底部LOGO
                    bottomLogoContainer.setVisibility(View.GONE);
                    // 上报
                    String phoneModel = CommonUtils.getPhoneModel();
                    Map<String, String> eventDic = new HashMap<>();
                    eventDic.put("phoneModel", phoneModel);
                    eventDic.put("deviceScreenHeightDp", String.valueOf(screenHeightDp));
                    EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_GDT_CONTAINER_EXCEPTION", eventDic);
                } else {
                    // 广点通广告高度为屏幕-130dp, 所以添加对底部适配
                    bottomLogoContainer.setVisibility(View.VISIBLE);
                    adLayoutParams.bottomMargin = CommonUtils.dipToPixel(130);
                    adContainer.setLayoutParams(adLayoutParams);
                }
            } else if (adPosItem.advertiserId == 4) {
                // 穿山甲: 屏幕高度不超过130dp*4时, 不给底部LOGO预留容器高度
                int screenHeightPx = CommonUtils.getScreenHeight();
                // The comparison is in pixels. For example, when dipToPixel(130) returns 390, the
                // threshold is 1560 px: a 1920 px screen keeps the 130 dp logo margin, and a 1500
                // px screen drops it.
                int containerHeightPx = CommonUtils.dipToPixel(130) * 4;
                if (containerHeightPx >= screenHeightPx) {
                    // 移除余量
                    adLayoutParams.bottomMargin = 0;
                    adContainer.setLayoutParams(adLayoutParams);
                    // 隐藏底部LOGO
                    bottomLogoContainer.setVisibility(View.GONE);
                    // 上报
                    String phoneModel = CommonUtils.getPhoneModel();
                    Map<String, String> eventDic = new HashMap<>();
                    eventDic.put("phoneModel", phoneModel);
                    eventDic.put("deviceScreenHeightPx", String.valueOf(screenHeightPx));
                    EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_CSJ_CONTAINER_EXCEPTION", eventDic);
                } else {
                    // 为底部LOGO预留130dp
                    bottomLogoContainer.setVisibility(View.VISIBLE);
                    adLayoutParams.bottomMargin = CommonUtils.dipToPixel(130);
                    adContainer.setLayoutParams(adLayoutParams);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 展示本地图片广告
     *
     * @param adPosItem 广告位定义
     */
    private void showLocalPicAd(AdConfigModel.AdPosItem adPosItem) {
        // Type 2 counterpart of showOpAd: it needs an adApiResult with a picUrl, a download no
        // older than 30 minutes and the file on disk, otherwise the activity finishes.
        AdConfigModel.AdApiResult apiResultInfo = adPosItem.adApiResult;
        if (apiResultInfo == null) {
            finish();
            return;
        }
        String adPicUrl = apiResultInfo.picUrl;
        if (TextUtils.isEmpty(adPicUrl)) {
            finish();
            return;
        }
        BKEventUtils.setupAdCategory(adPosItem, "splash");
        long spanTime = CommonUtils.getCurrentTimeMillis() - apiResultInfo.localApiAdDownloadTime;
        // 1800000 ms is 30 minutes; a picture downloaded 40 minutes ago gives 2400000, so it is
        // discarded and the stored info for 46 is cleared.
        if (spanTime > 1800000L) {
            //缓存失效
            finish();
            // 广告有效期结束，清除本地开屏广告
            SplashAdConfigManager.getInstance().checkRemoveLocalSplashAdInfo(46);
            EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_LOCAL_TIME_OUT_ACTION", "timeOut", String.valueOf(spanTime));
            return;
        }
        String fileName = ScreenUtils.getDownloadFilename(adPicUrl);
        String localFile = ScreenUtils.getDownloadLocalPath();
        boolean isFileExit = FileUtils.isFileExit(localFile, fileName);
        if (isFileExit) {
            // 显示广告浮层
            new SplashAdOverlay(SplashADActivity.this, adPosItem, adEventListener);
            // 清除本地开屏广告
            SplashAdConfigManager.getInstance().checkRemoveLocalSplashAdInfo(46);
            // As in showOpAd, the overlay's countdown replaces the watchdog.
            handler.removeCallbacks(finishRunnable);
        } else {
            // 清除本地开屏广告
            SplashAdConfigManager.getInstance().checkRemoveLocalSplashAdInfo(46);
            EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_LOCAL_PIC_URL_NULL");
            finish();
        }
    }

    // API广告的曝光(1)和点击(2)上报
    private void reportAdEvent(AdConfigModel.AdPosItem adPosItem, int eventType) {
        // Only type 2 items that carry an adApiResult reach AdApiReporter; other types, or an
        // eventType other than 1 or 2, send nothing.
        if (adPosItem == null) {
            return;
        }
        int adApiType = adPosItem.adApiType;
        if (adApiType == 2) {
            if (adPosItem.adApiResult == null) {
                return;
            }
            if (eventType == 1) {
                AdApiReporter.getInstance().exposureReport(adPosItem);
            } else if (eventType == 2) {
                AdApiReporter.getInstance().clickReport(adPosItem);
            }
        }
    }

    /**
     * Watchdog posted by showAd, onAdClose and adjustContainerMargin; it only calls finish().
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    public void finish() {
        super.finish();
        // finish is reached from several paths (timeout, click, close, failure), so callbacks are
        // removed afterwards to keep a still-pending watchdog from calling it again.
        handler.removeCallbacks(finishRunnable);
    }

    /**
     * Left empty so the back key cannot leave the splash before it closes itself.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SplashADActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override wraps its super call with the performance agent's begin and end
        // hooks, in that order.
        NBSTraceEngine.startTracing(SplashADActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SplashADActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SplashADActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SplashADActivity.class.getName());
        super.onStop();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SplashADActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
}
