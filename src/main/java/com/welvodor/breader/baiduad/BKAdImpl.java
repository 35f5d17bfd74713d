/*
 * Adapts the mobads SDK to the app's AdProvider interface. Each fetch or attach method builds the
 * matching SDK object and translates its listener events into the app's callback types, and the
 * formats it does not serve report failure or do nothing. Reward videos go through
 * fetchRewardVideoAd, which hands the caller a wrapped model whose show() starts a 60-second
 * watchdog on a main-thread handler. The SDK's show, download-failure and error events stop that
 * watchdog; if it fires first, it closes a top-most reward video activity and reports failure.
 * Reward video exposures and clicks also feed AdManager statistics, keyed by the ad position.
 */
package com.welvodor.breader.baiduad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobad.video.XAdManager;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.baidu.mobads.MobadsPermissionSettings;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.baidu.mobads.production.rewardvideo.MobRewardVideoActivity;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.adops.callback.BannerAdCallback;
import com.welvodor.breader.commonlib.adops.callback.DrawFeedAdCallback;
import com.welvodor.breader.commonlib.adops.callback.NativeExpressAdCallback;
import com.welvodor.breader.commonlib.adops.callback.NativeAdCallback;
import com.welvodor.breader.commonlib.adops.callback.NativeTemplateAdCallback;
import com.welvodor.breader.commonlib.adops.callback.SplashAdCallback;
import com.welvodor.breader.commonlib.adops.callback.SplashAdViewCallback;
import com.welvodor.breader.commonlib.adops.callback.VideoAdCallback;
import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.adops.AdProvider;
import com.welvodor.breader.commonlib.adops.AdInterfaceDefaults;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;

import java.util.List;

import org.json.JSONObject;

@Keep
public class BKAdImpl implements AdProvider {

    /**
     * Bound to the main looper, so the watchdog runs on the UI thread, where finishing an activity
     * and calling the listener happen.
     */
    private Handler mHandler;
    /**
     * There is one runnable per instance, shared by every reward video this provider loads, so
     * starting a watchdog for a new video replaces the listener of any pending one.
     */
    private RewardVideoWatchDog mRewardVideoWatchDogRunnable;
    public BKAdImpl(){
        mHandler = new Handler(Looper.getMainLooper());
        mRewardVideoWatchDogRunnable = new RewardVideoWatchDog();
    }

    /**
     * Grants the SDK app-list and device-ID permissions and registers the sid with both AdView and
     * XAdManager. Any Throwable thrown along the way is printed and turns the result into false,
     * so a missing or broken SDK does not crash the caller.
     */
    @Override
    public boolean init(Context context, String sid) {
        boolean flag = false;
        try {
            MobadsPermissionSettings.setPermissionAppList(true);
            MobadsPermissionSettings.setPermissionReadDeviceID(true);
            AdView.setAppSid(context.getApplicationContext(), sid);
            XAdManager.getInstance(context.getApplicationContext()).setAppSid(sid);
            AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_WHITE_THEME);
            flag = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            flag = false;
        }
        return flag;

    }

    @Override
    public void fetchSplashNativeAd(Activity activity, AdConfigModel.AdPosItem adPosItem, final com.welvodor.breader.commonlib.advertisement.splash.SplashAdListener f) {
    }

    /**
     * Requests native ads with the application context and the slot's adCodeId. Only the first
     * response is used, and it is wrapped in BaiduNativeAd together with the position item. Every
     * failure path reports code -1 with the same message, so the caller cannot tell an SDK error
     * from an empty or expired result.
     */
    @Override
    public void fetchNativeAd(Context context, final AdConfigModel.AdPosItem adPosItem, final NativeAdCallback f) {
        BaiduNative baiduNative = new BaiduNative(context.getApplicationContext(), adPosItem.adCodeId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                notifyFailure();
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // A null or empty list is reported as a failure rather than passed on.
                if (list == null || list.size() == 0) {
                    notifyFailure();
                    return;
                }
                NativeResponse baiduAd = list.get(0);
                // A response the SDK marks as unavailable is dropped instead of being shown.
                if (!baiduAd.isAdAvailable(context)) {
                    notifyFailure();
                    return;
                }
                CachedNativeAd infoModel = new BaiduNativeAd(baiduAd, adPosItem);

                notifySuccess(infoModel);
            }

            private void notifySuccess(CachedNativeAd model) {
                if (f != null) {
                    f.onFetchSucc(model);
                }
            }

            private void notifyFailure() {
                if (f != null) {
                    f.onFetchFail(-1, "baiduAd == null", null);
                }
            }
        });

        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(2)
                .build();
        baiduNative.makeRequest(requestParameters);
    }


    @Override
    public void fetchFullScreenVideoAd(Activity activity, AdConfigModel.AdPosItem adPosItem, VideoAdCallback l) {
        AdInterfaceDefaults.$default$fetchFullScreenVideoAd(this, activity, adPosItem, l);

    }

    /**
     * Never contacts the SDK. When a listener is given, it gets an immediate failure with code -1.
     */
    @Override
    public void fetchDrawFeedAd(Activity activity, AdConfigModel.AdPosItem adPosItem, DrawFeedAdCallback listener) {
        if (listener != null) {
            listener.onFetchFail(-1, "baidu暂不支持drawFeeedAd");
        }
    }

    /**
     * Builds the SDK reward video, wires its events to l, hands l the wrapped model, and only then
     * starts loading.
     */
    @Override
    public void fetchRewardVideoAd(Activity activity, final AdConfigModel.AdPosItem adPosItem, final VideoAdCallback l) {
        Activity tempActivity;
        // A null activity falls back to whatever activity is on top of the app's activity stack.
        if (activity == null) {
            //crash防护
            tempActivity = com.welvodor.breader.commonlib.external.ActivityStackManager.getStack().peek();
        } else {
            tempActivity = activity;
        }

        final RewardVideoAd rewardVideoAd = new RewardVideoAd(tempActivity, adPosItem.adCodeId, new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onVideoDownloadSuccess() {
                if (l != null) {
                    l.onCached();
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                if (l != null) {
                    l.onFailed(adPosItem);
                }
                // Stopping here only clears the listener and removes any pending run, so it does
                // no harm even if show() never started the watchdog.
                stopWatchDog();
            }

            @Override
            public void playCompletion() {
                if (l != null) {
                    l.onPlayCompletion();
                }
            }

            @Override
            public void onAdShow() {
                if (l != null) {
                    l.onShow();
                }
                videoExposureStatistics(adPosItem);
                // Once the video is actually showing, the timeout must not later report failure
                // for it.
                stopWatchDog();
            }

            @Override
            public void onAdClick() {
                if (l != null) {
                    l.onClick();
                }
                videoClickStatistics(adPosItem);
            }

            @Override
            public void onAdClose(float v) {
                if (l != null) {
                    l.onClose();
                }
            }

            @Override
            public void onAdFailed(String s) {
                if (l != null) {
                    l.onFailed(adPosItem);
                }
                stopWatchDog();
            }
        });

        // The model is handed over before load() so the caller already holds it when onCached
        // arrives.
        if (l != null) {
            BaiduRewardVideoAd model = new BaiduRewardVideoAd(rewardVideoAd, adPosItem) {
                @Override
                public void show(Activity activity) {
                    // The watchdog starts before the SDK show. If neither onAdShow nor a failure
                    // event arrives within 60 s, the caller still gets onFailed.
                    startWatchDog(l);
                    super.show(activity);
                }
            };
            l.onCreate(model);
        }

        rewardVideoAd.load();

        // onLoad means the request was issued, not that the video is ready; readiness is signalled
        // by onCached.
        if (l != null) {
            l.onLoad();
        }
    }

    /**
     * Tags the item's stat params and sends an exposure event chosen by adPosLocal. For example,
     * 24 sends AD_CHAPTER_END_VIDEO_EXPOSURE. Any value other than 23, 24, 5 or 26 still gets the
     * InteractionType param but sends no event.
     */
    private void videoExposureStatistics(AdConfigModel.AdPosItem adPosItem) {
        if (adPosItem == null) {
            return;
        }
        adPosItem.putStatParam("InteractionType", "unknown");
        if (adPosItem.adPosLocal == 23) {
            AdManager.adStatistics("AD_BOOK_VIEW_HEAD_VIDEO_EXPOSURE", adPosItem);
        }
        if (adPosItem.adPosLocal == 24) {
            AdManager.adStatistics("AD_CHAPTER_END_VIDEO_EXPOSURE", adPosItem);
        }
        if (adPosItem.adPosLocal == 5) {
            AdManager.adStatistics("AD_BOOK_VIEW_VIDEO_EXPOSURE", adPosItem);
        }
        if (adPosItem.adPosLocal == 26) {
            AdManager.adStatistics("AD_NEW_CHAPTER_END_VIDEO_EXPOSURE", adPosItem);
        }
    }

    /**
     * Same position-to-event mapping as the exposure method, using the CLICK event names. For
     * example, 5 sends AD_BOOK_VIEW_VIDEO_CLICK.
     */
    private void videoClickStatistics(AdConfigModel.AdPosItem adPosItem) {
        if (adPosItem == null) {
            return;
        }
        adPosItem.putStatParam("InteractionType", "unknown");
        if (adPosItem.adPosLocal == 23) {
            AdManager.adStatistics("AD_BOOK_VIEW_HEAD_VIDEO_CLICK", adPosItem);
        }
        if (adPosItem.adPosLocal == 24) {
            AdManager.adStatistics("AD_CHAPTER_END_VIDEO_CLICK", adPosItem);
        }
        if (adPosItem.adPosLocal == 5) {
            AdManager.adStatistics("AD_BOOK_VIEW_VIDEO_CLICK", adPosItem);
        }
        if (adPosItem.adPosLocal == 26) {
            AdManager.adStatistics("AD_NEW_CHAPTER_END_VIDEO_CLICK", adPosItem);
        }
    }

    @Override
    public void onAppExit() {

    }

    /**
     * Caps the SDK's splash video cache at 30 MB, then creates a SplashAd given adContainer. The
     * instance is not kept; results arrive only through the listener, with failures carrying the
     * SDK message and the position item.
     */
    @Override
    public void attachSplashView(Activity activity, final AdConfigModel.AdPosItem adPosItem, ViewGroup adContainer, String placementId, final SplashAdCallback listener) {
        SplashAd.setMaxVideoCacheCapacityMb(30);

        SplashAd splashAd = new SplashAd(activity, adContainer, new SplashAdListener() {

            @Override
            public void onAdPresent() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdDismissed() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onAdFailed(String s) {
                if (listener != null) {
                    listener.onAdFail(s, adPosItem);
                }
            }

            @Override
            public void onAdClick() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        }, adPosItem.adCodeId, true);

    }

    /**
     * Does nothing, so this listener is never called.
     */
    @Override
    public void attachSplashView(Activity activity, final AdConfigModel.AdPosItem adPosItem, ViewGroup adContainer, ViewGroup appLogoContainer, String placementId, final SplashAdViewCallback listener) {
    }

    /**
     * 适用于FragmentActivity
     */
    @Override
    public void attachSplashView(FragmentActivity activity, AdConfigModel.AdPosItem adPosItem, int adContainerId, String placementId, SplashAdCallback listener) {
        // Delegates to the interface's default behaviour for the FragmentActivity variant.
        AdInterfaceDefaults.$default$attachSplashView(this, activity, adPosItem, adContainerId, placementId, listener);
    }

    @Override
    public void fetchNativeExpressAd(Context context, final AdConfigModel.AdPosItem adPosItem, final NativeExpressAdCallback listener) {
    }

    /**
     * Template ads are not served; a given listener is told of failure at once.
     */
    @Override
    public void attachNativeTemplateAd(Activity activity, AdConfigModel.AdPosItem adPosItem, ViewGroup adContainer, final NativeTemplateAdCallback listener) {
        if (listener != null) {
            listener.onAdFailed();
        }
    }


    /**
     * Adds the banner to adContainer right away, at full width and wrap-content height, before any
     * ad has loaded. Show, click, fail and close are forwarded, while ready and switch events are
     * ignored.
     */
    @Override
    public void attachBannerView(Activity activity, AdConfigModel.AdPosItem adPosItem, ViewGroup adContainer, final BannerAdCallback listener) {

        AdView adView = new AdView(activity, adPosItem.adCodeId);

        adView.setListener(new AdViewListener() {
            @Override
            public void onAdReady(AdView adView) {

            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdFailed(String s) {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onAdSwitch() {
            }

            @Override
            public void onAdClose(JSONObject jsonObject) {
                if (listener != null) {
                    listener.onAdClose();
                }

            }
        });
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adContainer.addView(adView, rlp);
    }


    /**
     * Timeout action. It runs on the main thread through mHandler, and only after startWatchDog
     * has posted it.
     */
    private static class RewardVideoWatchDog implements Runnable{
        private VideoAdCallback listener;
        @Override
        public void run() {
            Activity activity = com.welvodor.breader.commonlib.external.ActivityStackManager.getStack().peek();
            // The app stack entry is popped only when the SDK's reward video activity is on top,
            // so other screens are left alone.
            if (activity instanceof MobRewardVideoActivity) {
                com.welvodor.breader.commonlib.external.ActivityStackManager.getStack().pop();
                activity.finish();
            }
            if (listener != null) {
                // Reports with a null item, unlike the SDK paths, so it must accept null. The
                // listener is cleared so one start produces at most one report.
                listener.onFailed(null);
                listener = null;
            }
        }

        void setListener(VideoAdCallback listener){
            this.listener = listener;
        }
    }

    /**
     * 启动看门狗
     */
    private void startWatchDog(VideoAdCallback listener){
        // Posts the run 60 * 1000 = 60000 ms later, on the main looper.
        mRewardVideoWatchDogRunnable.setListener(listener);
        mHandler.postDelayed(mRewardVideoWatchDogRunnable, 60 * 1000);
    }

    /**
     * 停止看门狗
     */
    private void stopWatchDog(){
        // Clears the listener and removes any pending run, so no timeout report follows a show or
        // failure event.
        mRewardVideoWatchDogRunnable.setListener(null);
        mHandler.removeCallbacks(mRewardVideoWatchDogRunnable);
    }

}
