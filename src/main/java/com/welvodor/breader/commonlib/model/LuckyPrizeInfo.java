package com.welvodor.breader.commonlib.model;

/**
 * State of the lucky prize (ad-free time) entry shown in the reader.
 */
public class LuckyPrizeInfo {
    /** 1 not started, 2 counting down. */
    public int status;
    public String title;
    /** Ad-free time left. */
    public long remainTime;
    public RemainInfo remainInfo;

    /**
     * What is left of today's quota.
     */
    public static class RemainInfo {
        public int remainNoAdMinuteInDay;
    }
}
