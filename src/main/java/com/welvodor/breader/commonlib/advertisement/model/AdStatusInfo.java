package com.welvodor.breader.commonlib.advertisement.model;

/**
 * One advertiser's code at one ad position, sent to ask the server whether it is still in use;
 * the answer carries the status.
 */
public class AdStatusInfo {
    private String adCodeId;
    private int adPos;
    private int advertiserId;
    /** 0 when the code is no longer in use and its cached ads should be dropped. */
    private int status;

    public void setAdCodeId(String adCodeId) {
        this.adCodeId = adCodeId;
    }

    public void setAdPos(int adPos) {
        this.adPos = adPos;
    }

    public void setAdvertiserId(int advertiserId) {
        this.advertiserId = advertiserId;
    }

    public int getStatus() {
        return status;
    }
}
