package com.welvodor.breader.commonlib.advertisement.config;

/**
 * Ad configuration as the ad server sends it: the items (one advertiser's ad) that can fill an ad
 * position.
 */
public class AdConfigModel {

    /**
     * One ad that can fill a position.
     */
    public static class AdPosItem {
        /** The ad network (advertiser) serving this item; static config maps it to a logo. */
        public int advertiserId;
    }

    public static class AdPosInfo {}
    public static class OpAdInfo {}
    public static class AdApiResult {}
}
