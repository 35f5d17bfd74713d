package com.welvodor.breader.commonlib.log.sensorDataEvent;

import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;

/**
 * A pop view (BKEventConstants.PopView) that was shown.
 */
public class PopViewExposureEvent extends BaseEvent {

    private PopViewExposureEvent(String popView) {
        super(BKEventConstants.Event.POP_VIEW_EXPOSURE);
        put("pop_view", popView);
    }

    /** The lucky prize pop of the ad list was shown: the user has entered the lucky prize. */
    public static void trackAdListPopViewEvent() {
        new PopViewExposureEvent(BKEventConstants.PopView.AD_LIST_ENTER_POP_VIEW).track();
        LuckyPrizePassEvent.markEnter(BKEventConstants.LuckyPrizeType.AD_LIST_POP);
    }
}
