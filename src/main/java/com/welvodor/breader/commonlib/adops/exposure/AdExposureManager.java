package com.welvodor.breader.commonlib.adops.exposure;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.log.LogInfoHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Follows which ads of the ad list are on screen: an ad that comes into view resumes (its video
 * plays) and gets its lucky-prize exposure record once, an ad that leaves the screen pauses.
 */
public class AdExposureManager {

    private static volatile AdExposureManager instance;

    /** The ad list's own list; positions given here are indexes into it. */
    private List<CachedNativeAd> adList;

    /** Ads whose exposure record was written already. */
    private final Set<CachedNativeAd> exposedAds = new HashSet<>();

    private AdExposureManager() {
    }

    public static AdExposureManager getInstance() {
        if (instance == null) {
            synchronized (AdExposureManager.class) {
                if (instance == null) {
                    instance = new AdExposureManager();
                }
            }
        }
        return instance;
    }

    /**
     * Hands over the list the page shows. The page changes that list in place, so one call per
     * load keeps this in step.
     */
    public void injectAdList(List<CachedNativeAd> adList) {
        if (this.adList != adList) {
            exposedAds.clear();
        }
        this.adList = adList;
    }

    /**
     * Called when the item at the position comes into view or leaves it.
     */
    public void adExposureAction(boolean isVisible, int adapterPosition) {
        CachedNativeAd nativeAd = getAd(adapterPosition);
        if (nativeAd == null) {
            return;
        }
        if (!isVisible) {
            nativeAd.adPause();
            return;
        }
        nativeAd.adResume();
        if (exposedAds.add(nativeAd) && !isApiAd(nativeAd)) {
            // API ads write their own record when they are bound.
            LogInfoHelper.getInstance().geneLuckyPrizeAdLog(nativeAd, "1");
        }
    }

    /**
     * Pauses the ads still on screen when the page goes away, and lets go of its list.
     */
    public void onAdPause(LinearLayoutManager layoutManager) {
        if (layoutManager != null && adList != null) {
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            for (int position = Math.max(first, 0); position <= last; position++) {
                CachedNativeAd nativeAd = getAd(position);
                if (nativeAd != null) {
                    nativeAd.adPause();
                }
            }
        }
        adList = null;
        exposedAds.clear();
    }

    private CachedNativeAd getAd(int position) {
        if (adList == null || position < 0 || position >= adList.size()) {
            return null;
        }
        return adList.get(position);
    }

    private boolean isApiAd(CachedNativeAd nativeAd) {
        return nativeAd.adPosItem != null && nativeAd.adPosItem.adApiType == 2;
    }
}
