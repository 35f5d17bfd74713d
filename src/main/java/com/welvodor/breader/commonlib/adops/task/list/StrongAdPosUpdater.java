package com.welvodor.breader.commonlib.adops.task.list;

import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;

/**
 * Gives a strong-operation ad of the ad list its own reporting position, worked out from the
 * red-packet position the ad was cached for: STRONG_AD_POS_BASE plus that position (origin 12
 * reports as 1012). The origin stays in the ad's statistics as originAdPos.
 */
public class StrongAdPosUpdater {

    /** The ad list's strong-operation position; the origin position is added to it. */
    public static final int STRONG_AD_POS_BASE = 1000;

    private StrongAdPosUpdater() {
    }

    /**
     * Does nothing for a null ad or one without a position item.
     */
    public static void updateStrongAdPosByOriginAdPos(CachedNativeAd ad) {
        if (ad == null || ad.adPosItem == null) {
            return;
        }
        int originAdPos = ad.adPosItem.adPosLocal;
        ad.addStatisticsParams("originAdPos", String.valueOf(originAdPos));
        ad.updateStrongOperationAdPos(STRONG_AD_POS_BASE + originAdPos);
    }
}
