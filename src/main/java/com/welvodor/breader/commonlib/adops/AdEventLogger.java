package com.welvodor.breader.commonlib.adops;

import com.melrevia.common.AppContext;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.statistics.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events of the ad flows (caches, queues, lists), each sent through EventTracker.
 */
public class AdEventLogger {

    private static void send(String eventId, Map<String, String> map) {
        EventTracker.onEvent(AppContext.globalContext, eventId, map);
    }

    private static Map<String, String> params(String key, String value) {
        Map<String, String> map = new HashMap<>(4);
        map.put(key, value);
        return map;
    }

    /** The item's adPos, adCodeId and advertiserId; a null item adds nothing. */
    private static Map<String, String> itemParams(AdConfigModel.AdPosItem adPosItem) {
        Map<String, String> map = new HashMap<>(6);
        if (adPosItem != null) {
            map.put("adPos", String.valueOf(adPosItem.getAdPosition()));
            map.put("adCodeId", adPosItem.adCodeId == null ? "" : adPosItem.adCodeId);
            map.put("advertiserId", String.valueOf(adPosItem.advertiserId));
        }
        return map;
    }

    /**
     * An ad position list came out unusable (e.g. empty) in the named method; sends
     * AD_LIST_EXCEPTION with the method name as key and the reason as value.
     */
    public static void getAdListExceptionEvent(String method, String reason) {
        EventTracker.onEvent(AppContext.globalContext, "AD_LIST_EXCEPTION", method, reason);
    }

    /** Something unexpected happened in the named method of an ad flow. */
    public static void commonExceptionEvent(String method, String reason) {
        Map<String, String> map = params("method", method);
        map.put("reason", reason);
        send("AD_COMMON_EXCEPTION", map);
    }

    /** The cache had no queue yet for the position, so the named method had to create it. */
    public static void cacheAdQueueCreateException(int adPosition, String method) {
        Map<String, String> map = params("adPos", String.valueOf(adPosition));
        map.put("method", method);
        send("CACHE_AD_QUEUE_CREATE", map);
    }

    /** A cached entry was not the native ad expected; strongOperation tells which getter met it. */
    public static void adCastExceptionEvent(AdConfigModel.AdPosItem adPosItem, boolean strongOperation) {
        Map<String, String> map = itemParams(adPosItem);
        map.put("strongOperation", String.valueOf(strongOperation));
        send("CACHE_AD_CAST_EXCEPTION", map);
    }

    /** A cached ad expired after the given minutes in the cache. */
    public static void cacheAdExpiredEvent(AdConfigModel.AdPosItem adPosItem, long cachedMinutes) {
        Map<String, String> map = itemParams(adPosItem);
        map.put("cachedMinutes", String.valueOf(cachedMinutes));
        send("CACHE_AD_EXPIRED", map);
    }

    /** A preload found no ad data configured for the position. */
    public static void preloadAdNoAdDataEvent(int adPosition, String reason) {
        Map<String, String> map = params("adPos", String.valueOf(adPosition));
        map.put("reason", reason);
        send("PRELOAD_AD_NO_AD_DATA", map);
    }

    /** An item (possibly null) had an ad type the cache cannot load. */
    public static void adTypeErrorEvent(AdConfigModel.AdPosItem adPosItem) {
        Map<String, String> map = itemParams(adPosItem);
        if (adPosItem == null) {
            map.put("reason", "adPosItem == null");
        } else {
            map.put("adApiType", String.valueOf(adPosItem.adApiType));
            map.put("adType", String.valueOf(adPosItem.adType));
        }
        send("PRELOAD_AD_TYPE_ERROR", map);
    }

    /** None of the reading page's ad queues held a usable ad. */
    public static void bookViewAdQueueEmptyEvent() {
        send("BOOK_VIEW_AD_QUEUE_EMPTY", new HashMap<String, String>());
    }

    /** The position's queue gave no ad. */
    public static void commonAdQueueIsNullEvent(int adPosition) {
        send("COMMON_AD_QUEUE_IS_NULL", params("adPos", String.valueOf(adPosition)));
    }

    /** The position's expired-ad queue had nothing to fall back on either. */
    public static void expiredAdQueueIsNullEvent(int adPosition) {
        send("EXPIRED_AD_QUEUE_IS_NULL", params("adPos", String.valueOf(adPosition)));
    }

    /** Whether the reading page got an ad to show. */
    public static void getBookViewAdResultEvent(boolean success) {
        send("GET_BOOK_VIEW_AD_RESULT", params("success", String.valueOf(success)));
    }

    /** The reading page shows an expired ad its item allows to be used expired. */
    public static void useBookViewExpiredAdEvent(AdConfigModel.AdPosItem adPosItem) {
        send("USE_BOOK_VIEW_EXPIRED_AD", itemParams(adPosItem));
    }

    /** An expired ad its item allows to be used expired is shown. */
    public static void useExpiredAdEvent(AdConfigModel.AdPosItem adPosItem) {
        send("USE_EXPIRED_AD", itemParams(adPosItem));
    }

    /** A lucky prize ad was handed out after it had expired in the cache. */
    public static void getLuckyPrizeAdExpiredEvent(AdConfigModel.AdPosItem adPosItem) {
        send("GET_LUCKY_PRIZE_AD_EXPIRED", itemParams(adPosItem));
    }

    /** Which caller (source) asked a cache ("bookView", "luckyPrize") to check its ads. */
    public static void checkAdSource(String cache, String source) {
        Map<String, String> map = params("cache", cache);
        map.put("source", source);
        send("CHECK_AD_SOURCE", map);
    }

    /** A live fetch of the coin pop-up's ad failed. */
    public static void fetchCoinAdFailEvent(AdConfigModel.AdPosItem adPosItem, int errorCode, String errorMessage) {
        Map<String, String> map = itemParams(adPosItem);
        map.put("errorCode", String.valueOf(errorCode));
        map.put("errorMessage", errorMessage);
        send("FETCH_COIN_AD_FAIL", map);
    }

    /** The lucky prize screen index used for the action ("display" or "preload"). */
    public static void currentLuckyPrizeIndex(String action, String index) {
        Map<String, String> map = params("action", action);
        map.put("index", index);
        send("CURRENT_LUCKY_PRIZE_INDEX", map);
    }

    /** Whether the new cache policy of the lucky prize was in force for the action. */
    public static void luckyPrizeCachePolicyEvent(String action, String newPolicy) {
        Map<String, String> map = params("action", action);
        map.put("newPolicy", newPolicy);
        send("LUCKY_PRIZE_CACHE_POLICY", map);
    }

    /** A lucky prize list of the given type got no ads. */
    public static void luckyPrizeAdListEmptyEvent(String type) {
        send("LUCKY_PRIZE_AD_LIST_EMPTY", params("type", type));
    }

    /** A check of the ad queues for expired ads on the app event (background/foreground) and its step. */
    public static void checkAdQueueExpiredEvent(String event, String step) {
        Map<String, String> map = params("event", event);
        map.put("step", step);
        send("CHECK_AD_QUEUE_EXPIRED", map);
    }
}
