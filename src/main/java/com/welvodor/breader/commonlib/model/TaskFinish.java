package com.welvodor.breader.commonlib.model;

/**
 * Result of finishing a task, with the coins it gave.
 */
public class TaskFinish {
    private int rewardNum;

    public int getRewardNum() {
        return rewardNum;
    }
}
