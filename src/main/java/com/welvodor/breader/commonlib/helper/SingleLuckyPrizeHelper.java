package com.welvodor.breader.commonlib.helper;

import com.welvodor.breader.commonlib.rewardvideo.RewardVideoManager;

/**
 * The single lucky prize: a reward video task whose status the reader checks when it opens, so the
 * prize is offered only while videos are left.
 */
public class SingleLuckyPrizeHelper {
    /** The single lucky prize's reward video task. */
    private static final int TASK_ID = 451;
    private static final SingleLuckyPrizeHelper INSTANCE = new SingleLuckyPrizeHelper();

    private SingleLuckyPrizeHelper() {
    }

    public static SingleLuckyPrizeHelper getInstance() {
        return INSTANCE;
    }

    public void checkSingleLuckyPrizeTask() {
        RewardVideoManager.getInstance().checkTask(TASK_ID);
    }
}
