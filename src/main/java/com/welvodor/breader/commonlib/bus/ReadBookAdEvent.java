package com.welvodor.breader.commonlib.bus;

/**
 * Posted (sticky) when an ad of the ad list was clicked: when, and how long the reader must
 * stay on the ad before it counts.
 */
public class ReadBookAdEvent {
    /** Click time in epoch milliseconds. */
    public final long clickStartTime;
    /** Milliseconds to stay on the ad. */
    public final int delayTime;
    public boolean fromLuckyPrize;

    public ReadBookAdEvent(long clickStartTime, int delayTime) {
        this.clickStartTime = clickStartTime;
        this.delayTime = delayTime;
    }

    public void setFromLuckyPrize(boolean fromLuckyPrize) {
        this.fromLuckyPrize = fromLuckyPrize;
    }
}
