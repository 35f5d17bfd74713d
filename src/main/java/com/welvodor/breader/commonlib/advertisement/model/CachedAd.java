/*
 * Base for a cached ad tied to one AdPosItem, measuring its age from creation with
 * SystemClock.elapsedRealtime. Expiry compares that age with the maximum duration AdExpireHelper
 * gives for the item, and the age helpers report it in seconds or minutes.
 */
package com.welvodor.breader.commonlib.advertisement.model;

import android.os.SystemClock;

import com.welvodor.breader.commonlib.adops.AdExpireHelper;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;

/**
 * 缓存广告基类
 */
public abstract class CachedAd {
    /**
     * Milliseconds since boot at construction; it is unaffected by wall-clock changes and keeps
     * counting during deep sleep.
     */
    protected long mCreateTime;

    public AdConfigModel.AdPosItem adPosItem;

    /**
     * Returns null unless a subclass overrides it.
     */
    public String getECPMLevel() {
        return null;
    }

    protected CachedAd(AdConfigModel.AdPosItem adPosItem) {
        this.adPosItem = adPosItem;
        mCreateTime = SystemClock.elapsedRealtime();
    }

    public void setAdPosItem(AdConfigModel.AdPosItem adPosItem) {
        this.adPosItem = adPosItem;
    }

    public String getRealCodeId() {
        if (adPosItem != null) {
            return adPosItem.adCodeId;
        }
        return null;
    }

    public boolean isAliAd() {
        return adPosItem != null && adPosItem.adApiType == 11;
    }

    public boolean isCacheAdExpired() {
        // Expired only when the age strictly exceeds the maximum duration.
        return SystemClock.elapsedRealtime() - mCreateTime > AdExpireHelper.getCacheAdMaxExpiredDuration(adPosItem);
    }

    public boolean isCanUseExpired() {
        return AdExpireHelper.canUseExpiredAd(adPosItem);
    }

    public boolean isExpired() {
        return isCacheAdExpired();
    }

    public long cachedSeconds() {
        return (SystemClock.elapsedRealtime() - mCreateTime) / 1000;
    }

    public long cachedExpiredSeconds() {
        if (isCacheAdExpired()) {
            long expiredTimer = (SystemClock.elapsedRealtime() - mCreateTime - AdExpireHelper.getCacheAdMaxExpiredDuration(adPosItem)) / 1000;
            // Rounds up to at least 1 so an expired ad never reports 0; 400 ms past the limit
            // gives 0 and is returned as 1.
            return expiredTimer > 1 ? expiredTimer : 1;
        } else {
            return 0;
        }
    }

    public long getCacheAdRealExpiredTime() {
        long time = cachedSeconds();
        // Age in whole minutes, with 1 to 59 seconds counted as 1 minute: 30 s gives 1, 150 s
        // gives 2, and 0 s gives 0.
        if (time > 0 && time < 60) {
            return 1;
        }
        return time / 60;
    }
}
