package com.welvodor.breader.commonlib.ad;

import com.melrevia.common.AppContext;
import com.welvodor.breader.commonlib.adops.AdCacheManager;
import com.welvodor.breader.commonlib.statistics.EventTracker;

/**
 * The backup strategy for a page restored after the system reclaimed the app: instead of waiting
 * for the ad SDKs to be set up again, it preloads the reader's and the red packet ads at once from
 * the ad configuration still kept.
 */
public class LowMemoryAdManager {
    private static volatile LowMemoryAdManager instance;

    private LowMemoryAdManager() {
    }

    public static LowMemoryAdManager getInstance() {
        if (instance == null) {
            synchronized (LowMemoryAdManager.class) {
                if (instance == null) {
                    instance = new LowMemoryAdManager();
                }
            }
        }
        return instance;
    }

    public void onLowMemoryLoadAd() {
        EventTracker.onEvent(AppContext.globalContext, "PAGE_RECYCLE_BACKUP_LOAD_AD");
        try {
            AdCacheManager.getInstance().preloadBookViewInternal();
            AdCacheManager.getInstance().preloadRedPacket();
        } catch (Throwable e) {
            e.printStackTrace();
            EventTracker.onEvent(AppContext.globalContext, "PAGE_RECYCLE_BACKUP_LOAD_AD_EXCEPTION", "exception", e.getMessage());
        }
    }
}
