package com.welvodor.breader.bookstore.model;

/**
 * What an opened lucky box gave: the coins, and when the next box opens (ms).
 */
public class LuckyBoxAward {
    private int coin;
    private long startTime;

    public int getCoin() {
        return coin;
    }

    public long getStartTime() {
        return startTime;
    }
}
