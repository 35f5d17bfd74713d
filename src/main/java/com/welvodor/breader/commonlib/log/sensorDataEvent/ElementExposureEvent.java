package com.welvodor.breader.commonlib.log.sensorDataEvent;

import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;

/**
 * A lucky prize element (BKEventConstants.ElementName) of a page (BKEventConstants.Page) that
 * was shown.
 */
public class ElementExposureEvent extends BaseEvent {

    private ElementExposureEvent(String page, String elementName) {
        super(BKEventConstants.Event.ELEMENT_EXPOSURE);
        put("page", page);
        put("element_name", elementName);
    }

    /** The countdown intro shown on an ad's detail page. */
    public static void trackLuckyPrizeDetailCountDownGuide() {
        new ElementExposureEvent(BKEventConstants.Page.AD_LIST,
                BKEventConstants.ElementName.LUCKY_PRIZE_DETAIL_GUIDE_COUNTDOWN).track();
    }

    /** The countdown bar on an ad's detail page, shown with the seconds left of the total. */
    public static void trackLuckyPrizeDetailFinishButton(long remainSeconds, long totalSeconds) {
        ElementExposureEvent event = new ElementExposureEvent(BKEventConstants.Page.AD_LIST,
                BKEventConstants.ElementName.LUCKY_PRIZE_DETAIL_TASK_FINISH_COUNT_DOWN);
        event.put("count_down_state", remainSeconds > 0 ? BKEventConstants.CountDownState.START : BKEventConstants.CountDownState.FINISH);
        event.put("count_down_seconds", remainSeconds);
        event.put("total_seconds", totalSeconds);
        event.track();
    }

    /** The guide back to the reward once the countdown has finished. */
    public static void trackLuckyPrizeDetailFinishButtonGuide() {
        new ElementExposureEvent(BKEventConstants.Page.AD_LIST,
                BKEventConstants.ElementName.LUCKY_PRIZE_DETAIL_TASK_FINISH_GUIDE).track();
    }
}
