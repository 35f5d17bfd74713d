package com.welvodor.breader.commonlib.adops;

import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;

/**
 * How long a cached ad stays usable, and whether it may still be shown once expired; both come
 * from the ad's config item.
 */
public class AdExpireHelper {

    /** Ad material is valid for 30 minutes unless the item says otherwise. */
    public static final long DEFAULT_CACHE_AD_EXPIRED_DURATION = 30 * 60 * 1000L;

    /**
     * The item's cacheExpiredTime in ms, or the 30-minute default for a null item or a value of 0
     * or less.
     */
    public static long getCacheAdMaxExpiredDuration(AdConfigModel.AdPosItem adPosItem) {
        if (adPosItem == null || adPosItem.cacheExpiredTime <= 0) {
            return DEFAULT_CACHE_AD_EXPIRED_DURATION;
        }
        return adPosItem.cacheExpiredTime * 60 * 1000L;
    }

    /**
     * True only when the item allows it (canUseExpired 1); a null item does not.
     */
    public static boolean canUseExpiredAd(AdConfigModel.AdPosItem adPosItem) {
        return adPosItem != null && adPosItem.canUseExpired == 1;
    }
}
