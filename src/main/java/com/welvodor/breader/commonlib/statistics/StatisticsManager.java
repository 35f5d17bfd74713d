package com.welvodor.breader.commonlib.statistics;

/**
 * Starts the device-id service at home-page start, so the id exists before any request or event
 * needs it.
 */
public class StatisticsManager {

    public static void initSM() {
        DeviceIdHelper.getSMId();
    }
}
