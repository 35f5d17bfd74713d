package com.welvodor.breader.commonlib.advertisement.model;

/**
 * The server's answer to a completed ad-list (lucky prize) task: the reward granted.
 */
public class AdListCompleteModel {
    private int coin;
    private int noAdMinutes;
    private int redPacketCount;

    public int getCoin() {
        return coin;
    }

    public int getNoAdMinutes() {
        return noAdMinutes;
    }

    /** The red-packet count the server reports with the reward. */
    public int getRedPacketCount() {
        return redPacketCount;
    }
}
