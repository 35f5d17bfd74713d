package com.welvodor.breader.commonlib.bus;

/**
 * Posted when ads were turned off from the ad list page, so the reader reloads the chapter without ads.
 */
public class AdListFreeAdSuccEvent {
}
