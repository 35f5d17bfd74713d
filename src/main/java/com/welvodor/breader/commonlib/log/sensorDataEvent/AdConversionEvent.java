package com.welvodor.breader.commonlib.log.sensorDataEvent;

import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;

/**
 * What a clicked or played ad led to (landing page, download, video play) and the reward that
 * followed. The factory arguments are a BKEventConstants.RequestStatus, a code and a message.
 */
public class AdConversionEvent extends BaseEvent {

    private AdConversionEvent() {
        super(BKEventConstants.Event.AD_CONVERSION);
    }

    private static AdConversionEvent create(String adCategory, int requestStatus, int code, String msg) {
        AdConversionEvent event = new AdConversionEvent();
        event.put("ad_category", adCategory);
        event.put("request_status", requestStatus);
        event.put("code", code);
        event.put("msg", msg);
        return event;
    }

    /** An event whose category comes from the ad it is set up with. */
    public static AdConversionEvent newEvent() {
        return new AdConversionEvent();
    }

    public static AdConversionEvent newAdListEvent(int requestStatus, int code, String msg) {
        return create(BKEventConstants.AdCategory.AD_LIST, requestStatus, code, msg);
    }

    public static AdConversionEvent newLuckyPrizePopEvent(int requestStatus, int code, String msg) {
        return create(BKEventConstants.AdCategory.AD_LIST_POP, requestStatus, code, msg);
    }

    /** Reward video that unlocks a charged chapter in the reader. */
    public static AdConversionEvent newBookViewChargeVideoReward(int requestStatus, int code, String msg) {
        return create(BKEventConstants.AdCategory.BOOK_VIEW_CHARGE, requestStatus, code, msg);
    }

    /** Reward video of the lucky prize shown after the process was killed. */
    public static AdConversionEvent newKillProcessLuckyPrizeChargeVideoReward(int requestStatus, int code, String msg) {
        return create(BKEventConstants.AdCategory.KILL_PROCESS_LUCKY_PRIZE, requestStatus, code, msg);
    }

    public AdConversionEvent setAdPos(int adPos) {
        put("ad_position", adPos);
        return this;
    }

    public AdConversionEvent setupAdPosItem(AdConfigModel.AdPosItem adPosItem) {
        putAdPosItem(adPosItem);
        return this;
    }

    public AdConversionEvent setupCachedNativeAd(CachedNativeAd cachedNativeAd) {
        putCachedNativeAd(cachedNativeAd);
        return this;
    }

    public AdConversionEvent setReward(int rewardType, int rewardNum) {
        put("reward_type", rewardType);
        put("reward_num", rewardNum);
        return this;
    }

    public AdConversionEvent setTaskId(String taskId) {
        put("task_id", taskId);
        return this;
    }

    public AdConversionEvent setBookId(String bookId) {
        put("book_id", bookId);
        return this;
    }

    public AdConversionEvent setCoin(int coin) {
        put("coin", coin);
        return this;
    }

    public AdConversionEvent setRedPackageCount(int redPackageCount) {
        put("red_package_count", redPackageCount);
        return this;
    }

    /** A download task converts by download, any other by its landing page. */
    public AdConversionEvent setDownloadType(boolean isDownload) {
        put("transform_type", isDownload ? BKEventConstants.AdTransform.DOWNLOAD : BKEventConstants.AdTransform.PAGE);
        return this;
    }

    public AdConversionEvent setLuckyPrizeResult(int luckyPrizeResult) {
        put("lucky_prize_result", luckyPrizeResult);
        return this;
    }

    public void trackDownload() {
        put("transform_type", BKEventConstants.AdTransform.DOWNLOAD);
        track();
    }

    public void trackBrowser() {
        put("transform_type", BKEventConstants.AdTransform.PAGE);
        track();
    }

    public void trackVideoPlay() {
        put("transform_type", BKEventConstants.AdTransform.VIDEO_PLAY);
        track();
    }
}
