package com.welvodor.breader.commonlib.bus;

/**
 * Posted when the lucky prize gave ad-free time.
 */
public class LuckyPrizeFreeAdSuccEvent {
}
