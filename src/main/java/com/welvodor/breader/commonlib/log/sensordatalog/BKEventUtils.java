package com.welvodor.breader.commonlib.log.sensordatalog;

import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;

/**
 * Helpers for ad events: the position an ad item reports and the category (one of
 * BKEventConstants.AdCategory) that its later events carry.
 */
public class BKEventUtils {

    public static int getAdPosition(AdConfigModel.AdPosItem adPosItem) {
        return adPosItem.getAdPosition();
    }

    public static void setupAdCategory(AdConfigModel.AdPosItem adPosItem, String adCategory) {
        adPosItem.adCategory = adCategory;
    }

    public static void setupAdCategory(CachedNativeAd cachedNativeAd, String adCategory) {
        cachedNativeAd.adCategory = adCategory;
    }
}
