package com.welvodor.breader.commonlib.statistics;

import android.content.Context;

/**
 * Short form for sending a plain analytics event without attributes.
 */
public class StatisticsUtils {

    /** Sends the event through EventTracker. */
    public static void onEvent(Context context, String eventId) {
        EventTracker.onEvent(context, eventId);
    }
}
