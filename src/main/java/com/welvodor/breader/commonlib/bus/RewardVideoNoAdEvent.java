package com.welvodor.breader.commonlib.bus;

/**
 * Posted when no reward video ad could be shown.
 */
public class RewardVideoNoAdEvent {
}
