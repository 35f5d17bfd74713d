package com.welvodor.breader.commonlib.advertisement.model;

import java.util.List;

/**
 * The server's answer to an ad status request: the status of each code that was asked about.
 */
public class AdResponeStatusModel {
    private List<AdStatusInfo> adPosInfoList;

    public List<AdStatusInfo> getAdPosInfoList() {
        return adPosInfoList;
    }
}
