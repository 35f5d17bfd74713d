package com.welvodor.breader.commonlib.adhelper;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.model.RedPacketInfoModel;
import com.welvodor.breader.commonlib.statistics.EventTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Analytics events of the lucky prize (red packet) flows: the ad list page and the lucky prize
 * pop-up, from loading ads through clicks, task checks and claims to exchanges. Each one is sent
 * through EventTracker; the methods prefixed "new" belong to the pop-up (new lucky prize).
 */
public class AdDataEventLogger {

    private static Map<String, String> params(String openSource) {
        Map<String, String> map = new HashMap<>(8);
        map.put("open_source", openSource == null ? "" : openSource);
        return map;
    }

    private static void addAd(Map<String, String> map, CachedNativeAd ad) {
        if (ad == null || ad.adPosItem == null) {
            return;
        }
        AdConfigModel.AdPosItem item = ad.adPosItem;
        map.put("adPos", String.valueOf(item.adPosLocal));
        map.put("adCodeId", item.adCodeId == null ? "" : item.adCodeId);
        map.put("advertiserId", String.valueOf(item.advertiserId));
    }

    private static void send(String eventId, Map<String, String> map) {
        EventTracker.onEvent(AppContext.globalContext, eventId, map);
    }

    /* ---------------- loading ads ---------------- */

    /** How many ads a lucky prize list (type "commonLuckyPrize" or "specialLocationLuckyPrize") got. */
    public static void luckyPrizeListSizeEvent(String type, int size) {
        Map<String, String> map = new HashMap<>(2);
        map.put("type", type);
        map.put("size", String.valueOf(size));
        send("LUCKY_PRIZE_LIST_SIZE", map);
    }

    /** The page is about to take ads from the caches. */
    public static void checkRequestAdDataEvent(String openSource) {
        send("LUCKY_PRIZE_REQUEST_AD_DATA", params(openSource));
    }

    /** One take from the caches gave ads (true) or none (false). */
    public static void singleGetAdDataEvent(String openSource, boolean hasData) {
        Map<String, String> map = params(openSource);
        map.put("hasData", String.valueOf(hasData));
        send("LUCKY_PRIZE_SINGLE_GET_AD_DATA", map);
    }

    /** The backup (bottom) ads were added to the list. */
    public static void addBackUpLuckyPrizeAdList(String openSource, boolean isRefreshFailAd) {
        Map<String, String> map = params(openSource);
        map.put("isRefreshFailAd", String.valueOf(isRefreshFailAd));
        send("LUCKY_PRIZE_ADD_BACKUP_AD_LIST", map);
    }

    /** The list was scrolled to its end and page loadMorePage was loaded. */
    public static void luckyPrizeLoadMoreEvent(List<CachedNativeAd> adList, int loadMorePage) {
        Map<String, String> map = new HashMap<>(2);
        map.put("page", String.valueOf(loadMorePage));
        map.put("listSize", String.valueOf(adList == null ? 0 : adList.size()));
        send("LUCKY_PRIZE_LOAD_MORE", map);
    }

    /** The page's list was still empty after a load; failCount empty loads in a row. */
    public static void luckyPrizeListNullEvent(boolean isException, int failCount, String openSource) {
        Map<String, String> map = params(openSource);
        map.put("isException", String.valueOf(isException));
        map.put("failCount", String.valueOf(failCount));
        send("LUCKY_PRIZE_LIST_NULL", map);
    }

    /** The page's list has ads after a load. */
    public static void luckyPrizeListNonNullEvent(boolean isException, String openSource) {
        Map<String, String> map = params(openSource);
        map.put("isException", String.valueOf(isException));
        send("LUCKY_PRIZE_LIST_NON_NULL", map);
    }

    /** The red packet info request answered (true) or failed with msg (false). */
    public static void luckyPrizeInfoEvent(boolean success, String msg) {
        Map<String, String> map = new HashMap<>(2);
        map.put("success", String.valueOf(success));
        map.put("msg", msg);
        send("LUCKY_PRIZE_INFO", map);
    }

    /** The reward ranges per view type were missing where method needed them. */
    public static void rewardInfoEmptyEvent(String method, String reason) {
        EventTracker.onEvent(AppContext.globalContext, "LUCKY_PRIZE_REWARD_INFO_EMPTY", method, reason);
    }

    /* ---------------- the page ---------------- */

    /** The page was shown; isNewLuckyPrize tells the pop-up from the ad list page. */
    public static void luckyPrizePageExposure(boolean isNewLuckyPrize, String openSource) {
        Map<String, String> map = params(openSource);
        map.put("newLuckyPrize", String.valueOf(isNewLuckyPrize));
        send("LUCKY_PRIZE_PAGE_EXPOSURE", map);
    }

    /** The network state when the page opened. */
    public static void checkCurrentNetworkStatusEvent(String openSource) {
        Map<String, String> map = params(openSource);
        map.put("networkType", CommonUtils.getNetWorkType());
        send("LUCKY_PRIZE_NETWORK_STATUS", map);
    }

    /** Back was pressed without a network, so the page stayed. */
    public static void clickBackNoNetworkEvent(String openSource) {
        send("LUCKY_PRIZE_BACK_NO_NETWORK", params(openSource));
    }

    /** Back was pressed after too many empty loads, so the page was left. */
    public static void backReachRetryCountEvent(String openSource) {
        send("LUCKY_PRIZE_BACK_REACH_RETRY_COUNT", params(openSource));
    }

    /** The error page's retry was tapped. */
    public static void errorPageRetryEvent() {
        EventTracker.onEvent(AppContext.globalContext, "LUCKY_PRIZE_ERROR_PAGE_RETRY");
    }

    /** The list was tapped during the countdown, sinceCountdown ms after it started. */
    public static void luckyPrizeUnClick(long sinceCountdown) {
        EventTracker.onEvent(AppContext.globalContext, "LUCKY_PRIZE_UN_CLICK", "time", String.valueOf(sinceCountdown));
    }

    /* ---------------- clicks and task checks ---------------- */

    /** The user did not leave soon enough after the click, so the task was decided by timeout. */
    public static void ignoreOnPauseActionRewardEvent(CachedNativeAd ad) {
        Map<String, String> map = new HashMap<>(4);
        addAd(map, ad);
        send("LUCKY_PRIZE_IGNORE_ON_PAUSE_REWARD", map);
    }

    /** The time between the click and the task check, in ms. */
    public static void ignoreCheckTaskEvent(long delta) {
        EventTracker.onEvent(AppContext.globalContext, "LUCKY_PRIZE_IGNORE_CHECK_TASK", "delta", String.valueOf(delta));
    }

    private static Map<String, String> clickParams(int coinRangeId, String openSource, long clickTime) {
        Map<String, String> map = params(openSource);
        map.put("coin_range_id", String.valueOf(coinRangeId));
        map.put("duration", String.valueOf(clickTime > 0 ? System.currentTimeMillis() - clickTime : 0));
        return map;
    }

    /** An ad whose position was already rewarded was clicked again. */
    public static void luckyPrizeClickAdTaskSameRewardEvent(int coinRangeId, String openSource, long clickStartTime) {
        send("LUCKY_PRIZE_CLICK_AD_SAME_REWARD", clickParams(coinRangeId, openSource, clickStartTime));
    }

    /** The first return from an ad is rewarded at once. */
    public static void luckyPrizeClickAdFirstRewardEvent(int coinRangeId, String openSource, long clickStartTime) {
        send("LUCKY_PRIZE_CLICK_AD_FIRST_REWARD", clickParams(coinRangeId, openSource, clickStartTime));
    }

    /** The user came back before the browse time was up. */
    public static void luckyPrizeClickAdTaskFailEvent(int coinRangeId, String openSource, long clickStartTime) {
        send("LUCKY_PRIZE_CLICK_AD_TASK_FAIL", clickParams(coinRangeId, openSource, clickStartTime));
    }

    /** The task counted; luckyPrizeResult is what the user did (1 landing page, 2 app, ...). */
    public static void luckyPrizeClickAdTaskSuccessEvent(int luckyPrizeResult, int coinRangeId, String openSource) {
        Map<String, String> map = params(openSource);
        map.put("result", String.valueOf(luckyPrizeResult));
        map.put("coin_range_id", String.valueOf(coinRangeId));
        send("LUCKY_PRIZE_CLICK_AD_TASK_SUCCESS", map);
    }

    /** The page was left between the pause window and the ignore delay: the click is dropped. */
    public static void luckyPrizeIllegalActionEvent(int coinRangeId, String openSource, long delayedTime) {
        Map<String, String> map = params(openSource);
        map.put("coin_range_id", String.valueOf(coinRangeId));
        map.put("delayedTime", String.valueOf(delayedTime));
        send("LUCKY_PRIZE_ILLEGAL_ACTION", map);
    }

    /** The page was left after the ignore delay. */
    public static void luckyPrizeMaxOnPauseActionEvent(int coinRangeId, String openSource, long delayedTime) {
        Map<String, String> map = params(openSource);
        map.put("coin_range_id", String.valueOf(coinRangeId));
        map.put("delayedTime", String.valueOf(delayedTime));
        send("LUCKY_PRIZE_MAX_ON_PAUSE_ACTION", map);
    }

    /** An app was installed during a task. */
    public static void luckyPrizeAppInstallEvent(String packageName) {
        EventTracker.onEvent(AppContext.globalContext, "LUCKY_PRIZE_APP_INSTALL", "packageName", packageName);
    }

    /* ---------------- claims ---------------- */

    /** The red packet was claimed. */
    public static void luckyPrizeTaskCompleteSuccessEvent(int luckyPrizeResult, boolean isNewLuckyPrize, int rewardMode,
                                                          String openSource, String packageName) {
        Map<String, String> map = params(openSource);
        map.put("result", String.valueOf(luckyPrizeResult));
        map.put("newLuckyPrize", String.valueOf(isNewLuckyPrize));
        map.put("rewardMode", String.valueOf(rewardMode));
        map.put("packageName", packageName == null ? "" : packageName);
        send("LUCKY_PRIZE_TASK_COMPLETE_SUCCESS", map);
    }

    /** The claim failed: code -1 a failed request, 193 the server refusing the task. */
    public static void luckyPrizeTaskCompleteFailEvent(int code, String msg, String openSource) {
        Map<String, String> map = params(openSource);
        map.put("code", String.valueOf(code));
        map.put("msg", msg);
        map.put("newLuckyPrize", "false");
        send("LUCKY_PRIZE_TASK_COMPLETE_FAIL", map);
    }

    /* ---------------- exchanges ---------------- */

    /** The user asked to exchange the red packets. */
    public static void luckyPrizeUserTakeExchangeEvent() {
        EventTracker.onEvent(AppContext.globalContext, "LUCKY_PRIZE_USER_TAKE_EXCHANGE");
    }

    /** What an exchange gave. */
    public static void luckyPrizeExchangeNoAdEvent(RedPacketInfoModel model) {
        Map<String, String> map = new HashMap<>(4);
        if (model != null) {
            map.put("noAdMinute", String.valueOf(model.getNoAdMinute()));
            map.put("coin", String.valueOf(model.getCoin()));
            map.put("totalNoAdMinute", String.valueOf(model.getTotalNoAdMinute()));
        }
        send("LUCKY_PRIZE_EXCHANGE_NO_AD", map);
    }

    /** The exchange did not answer in time and the page was left. */
    public static void exchangeTimeoutEvent() {
        EventTracker.onEvent(AppContext.globalContext, "LUCKY_PRIZE_EXCHANGE_TIMEOUT");
    }

    /* ---------------- the pop-up (new lucky prize) ---------------- */

    /** The pop-up's exchange did not answer in time. */
    public static void newExchangeTimeoutEvent() {
        EventTracker.onEvent(AppContext.globalContext, "NEW_LUCKY_PRIZE_EXCHANGE_TIMEOUT");
    }

    /** A step (taskRequest, taskSuccess, ...) of exchanging a single-task prize. */
    public static void newSingleLuckyPrizeExchangeEvent(int taskId, String step) {
        Map<String, String> map = new HashMap<>(2);
        map.put("taskId", String.valueOf(taskId));
        map.put("step", step);
        send("NEW_SINGLE_LUCKY_PRIZE_EXCHANGE", map);
    }

    /** As luckyPrizeClickAdTaskSameRewardEvent, for the pop-up's prizeType. */
    public static void newLuckyPrizeClickAdTaskSameRewardEvent(int coinRangeId, String openSource, long lastActionTime,
                                                               String prizeType) {
        Map<String, String> map = clickParams(coinRangeId, openSource, lastActionTime);
        map.put("prizeType", prizeType);
        send("NEW_LUCKY_PRIZE_CLICK_AD_SAME_REWARD", map);
    }

    /** As luckyPrizeClickAdTaskFailEvent, for the pop-up's prizeType. */
    public static void newLuckyPrizeClickAdTaskFailEvent(int coinRangeId, String openSource, long lastActionTime,
                                                         String prizeType) {
        Map<String, String> map = clickParams(coinRangeId, openSource, lastActionTime);
        map.put("prizeType", prizeType);
        send("NEW_LUCKY_PRIZE_CLICK_AD_TASK_FAIL", map);
    }

    /** As luckyPrizeTaskCompleteFailEvent, for the pop-up. */
    public static void newLuckyPrizeTaskCompleteFailEvent(int code, String msg, String openSource) {
        Map<String, String> map = params(openSource);
        map.put("code", String.valueOf(code));
        map.put("msg", msg);
        map.put("newLuckyPrize", "true");
        send("LUCKY_PRIZE_TASK_COMPLETE_FAIL", map);
    }
}
