/*
 * Reports a splash ad click as an AD_CLICK event carrying the splash category and the fields that
 * identify the clicked ad item.
 */
package com.welvodor.breader.commonlib.log.sensorDataEvent;

import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;

/**
 * A click on an ad.
 */
public class AdClickEvent extends BaseEvent {

    private AdClickEvent(String adCategory, AdConfigModel.AdPosItem adPosItem) {
        super(BKEventConstants.Event.AD_CLICK);
        put("ad_category", adCategory);
        // The category is put first, so the item's own category, which is taken only when none is
        // set, cannot replace the splash one.
        putAdPosItem(adPosItem);
    }

    public static void trackSplashEvent(AdConfigModel.AdPosItem adPosItem) {
        new AdClickEvent(BKEventConstants.AdCategory.SPLASH, adPosItem).track();
    }
}
