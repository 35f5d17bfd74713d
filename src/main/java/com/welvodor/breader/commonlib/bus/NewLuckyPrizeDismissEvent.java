package com.welvodor.breader.commonlib.bus;

/**
 * Posted when the new lucky prize pop-up was dismissed.
 */
public class NewLuckyPrizeDismissEvent {
}
