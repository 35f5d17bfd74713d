/*
 * Re-requests ad data and app configuration when called with the current activity, choosing one of
 * two loading paths by a backup-strategy switch. When the switch is on, only the low-memory ad
 * manager is asked to load ads, and the listener is never notified. Otherwise AdManager's
 * low-memory init reports back. Its failure notifies the listener and tracks an exception event.
 * Its success preloads caches before notifying the listener. Either way the config init runs next,
 * and a request event is tracked only for a live activity.
 */
package com.welvodor.breader.commonlib.ad.reward;

import android.app.Activity;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.commonlib.adops.AdCacheManager;
import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.ad.LowMemoryAdManager;
import com.welvodor.breader.commonlib.advert.LuckyPrizeStaticConfig;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.utils.NetworkConnectManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 类说明: 广告资源回收管理类
 */

public class AdRestoreManager {
    private static AdRestoreManager instance;

    public static AdRestoreManager getInstance() {
        if (instance == null) {
            synchronized (AdRestoreManager.class) {
                instance = new AdRestoreManager();
            }
        }
        return instance;
    }

    private AdRestoreManager() {

    }

    /**
     * Callbacks are reached only through the AdManager path of onRestoreAd, never through the
     * backup-strategy path.
     */
    public interface RestoreAdListener {
        void onRestoreAdSuccess();//恢复广告 请求成功

        void onRestoreAdFail();//恢复广告 请求失败
    }

    /**
     * 执行回收广告业务
     */
    public void onRestoreAd(Activity activity, final RestoreAdListener restoreAdListener) {
        try {
            // Stays empty when the activity is null, finishing or destroyed, so both tracked
            // events then carry an empty activity name.
            String recycleActivity = "";
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                Class cls = activity.getClass();
                recycleActivity = cls.getSimpleName();
            }
            // A final copy is needed because the anonymous listener below captures it.
            final String recycleActivityName = recycleActivity;
            // Network state is sampled once at call time, so the failure event reports the state
            // from when the request started, not when it failed.
            final boolean isNetworkConnect = NetworkConnectManager.isNetWorkConnect();
            if (LuckyPrizeStaticConfig.getInstance().backUpAdStrategyOpen()) {
                LowMemoryAdManager.getInstance().onLowMemoryLoadAd();
            } else {
                AdManager.getInstance().onLowMemoryAdInit(new AdManager.LowMemoryAdListener() {
                    @Override
                    public void onRequestAdFail() {
                        if (restoreAdListener != null) {
                            restoreAdListener.onRestoreAdFail();
                        }

                        String phoneModel = CommonUtils.getPhoneModel();
                        Map<String, String> dataMap = new HashMap<>(4);
                        dataMap.put("recycleActivity", recycleActivityName);
                        dataMap.put("isNetworkConnect", String.valueOf(isNetworkConnect));
                        dataMap.put("phoneModel", phoneModel);
                        EventTracker.onEvent(AppContext.globalContext, "PAGE_RECYCLE_REQUEST_AD_DATA_EXCEPTION", dataMap);
                    }

                    @Override
                    public void onRequestAdSuccess() {
                        //预加载图片信息
                        AdCacheManager.getInstance().preloadBookViewInternal();
                        // 预请求红包广告信息
                        AdCacheManager.getInstance().preloadRedPacket();

                        if (restoreAdListener != null) {
                            restoreAdListener.onRestoreAdSuccess();
                        }
                    }
                });
            }


            //请求配置接口
            AppConfigManager.getInstance().init();

            // Same liveness check as above, so this event is skipped for a dead activity, while
            // the failure event is still sent with an empty name.
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                String phoneModel = CommonUtils.getPhoneModel();
                Map<String, String> dataMap = new HashMap<>(4);
                dataMap.put("recycleActivity", recycleActivityName);
                dataMap.put("isNetworkConnect", String.valueOf(isNetworkConnect));
                dataMap.put("phoneModel", phoneModel);
                EventTracker.onEvent(AppContext.globalContext, "PAGE_RECYCLE_REQUEST_AD", dataMap);
            }
        } catch (Throwable e) {
            // Any Throwable is swallowed. If it happens before the AdManager call, the listener is
            // never invoked.
            e.printStackTrace();
        }

    }

}
