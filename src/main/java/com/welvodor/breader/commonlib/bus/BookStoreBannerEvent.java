package com.welvodor.breader.commonlib.bus;

/**
 * Posted when the bookstore tab is shown, so its banner reports exposure.
 */
public class BookStoreBannerEvent {
    public final boolean exposure;

    public BookStoreBannerEvent(boolean exposure) {
        this.exposure = exposure;
    }
}
