package com.welvodor.breader.commonlib.log.sensordatalog;

import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdConversionEvent;

/**
 * Remembers the last clicked ad until it converts: the user coming back to the app reports a
 * landing page conversion, an app installed meanwhile a download conversion.
 */
public class BKAdClickContext {

    private static final BKAdClickContext INSTANCE = new BKAdClickContext();

    private CachedNativeAd clickedAd;
    private AdConfigModel.AdPosItem clickedAdPosItem;

    private BKAdClickContext() {
    }

    public static BKAdClickContext getInstance() {
        return INSTANCE;
    }

    /** Sets up the clicked ad; a null ad (one that was not wrapped) clears the context. */
    public void setup(CachedNativeAd cachedNativeAd) {
        clickedAd = cachedNativeAd;
        clickedAdPosItem = null;
    }

    public void setup(AdConfigModel.AdPosItem adPosItem) {
        clickedAd = null;
        clickedAdPosItem = adPosItem;
    }

    /** An app screen resumed: back from the clicked ad's landing page. */
    public void onResume() {
        AdConversionEvent event = takeConversionEvent();
        if (event != null) {
            event.trackBrowser();
        }
    }

    public void onAppInstalled() {
        AdConversionEvent event = takeConversionEvent();
        if (event != null) {
            event.trackDownload();
        }
    }

    /** A conversion event for the clicked ad, which is then forgotten; null without one. */
    private AdConversionEvent takeConversionEvent() {
        if (clickedAd == null && clickedAdPosItem == null) {
            return null;
        }
        AdConversionEvent event = AdConversionEvent.newEvent()
                .setupCachedNativeAd(clickedAd)
                .setupAdPosItem(clickedAdPosItem);
        clickedAd = null;
        clickedAdPosItem = null;
        return event;
    }
}
