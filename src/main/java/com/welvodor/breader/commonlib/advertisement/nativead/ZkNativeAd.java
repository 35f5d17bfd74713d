package com.welvodor.breader.commonlib.advertisement.nativead;

import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;

/**
 * An own (direct-client) ad, built straight from its config item's opAdInfo with no fetch: a
 * picture and a link (mLinkUrl) that the showing screen opens.
 */
public class ZkNativeAd extends CachedNativeAd {

    public ZkNativeAd(AdConfigModel.AdPosItem adPosItem) {
        super(adPosItem);
        AdConfigModel.OpAdInfo opAdInfo = adPosItem != null ? adPosItem.opAdInfo : null;
        if (opAdInfo == null) {
            return;
        }
        mTitle = opAdInfo.title;
        mDesc = opAdInfo.desc;
        mContentImg = opAdInfo.pic;
        mLinkUrl = opAdInfo.scheme;
    }

    @Override
    public boolean isZKNativeAd() {
        return true;
    }

    /** Reports that the ad was shown at adPosLocal. */
    public void exposureZKAd(int adPosLocal) {
        exposureStatistics(adPosLocal);
    }

    /** Reports a click at adPosLocal; opening mLinkUrl is left to the caller. */
    public void clickZKAd(int adPosLocal) {
        clickStatistics(adPosLocal);
    }
}
