package com.welvodor.breader.commonlib.log.sensorDataEvent;

import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;

/**
 * The outcome of asking for an ad at one position of one category: success with the ad or item
 * that came back, or failure with a code (BKEventConstants.Code or the ad network's) and message.
 */
public class AdDataRequestEvent extends BaseEvent {

    private AdDataRequestEvent(String adCategory, int adPosition) {
        super(BKEventConstants.Event.AD_DATA_REQUEST);
        put("ad_category", adCategory);
        put("ad_position", adPosition);
    }

    /** Task page lucky box. */
    public static AdDataRequestEvent newBoxEvent(int adPosition) {
        return new AdDataRequestEvent(BKEventConstants.AdCategory.TASK_BOX, adPosition);
    }

    /** Sign-in success pop. */
    public static AdDataRequestEvent newSignInPopEvent(int adPosition) {
        return new AdDataRequestEvent(BKEventConstants.AdCategory.SIGN_IN_POP, adPosition);
    }

    /** Reward video. */
    public static AdDataRequestEvent newVideoEvent(int adPosition) {
        return new AdDataRequestEvent(BKEventConstants.AdCategory.VIDEO, adPosition);
    }

    public static AdDataRequestEvent newSplashEvent(int adPosition) {
        return new AdDataRequestEvent(BKEventConstants.AdCategory.SPLASH, adPosition);
    }

    public static AdDataRequestEvent newBookViewMenuEvent(int adPosition) {
        return new AdDataRequestEvent(BKEventConstants.AdCategory.BOOK_VIEW_MENU, adPosition);
    }

    /** Read reward coin pop. */
    public static AdDataRequestEvent newCoinPopEvent(int adPosition) {
        return new AdDataRequestEvent(BKEventConstants.AdCategory.READ_REWARD_COIN, adPosition);
    }

    public static AdDataRequestEvent newAdListAdEvent(int adPosition) {
        return new AdDataRequestEvent(BKEventConstants.AdCategory.AD_LIST, adPosition);
    }

    public static AdDataRequestEvent newMineEvent(int adPosition) {
        return new AdDataRequestEvent(BKEventConstants.AdCategory.MINE, adPosition);
    }

    public AdDataRequestEvent setTaskId(String taskId) {
        put("task_id", taskId);
        return this;
    }

    public void trackSuccess(CachedNativeAd cachedNativeAd) {
        putCachedNativeAd(cachedNativeAd);
        trackResult(BKEventConstants.RequestStatus.SUCCESS, BKEventConstants.Code.SUCCESS, null);
    }

    public void trackSuccess(AdConfigModel.AdPosItem adPosItem) {
        putAdPosItem(adPosItem);
        trackResult(BKEventConstants.RequestStatus.SUCCESS, BKEventConstants.Code.SUCCESS, null);
    }

    /** A reward video position that has a usable video item. */
    public void trackSuccessWithVideoItem() {
        trackResult(BKEventConstants.RequestStatus.SUCCESS, BKEventConstants.Code.SUCCESS, null);
    }

    public void trackFailedWhenNoAdPosItem() {
        trackResult(BKEventConstants.RequestStatus.FAIL, BKEventConstants.Code.NO_AD_POS_ITEM, "adPosItem is null");
    }

    /** Nothing was found for the position. */
    public void trackFailed(String msg) {
        trackResult(BKEventConstants.RequestStatus.FAIL, BKEventConstants.Code.DATA_EMPTY, msg);
    }

    public void trackFailed(int code, String msg) {
        trackResult(BKEventConstants.RequestStatus.FAIL, code, msg);
    }

    /** A failure of the given item (null when no item was left to try). */
    public void trackFailed(int code, String msg, AdConfigModel.AdPosItem adPosItem) {
        putAdPosItem(adPosItem);
        trackResult(BKEventConstants.RequestStatus.FAIL, code, msg);
    }

    private void trackResult(int requestStatus, int code, String msg) {
        put("request_status", requestStatus);
        put("code", code);
        put("msg", msg);
        track();
    }
}
