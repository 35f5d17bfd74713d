/*
 * Supplies native ads for the read-reward coin slot, on top of the BaseAdCache position cache,
 * under the category "read_reward_coin". preloadReadRewardAd warms the cache for each position in
 * the static read-reward list. getReadRewardAd serves an ad in three tiers: the cached ad for the
 * next configured position, then any cached ad from the same list in list order, then a live
 * request through AdManager. Each ad handed out is tagged with the category and recorded as an
 * AdDataRequestEvent success, and failures are recorded the same way.
 */
package com.welvodor.breader.commonlib.adops;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevia.common.AppContext;
import com.welvodor.breader.commonlib.adops.listener.NativeAdFetchListener;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdDataRequestEvent;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventUtils;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;

import java.util.List;

public class ReadRewardAdManager extends BaseAdCache {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile ReadRewardAdManager instance;

    private ReadRewardAdManager() {

    }

    public static ReadRewardAdManager getInstance() {
        if (instance == null) {
            synchronized (ReadRewardAdManager.class) {
                if (instance == null) {
                    instance = new ReadRewardAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取广告类别
     *
     * @return String
     */
    @Override
    protected String getAdCategory() {
        // The same literal is also stamped onto each ad served by getReadRewardAd.
        return "read_reward_coin";
    }

    public void preloadReadRewardAd() {

        List<AppStaticConfigInfo.AdStaticConfig> readRewardPosList = AppStaticConfigManager.getInstance().getReadRewardList();
        // Positions are preloaded in list order, and null entries are skipped.
        for (AppStaticConfigInfo.AdStaticConfig adStaticConfig : readRewardPosList) {
            if (adStaticConfig == null) {
                continue;
            }
            int adPos = adStaticConfig.getAdPos();
            preloadAdByAdPosition(adPos);
        }
    }

    public interface ReadRewardCallback {
        void onGetReadRewardAdSuccess(CachedNativeAd ad);
    }

    public void getReadRewardAd(@NonNull ReadRewardCallback callback) {
        // The NonNull annotation is not enforced, so a null callback is checked at runtime and
        // logged, since there would be nowhere to deliver the ad.
        if (callback == null) {
            AdEventLogger.commonExceptionEvent("getReadRewardAd", "callback == null");
            return;
        }
        // This position keys the success and failure events even when a fallback ad from another
        // position is delivered.
        final int adPosition = AppStaticConfigManager.getInstance().getNextReadRewardAd();
        CachedNativeAd cachedNativeAd = getCachedAdByPosition(adPosition);
        if (cachedNativeAd != null) {
            cachedNativeAd.adCategory = "read_reward_coin";
            // Expired ads are still delivered; expiry is only logged.
            if (cachedNativeAd.isExpired()) {
                AdEventLogger.useExpiredAdEvent(cachedNativeAd.adPosItem);
            }
            callback.onGetReadRewardAdSuccess(cachedNativeAd);
            AdDataRequestEvent.newCoinPopEvent(adPosition).trackSuccess(cachedNativeAd);
        } else {
            // 回退到其他阅读奖励广告位的缓存
            CachedNativeAd firstCachedAd = getFirstAvailableCachedAd();
            if (firstCachedAd != null) {
                firstCachedAd.adCategory = "read_reward_coin";
                if (firstCachedAd.isExpired()) {
                    AdEventLogger.useExpiredAdEvent(firstCachedAd.adPosItem);
                }
                callback.onGetReadRewardAdSuccess(firstCachedAd);
                AdDataRequestEvent.newCoinPopEvent(adPosition).trackSuccess(firstCachedAd);
                return;
            } else {
                // With nothing cached anywhere, a position item is resolved for a live request; if
                // none is available the failure is recorded with NO_AD_POS_ITEM and the callback
                // is not called.
                final AdConfigModel.AdPosItem adPosItem = AdConfigManager.getAvailableAdPosItemAndSupplement(adPosition);
                if (adPosItem == null) {
                    AdEventLogger.commonExceptionEvent("getReadRewardAd", adPosition + "_adPosItem == null");
                    AdDataRequestEvent.newCoinPopEvent(adPosition).trackFailed(BKEventConstants.Code.NO_AD_POS_ITEM, "adPosItem is null");
                    return;
                }

                // Events for the live request use the position derived from the resolved item,
                // which can differ from adPosition.
                final int adPos = BKEventUtils.getAdPosition(adPosItem);
                AdManager.getInstance().fetchNativeAd(AppContext.globalContext, adPosItem, new NativeAdFetchListener() {
                    @Override
                    public void onFetchFail(int errorCode, String errorMessage, AdConfigModel.AdPosItem adPosItem) {
                        // On failure only events are recorded and the callback is not invoked; an
                        // empty message is replaced by a default text first.
                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = "未知错误";
                        }
                        AdEventLogger.fetchCoinAdFailEvent(adPosItem, errorCode, errorMessage);
                        AdDataRequestEvent.newCoinPopEvent(adPos).trackFailed(errorCode, errorMessage, adPosItem);
                    }

                    @Override
                    public void onFetchSucc(CachedNativeAd cachedNativeAd) {
                        // The category is set before tracking and before the callback, so the
                        // caller receives an already tagged ad.
                        BKEventUtils.setupAdCategory(cachedNativeAd, "read_reward_coin");
                        AdDataRequestEvent.newCoinPopEvent(adPos).trackSuccess(cachedNativeAd);
                        callback.onGetReadRewardAdSuccess(cachedNativeAd);
                    }
                });
            }
        }
    }

    /**
     * Scans the read-reward positions in configured order and returns the first cached ad, or null
     * when none has one; expiry is left for the caller to log.
     */
    private CachedNativeAd getFirstAvailableCachedAd() {
        List<AppStaticConfigInfo.AdStaticConfig> immersiveAdConfigs = AppStaticConfigManager.getInstance().getReadRewardList();
        for (AppStaticConfigInfo.AdStaticConfig staticConfig : immersiveAdConfigs) {
            // 1. 检查配置是否有效
            if (staticConfig == null) {
                continue;
            }

            int adPos = staticConfig.getAdPos();

            // 2. 尝试获取缓存广告
            CachedNativeAd cachedNativeAd = getCachedAdByPosition(adPos);

            if (cachedNativeAd != null) {
                return cachedNativeAd;
            }
        }

        return null;
    }

}
