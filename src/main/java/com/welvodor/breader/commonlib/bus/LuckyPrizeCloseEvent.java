package com.welvodor.breader.commonlib.bus;

/**
 * Posted when the lucky prize page closed.
 */
public class LuckyPrizeCloseEvent {
}
