package com.welvodor.breader.commonlib.adops;

import com.melrevia.common.AppContext;
import com.welvodor.breader.commonlib.statistics.EventTracker;

/**
 * Analytics events of the ad flows (caches, queues, lists), each sent through EventTracker.
 */
public class AdEventLogger {

    /**
     * An ad position list came out unusable (e.g. empty) in the named method; sends
     * AD_LIST_EXCEPTION with the method name as key and the reason as value.
     */
    public static void getAdListExceptionEvent(String method, String reason) {
        EventTracker.onEvent(AppContext.globalContext, "AD_LIST_EXCEPTION", method, reason);
    }
}
