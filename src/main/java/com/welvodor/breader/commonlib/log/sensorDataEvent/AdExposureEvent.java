/*
 * Reports a shown splash ad as an AD_EXPOSURE event with the splash category and the fields that
 * identify the shown item.
 */
package com.welvodor.breader.commonlib.log.sensorDataEvent;

import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;

/**
 * An ad that was shown.
 */
public class AdExposureEvent extends BaseEvent {

    private AdExposureEvent(String adCategory, AdConfigModel.AdPosItem adPosItem) {
        super(BKEventConstants.Event.AD_EXPOSURE);
        put("ad_category", adCategory);
        // The splash category is already present, so this adds the item's position, code,
        // advertiser and type fields but keeps its category out.
        putAdPosItem(adPosItem);
    }

    public static void trackSplashEvent(AdConfigModel.AdPosItem adPosItem) {
        new AdExposureEvent(BKEventConstants.AdCategory.SPLASH, adPosItem).track();
    }
}
