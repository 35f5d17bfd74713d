// Stand-in for the Umeng push/analytics SDK, which no registry serves. It does no real work beyond what is written here.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Umeng analytics entry point: events, page views and the signed-in profile. Events are kept in
 * this process's event log (nothing is sent); the other calls do nothing.
 */
public class MobclickAgent {
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        EVENTS.add(eventId);
    }

    /** The ids of the events received so far in this process, oldest first. */
    public static List<String> getEvents() {
        return EVENTS;
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignOff() {
    }
}
