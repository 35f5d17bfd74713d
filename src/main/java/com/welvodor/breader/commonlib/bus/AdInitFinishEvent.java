package com.welvodor.breader.commonlib.bus;

/**
 * Posted when the ad SDKs finished starting.
 */
public class AdInitFinishEvent {
    /** True when the splash ad cache should be filled; false starts the clipboard code check. */
    public boolean isCacheSplash;
}
