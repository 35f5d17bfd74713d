package com.welvodor.breader.commonlib.log.sensorDataEvent;

import android.text.TextUtils;

import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;

/**
 * The user ended the app while in the lucky prize: an entry recorded by LuckyPrizePassEvent
 * that no return to reading took.
 */
public class TerminateEvent extends BaseEvent {

    private TerminateEvent(String luckyPrizeType) {
        super(BKEventConstants.Event.TERMINATE_LUCK_PRIZE);
        put("lucky_prize_type", luckyPrizeType);
    }

    /** Called at app start: reports an entry left over from the last run. */
    public static void trackAdListEventIfNeeds() {
        String luckyPrizeType = LuckyPrizePassEvent.takeEnterType();
        if (TextUtils.isEmpty(luckyPrizeType)) {
            return;
        }
        new TerminateEvent(luckyPrizeType).track();
    }
}
