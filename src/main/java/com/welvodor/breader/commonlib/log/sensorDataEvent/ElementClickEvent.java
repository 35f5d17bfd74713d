package com.welvodor.breader.commonlib.log.sensorDataEvent;

import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;

/**
 * A click on a lucky prize element (BKEventConstants.ElementName) of a page
 * (BKEventConstants.Page).
 */
public class ElementClickEvent extends BaseEvent {

    private ElementClickEvent(String page, String elementName) {
        super(BKEventConstants.Event.ELEMENT_CLICK);
        put("page", page);
        put("element_name", elementName);
    }

    private static void track(String page, String elementName) {
        new ElementClickEvent(page, elementName).track();
    }

    /** The lucky prize entry at the top of the reader. */
    public static void clickBookViewTopAdListEnter() {
        track(BKEventConstants.Page.BOOK_VIEW, BKEventConstants.ElementName.AD_LIST_BOOK_TOP_ENTER);
    }

    /** The no-ad lucky prize entry at the top of the reader. */
    public static void clickBookViewTopNoAdAdListEnter() {
        track(BKEventConstants.Page.BOOK_VIEW, BKEventConstants.ElementName.AD_LIST_BOOK_TOP_NO_AD_ENTER);
    }

    public static void clickAdListPopWatchAd() {
        track(BKEventConstants.Page.AD_LIST, BKEventConstants.ElementName.AD_LIST_POP_WATCH_AD);
    }

    public static void clickAdListPopRead() {
        track(BKEventConstants.Page.AD_LIST, BKEventConstants.ElementName.AD_LIST_POP_READ);
    }

    public static void clickAdListPopAdFree() {
        track(BKEventConstants.Page.AD_LIST, BKEventConstants.ElementName.AD_LIST_POP_AD_FREE);
    }

    /** The countdown intro shown on an ad's detail page. */
    public static void trackLuckyPrizeDetailCountDownGuide() {
        track(BKEventConstants.Page.AD_LIST, BKEventConstants.ElementName.LUCKY_PRIZE_DETAIL_GUIDE_COUNTDOWN);
    }

    /** The countdown bar on an ad's detail page, clicked with the seconds left of the total. */
    public static void trackLuckyPrizeDetailFinishButton(long remainSeconds, long totalSeconds) {
        ElementClickEvent event = new ElementClickEvent(BKEventConstants.Page.AD_LIST,
                BKEventConstants.ElementName.LUCKY_PRIZE_DETAIL_TASK_FINISH_COUNT_DOWN);
        event.put("count_down_state", remainSeconds > 0 ? BKEventConstants.CountDownState.START : BKEventConstants.CountDownState.FINISH);
        event.put("count_down_seconds", remainSeconds);
        event.put("total_seconds", totalSeconds);
        event.track();
    }

    /** The guide back to the reward once the countdown has finished. */
    public static void trackLuckyPrizeDetailFinishButtonGuide() {
        track(BKEventConstants.Page.AD_LIST, BKEventConstants.ElementName.LUCKY_PRIZE_DETAIL_TASK_FINISH_GUIDE);
    }
}
