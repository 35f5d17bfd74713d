package com.welvodor.breader.commonlib.statistics;

import android.content.Context;

import java.util.Map;

/**
 * Statistics events of the log and report components (file writes, scans, API ad reports); they
 * are recorded like every other analytics event, through EventTracker.
 */
public class EventStatistics {

    public static void onEvent(Context context, String eventId, String key, String value) {
        EventTracker.onEvent(context, eventId, key, value);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        EventTracker.onEvent(context, eventId, map);
    }
}
