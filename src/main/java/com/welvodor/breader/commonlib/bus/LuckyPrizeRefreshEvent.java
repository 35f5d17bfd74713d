package com.welvodor.breader.commonlib.bus;

/**
 * Posted when a lucky prize exchange succeeded, so the reader reloads the chapter.
 */
public class LuckyPrizeRefreshEvent {
    public int luckyPrizeType;
}
