package com.welvodor.breader.commonlib.bus;

/**
 * Posted when the reward for a watched ad has arrived.
 */
public class AdRewardEvent {
}
