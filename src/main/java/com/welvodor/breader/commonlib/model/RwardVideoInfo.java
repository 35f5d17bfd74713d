package com.welvodor.breader.commonlib.model;

/**
 * Reward video offer for unlocking chapters.
 */
public class RwardVideoInfo {
    /** 1 when the offer is available. */
    public int status;
    public String title;
}
