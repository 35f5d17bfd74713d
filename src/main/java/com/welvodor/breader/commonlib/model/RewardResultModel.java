package com.welvodor.breader.commonlib.model;

/**
 * Result of claiming a reward after an ad, with the texts to show.
 */
public class RewardResultModel {
    /** 0 on success. */
    public int status;
    public String title;
    public String subtitle;
}
