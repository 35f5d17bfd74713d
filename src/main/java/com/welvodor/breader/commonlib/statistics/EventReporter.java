package com.welvodor.breader.commonlib.statistics;

import android.content.Context;

import java.util.Map;

/**
 * Reports the home screen's analytics events (tab clicks, floating entries, widget opens); they
 * are recorded through EventTracker.
 */
public class EventReporter {

    public static void onEvent(Context context, String eventId) {
        EventTracker.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String key, String value) {
        EventTracker.onEvent(context, eventId, key, value);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        EventTracker.onEvent(context, eventId, map);
    }
}
