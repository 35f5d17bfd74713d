package com.welvodor.breader.commonlib.adops;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.melrevia.common.AppContext;
import com.welvodor.breader.commonlib.adops.callback.SplashAdCallback;
import com.welvodor.breader.commonlib.adops.callback.SplashAdEventListener;
import com.welvodor.breader.commonlib.adops.callback.VideoAdCallback;
import com.welvodor.breader.commonlib.adops.listener.AdBannerListener;
import com.welvodor.breader.commonlib.adops.listener.DrawFeedAdListener;
import com.welvodor.breader.commonlib.adops.listener.FetchExpressCallback;
import com.welvodor.breader.commonlib.adops.listener.NativeAdFetchListener;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedVideoAd;
import com.welvodor.breader.commonlib.bus.AdInitFinishEvent;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.statistics.EventTracker;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Entry point for ad SDK work: fetches and attaches ads through the app's one AdProvider (built
 * by reflection from AppContext's provider class name, once), and sends the ad statistics events.
 * Without a provider every fetch fails at once.
 */
public class AdManager {

    private static final String TAG = "AdManager";

    private static volatile AdManager instance;

    private AdProvider provider;
    private boolean providerBuilt;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Told whether the ad set-up after the process was reclaimed got the ad config again.
     */
    public interface LowMemoryAdListener {
        void onRequestAdSuccess();

        void onRequestAdFail();
    }

    /**
     * The provider, built on first use by AdProviderFactory from the configured class name. A
     * failure leaves it null for the life of the process.
     */
    private synchronized AdProvider getProvider() {
        if (!providerBuilt) {
            providerBuilt = true;
            provider = AdProviderFactory.getInstance().createProvider();
        }
        return provider;
    }

    /**
     * Starts the ad SDK. The app's provider is the Baidu one (baiduad.BKAdImpl), so it is given
     * the Baidu app id. May run on a background thread.
     */
    public void initAdSdk() {
        AdProvider adProvider = getProvider();
        if (adProvider == null) {
            log("initAdSdk: no ad provider");
            return;
        }
        if (adProvider.init(AppContext.globalContext, AppConfig.getsBaiDuAdAppId())) {
            // Kept for the home page, which opens after the welcome page started the SDK: it gives
            // the splash ad cache its context.
            AdInitFinishEvent event = new AdInitFinishEvent();
            event.isCacheSplash = true;
            EventBus.getDefault().postSticky(event);
        }
    }

    /**
     * After the process was reclaimed: starts the SDK again and fetches the whole ad config anew.
     */
    public void onLowMemoryAdInit(final LowMemoryAdListener listener) {
        initAdSdk();
        AdConfigManager.requestAdListConfigInternal("LOW_MEMORY_RESTORE", "",
                new AdConfigManager.RequestAdConfigListener() {
                    @Override
                    public void onSuccess(AdConfigModel adConfigModel) {
                        if (listener != null) {
                            listener.onRequestAdSuccess();
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (listener != null) {
                            listener.onRequestAdFail();
                        }
                    }
                });
    }

    public void onAppExit() {
        AdProvider adProvider = getProvider();
        if (adProvider != null) {
            adProvider.onAppExit();
        }
    }

    public void fetchNativeAd(Context context, AdConfigModel.AdPosItem adPosItem, NativeAdFetchListener listener) {
        AdProvider adProvider = getProvider();
        if (adProvider == null || adPosItem == null) {
            if (listener != null) {
                listener.onFetchFail(-1, "no ad provider", adPosItem);
            }
            return;
        }
        adProvider.fetchNativeAd(context, adPosItem, listener);
    }

    public void fetchExpressNativeAd(Context context, AdConfigModel.AdPosItem adPosItem, FetchExpressCallback callback) {
        AdProvider adProvider = getProvider();
        if (adProvider == null || adPosItem == null) {
            if (callback != null) {
                callback.onFetchFail(-1, "no ad provider");
            }
            return;
        }
        adProvider.fetchNativeExpressAd(context, adPosItem, callback);
    }

    /**
     * activity may be null; the provider then uses the top activity if it needs one.
     */
    public void fetchDrawFeedAd(Activity activity, AdConfigModel.AdPosItem adPosItem, DrawFeedAdListener listener) {
        AdProvider adProvider = getProvider();
        if (adProvider == null || adPosItem == null) {
            if (listener != null) {
                listener.onFetchFail(-1, "no ad provider");
            }
            return;
        }
        adProvider.fetchDrawFeedAd(activity, adPosItem, listener);
    }

    public void attachBannerView(Activity activity, AdConfigModel.AdPosItem adPosItem, ViewGroup adContainer, AdBannerListener listener) {
        AdProvider adProvider = getProvider();
        if (adProvider == null || adPosItem == null) {
            if (listener != null) {
                listener.onAdFailed();
            }
            return;
        }
        adProvider.attachBannerView(activity, adPosItem, adContainer, listener);
    }

    /**
     * Shows a splash ad in adContainer; targetActivity names the activity the ad leads on to. The
     * listener's onAdFail gets the failing item so the caller can try its next node.
     */
    public void attachSplashView(Activity activity, final AdConfigModel.AdPosItem adPosItem, ViewGroup adContainer,
                                 String targetActivity, final SplashAdEventListener listener) {
        AdProvider adProvider = getProvider();
        if (adProvider == null || adPosItem == null) {
            if (listener != null) {
                listener.onAdFail("-1", adPosItem);
            }
            return;
        }
        adProvider.attachSplashView(activity, adPosItem, adContainer, targetActivity, new SplashAdCallback() {
            @Override
            public void onAdShow() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdClick() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onAdFail(String errorCode, AdConfigModel.AdPosItem failedItem) {
                if (listener != null) {
                    listener.onAdFail(errorCode, failedItem);
                }
            }

            @Override
            public void onCsjAdLoad(TTSplashAd ttSplashAd) {
                if (listener != null) {
                    listener.onCsjAdLoad(ttSplashAd);
                }
            }
        });
    }

    /**
     * Fetches a video and plays it in activity as soon as it is cached. Items of adType 4 are
     * full-screen videos, all others reward videos. The callback gets every event of the provider.
     */
    public void attachVideoAd(final Activity activity, final AdConfigModel.AdPosItem adPosItem, final VideoAdCallback callback) {
        AdProvider adProvider = getProvider();
        if (adProvider == null || adPosItem == null) {
            if (callback != null) {
                callback.onFailed(adPosItem);
            }
            return;
        }
        VideoAdCallback playOnCached = new VideoAdCallback() {
            private CachedVideoAd videoAd;

            @Override
            public void onCreate(CachedVideoAd ad) {
                videoAd = ad;
                if (callback != null) {
                    callback.onCreate(ad);
                }
            }

            @Override
            public void onLoad() {
                if (callback != null) {
                    callback.onLoad();
                }
            }

            @Override
            public void onCached() {
                if (callback != null) {
                    callback.onCached();
                }
                // A video that is ready after its activity went away is not shown.
                if (videoAd != null && activity != null && !activity.isFinishing()) {
                    videoAd.show(activity);
                }
            }

            @Override
            public void onShow() {
                if (callback != null) {
                    callback.onShow();
                }
            }

            @Override
            public void onClick() {
                if (callback != null) {
                    callback.onClick();
                }
            }

            @Override
            public void onPlayCompletion() {
                if (callback != null) {
                    callback.onPlayCompletion();
                }
            }

            @Override
            public void onClose() {
                if (callback != null) {
                    callback.onClose();
                }
            }

            @Override
            public void onFailed(AdConfigModel.AdPosItem failedItem) {
                if (callback != null) {
                    callback.onFailed(failedItem);
                }
            }
        };
        if (adPosItem.adType == 4) {
            adProvider.fetchFullScreenVideoAd(activity, adPosItem, playOnCached);
        } else {
            adProvider.fetchRewardVideoAd(activity, adPosItem, playOnCached);
        }
    }

    /**
     * Sends an ad event with the item's position, code id, advertiser and extra statistics
     * parameters; a null item sends the bare event.
     */
    public static void adStatistics(String eventId, AdConfigModel.AdPosItem adPosItem) {
        EventTracker.onEvent(AppContext.globalContext, eventId, adParams(adPosItem));
    }

    /**
     * Same as adStatistics(String, AdPosItem), with the failure's code and message added.
     */
    public static void adStatistics(String eventId, AdConfigModel.AdPosItem adPosItem, int errorCode, String errorMsg) {
        Map<String, String> params = adParams(adPosItem);
        params.put("errorCode", String.valueOf(errorCode));
        params.put("errorMsg", String.valueOf(errorMsg));
        EventTracker.onEvent(AppContext.globalContext, eventId, params);
    }

    private static Map<String, String> adParams(AdConfigModel.AdPosItem adPosItem) {
        Map<String, String> params = new HashMap<>();
        if (adPosItem != null) {
            params.put("adPos", String.valueOf(adPosItem.getAdPosition()));
            params.put("adCodeId", String.valueOf(adPosItem.adCodeId));
            params.put("advertiserId", String.valueOf(adPosItem.advertiserId));
            if (adPosItem.statParams != null) {
                params.putAll(adPosItem.statParams);
            }
        }
        return params;
    }

    /** Debug log of the ad flows. */
    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
