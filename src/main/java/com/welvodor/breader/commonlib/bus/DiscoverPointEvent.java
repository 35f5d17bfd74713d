package com.welvodor.breader.commonlib.bus;

/**
 * Posted when the discovery tab has news, with the community URL it points to.
 */
public class DiscoverPointEvent {
    private final String bbsUrl;

    public DiscoverPointEvent(String bbsUrl) {
        this.bbsUrl = bbsUrl;
    }

    public String getBbsUrl() {
        return bbsUrl;
    }
}
