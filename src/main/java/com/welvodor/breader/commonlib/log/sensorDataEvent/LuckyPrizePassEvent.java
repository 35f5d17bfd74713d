package com.welvodor.breader.commonlib.log.sensorDataEvent;

import android.text.TextUtils;

import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;

/**
 * Passing the lucky prize: the user entered it (ad list page or pop) and came back to reading.
 * The entry is kept in preferences, so an entry that no return follows outlives the process and
 * TerminateEvent reports it at the next start.
 */
public class LuckyPrizePassEvent extends BaseEvent {

    private static final String KEY_ENTER_TYPE = "KEY_SENSOR_LUCKY_PRIZE_ENTER_TYPE";
    private static final String KEY_ENTER_TIME = "KEY_SENSOR_LUCKY_PRIZE_ENTER_TIME";

    private LuckyPrizePassEvent(String luckyPrizeType, long staySeconds) {
        super(BKEventConstants.Event.LUCKY_PRIZE_PASS);
        put("lucky_prize_type", luckyPrizeType);
        put("stay_seconds", staySeconds);
    }

    /** Records that the user entered the lucky prize of the given BKEventConstants.LuckyPrizeType. */
    static void markEnter(String luckyPrizeType) {
        PreferenceUtils.setPreferences(KEY_ENTER_TYPE, luckyPrizeType);
        PreferenceUtils.setPreferences(KEY_ENTER_TIME, System.currentTimeMillis());
    }

    /** Takes the recorded entry: its lucky prize type, or null when there is none. */
    static String takeEnterType() {
        String luckyPrizeType = PreferenceUtils.getPreferences(KEY_ENTER_TYPE, null);
        PreferenceUtils.removeByKey(KEY_ENTER_TYPE);
        return luckyPrizeType;
    }

    /** Tracks the pass when the user is back in the reader after entering the lucky prize. */
    public static void trackPassEventIfHas() {
        long enterTime = PreferenceUtils.getPreferences(KEY_ENTER_TIME, 0L);
        String luckyPrizeType = takeEnterType();
        if (TextUtils.isEmpty(luckyPrizeType)) {
            return;
        }
        new LuckyPrizePassEvent(luckyPrizeType, (System.currentTimeMillis() - enterTime) / 1000).track();
    }
}
