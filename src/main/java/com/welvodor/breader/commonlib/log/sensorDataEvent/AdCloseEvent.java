/*
 * Reports a closed splash ad as an AD_CLOSE event with the splash category and the closed item's
 * identifying fields.
 */
package com.welvodor.breader.commonlib.log.sensorDataEvent;

import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;

/**
 * An ad that was closed.
 */
public class AdCloseEvent extends BaseEvent {

    private AdCloseEvent(String adCategory, AdConfigModel.AdPosItem adPosItem) {
        super(BKEventConstants.Event.AD_CLOSE);
        put("ad_category", adCategory);
        // This comes after the category, so the item's category is skipped and the event stays
        // splash, whatever the item holds.
        putAdPosItem(adPosItem);
    }

    public static void trackSplashEvent(AdConfigModel.AdPosItem adPosItem) {
        new AdCloseEvent(BKEventConstants.AdCategory.SPLASH, adPosItem).track();
    }
}
