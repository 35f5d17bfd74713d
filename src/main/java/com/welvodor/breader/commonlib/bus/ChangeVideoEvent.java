package com.welvodor.breader.commonlib.bus;

/**
 * Posted to switch the bookstore to a classification tab and a video tab.
 */
public class ChangeVideoEvent {
    public int classificationTabType;
    public int videoTabType;

    public void setClassificationTabType(int classificationTabType) {
        this.classificationTabType = classificationTabType;
    }

    public void setVideoTabType(int videoTabType) {
        this.videoTabType = videoTabType;
    }
}
