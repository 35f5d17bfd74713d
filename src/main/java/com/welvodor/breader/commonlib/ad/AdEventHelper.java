package com.welvodor.breader.commonlib.ad;

import com.welvodor.breader.commonlib.adops.AdEventLogger;

/**
 * Ad analytics helpers used by the config managers; they send the same events as AdEventLogger.
 */
public class AdEventHelper {

    /** See AdEventLogger.getAdListExceptionEvent. */
    public static void getAdListExceptionEvent(String method, String reason) {
        AdEventLogger.getAdListExceptionEvent(method, reason);
    }
}
