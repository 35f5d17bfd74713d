package com.welvodor.breader.commonlib.model;

/**
 * Answer to a clipboard code check: whether the code exists and whether its reward was taken.
 */
public class CodeSignalModel {
    /** 1 when the code is known to the server. */
    public int exist;
    /** 0 while the reward is unclaimed. */
    public int received;
}
