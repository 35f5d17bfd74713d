package com.welvodor.breader.commonlib.model;

import java.util.Map;

/**
 * Result of reporting a task as finished.
 */
public class TaskFinishInfo {
    /** 1 when the task was finished and rewarded. */
    public int isFinish;
    public int rewardType;
    public int rewardNum;
    /** Free-form extras, e.g. "rewardMsg" (a string) and "fragmentPrizeInfo" (an object). */
    public Map<String, Object> extraData;
}
