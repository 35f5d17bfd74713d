package com.welvodor.breader.commonlib.advertisement.config;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ad configuration as the ad server sends it: the items (one advertiser's ad) that can fill an ad
 * position.
 */
public class AdConfigModel {

    /** One entry per requested ad position. */
    public List<AdPosInfo> adInfoList;

    /**
     * The configuration of one ad position: its items in the order they should be tried.
     */
    public static class AdPosInfo {
        /** The ad position this entry answers. */
        public int adPos;
        /** 0 when the server has no ads for the position; nothing is loaded then. */
        public int hasData;
        /** 1 preloads one item per round (polling), 0 fills the cache up to its limit at once. */
        public int adAlgMode;
        public List<AdPosItem> adList;

        public int getAdAlgMode() {
            return adAlgMode;
        }

        /** The first item of adList, or null when the list is missing or empty. */
        public AdPosItem getFirstAdPosItem() {
            if (adList == null || adList.isEmpty()) {
                return null;
            }
            return adList.get(0);
        }
    }

    /**
     * One ad that can fill a position. Fields ending in Local, and adAlgMode and adCategory, are
     * set on the client; the rest come from the server.
     */
    public static class AdPosItem {
        /** The ad network (advertiser) serving this item; static config maps it to a logo. */
        public int advertiserId;
        /** The advertiser's app id, for SDKs that need one. */
        public String appId;
        /** The advertiser's code (slot) id. */
        public String adCodeId;
        /** The position the server assigned the item to. */
        public int adPos;
        /**
         * How the ad is obtained: 1 an ad SDK, 2 the server's ad API (adApiResult), 5 an own
         * (direct-client) operation ad (opAdInfo), 8 a book-list operation (bookListOperationInfo),
         * 11 an Ali ad.
         */
        public int adApiType;
        /**
         * The kind of ad: 1 splash, 2 native, 3 banner, 4 full-screen video, 5 express native,
         * 6 reward video, 7 draw feed.
         */
        public int adType;
        /** The item's offset in its position's list, counted by the client for exposure logs. */
        public int adOffsetByClient;
        /** 1 marks a full-screen ad (force-click flow). */
        public int isFullScreenAd;
        /** Whether a reward is requested from the server after the ad was used. */
        public boolean isPostReward;
        /**
         * Minutes a fetched ad of this item stays usable in a cache; 0 or less means the default
         * of AdExpireHelper.
         */
        public int cacheExpiredTime;
        /** 1 lets an ad of this item still be shown after it expired in a cache. */
        public int canUseExpired;
        /** Server data echoed in reports, such as "requestId". */
        public Map<String, Object> reportInfo;
        /** The ad itself for adApiType 2. */
        public AdApiResult adApiResult;
        /** The ad itself for adApiType 5. */
        public OpAdInfo opAdInfo;
        /** The floating book-list entry for adApiType 8. */
        public BookListOperationInfo bookListOperationInfo;

        /** The position the client loads the item for. */
        public int adPosLocal;
        /** The item to try when this one fails (waterfall), or null at the end of the chain. */
        public AdPosItem nextNodeLocal;
        /** Size in pixels requested from express ads. */
        public int localAdWidth;
        public int localAdHeight;
        /** Load mode of the position (see AdPosInfo.adAlgMode), copied for analytics. */
        public int adAlgMode;
        /** Where the ad is shown (one of BKEventConstants.AdCategory), for analytics. */
        public String adCategory;

        /** Extra statistics parameters sent with this item's exposure and click events. */
        public transient Map<String, String> statParams;

        /** The position to report: adPosLocal, or adPos when the client has not set one. */
        public int getAdPosition() {
            return adPosLocal > 0 ? adPosLocal : adPos;
        }

        public AdPosItem getNextNodeLocal() {
            return nextNodeLocal;
        }

        /** Full-screen and reward videos. */
        public boolean isVideoAd() {
            return adType == 4 || adType == 6;
        }

        /** Adds or replaces one statistics parameter. */
        public void putStatParam(String key, String value) {
            if (statParams == null) {
                statParams = new LinkedHashMap<>();
            }
            statParams.put(key, value);
        }
    }

    /**
     * An ad answered by the server's ad API (adApiType 2).
     */
    public static class AdApiResult {
        public String title;
        public String desc;
        public String icon;
        /** 1 and 2 a picture (picUrl), 3 several pictures (imageList), 4 a video (videoUrl). */
        public int adType;
        public String picUrl;
        public List<String> imageList;
        public String videoUrl;
        /** The landing page. */
        public String link;
        /** Deep link tried before the landing page. */
        public String dpUrl;
        /** Package of the advertised app. */
        public String packageName;
        /** 1 opens a landing page, 2 downloads an app. */
        public int action;
        /** Set on the client when the picture was downloaded, in ms. */
        public long localApiAdDownloadTime;
    }

    /**
     * An own operation ad (adApiType 5): a picture that opens a scheme.
     */
    public static class OpAdInfo {
        public String title;
        public String desc;
        public String pic;
        /** http(s) links open in the browser, other schemes in the app's router. */
        public String scheme;
        /** Splash countdown in seconds; 0 or less uses the default. */
        public int countDown;
        /** Unique id of the ad, remembered so a full-screen ad is forced only once. */
        public String requestId;
        /** AES-encrypted text copied to the clipboard on click. */
        public String copyText;
        /** Set on the client when the picture was downloaded, in ms; 0 when it failed. */
        public long effectiveTime;
    }

    /**
     * A book-list operation shown as the store's floating entry (adApiType 8).
     */
    public static class BookListOperationInfo {
        public String title;
        public String icon;
        public String bookCoverUrl;
        public String scheme;
    }
}
