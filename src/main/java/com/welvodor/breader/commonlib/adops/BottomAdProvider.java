package com.welvodor.breader.commonlib.adops;

import android.text.TextUtils;

import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.advertisement.nativead.ApiNativeAd;
import com.welvodor.breader.commonlib.advertisement.nativead.ZkNativeAd;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Last-resort (bottom) ads, built on the spot from the items of the configured bottom ad
 * positions that need no fetch: server API ads (adApiType 2) and own operation ads (5 and 11).
 * Items served by an ad SDK are skipped, and so are ads caught by the keyword filter.
 */
public class BottomAdProvider {

    /** A bottom ad shown as one large picture. */
    public static final String TYPE_LARGE_AD = "LARGE_AD";

    private static volatile BottomAdProvider instance;

    private BottomAdProvider() {
    }

    public static BottomAdProvider getInstance() {
        if (instance == null) {
            synchronized (BottomAdProvider.class) {
                if (instance == null) {
                    instance = new BottomAdProvider();
                }
            }
        }
        return instance;
    }

    /**
     * One new ad per bottom position that has a usable item, in the configured order; empty when
     * none has. Each call takes the positions' next items in turn.
     */
    public List<CachedNativeAd> getLocalBottomNativeAdList() {
        List<CachedNativeAd> ads = new ArrayList<>();
        List<AppStaticConfigInfo.AdStaticConfig> bottomList = AppStaticConfigManager.getInstance().getBottomingAdList();
        for (AppStaticConfigInfo.AdStaticConfig config : bottomList) {
            if (config == null) {
                continue;
            }
            CachedNativeAd ad = buildLocalAd(AdConfigManager.getAvailableAdPosItemAndSupplement(config.getAdPos()));
            if (ad != null) {
                ads.add(ad);
            }
        }
        return ads;
    }

    /**
     * The first new bottom ad that suits the type: TYPE_LARGE_AD needs a main picture, any other
     * type takes the first ad. Null when there is none.
     */
    public CachedNativeAd getNewBottomAdByType(String type) {
        for (CachedNativeAd ad : getLocalBottomNativeAdList()) {
            if (!TYPE_LARGE_AD.equals(type) || !TextUtils.isEmpty(ad.mContentImg)) {
                return ad;
            }
        }
        return null;
    }

    private CachedNativeAd buildLocalAd(AdConfigModel.AdPosItem adPosItem) {
        if (adPosItem == null) {
            return null;
        }
        CachedNativeAd ad;
        if (adPosItem.adApiType == 2) {
            ad = new ApiNativeAd(adPosItem);
        } else if (adPosItem.adApiType == 5 || adPosItem.adApiType == 11) {
            ad = new ZkNativeAd(adPosItem);
        } else {
            return null;
        }
        if (AdKeywordFilter.checkAdContainsKeyWord(ad)) {
            return null;
        }
        return ad;
    }
}
