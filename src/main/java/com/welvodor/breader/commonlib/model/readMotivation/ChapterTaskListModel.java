package com.welvodor.breader.commonlib.model.readMotivation;

/**
 * Reading tasks tied to chapters.
 */
public class ChapterTaskListModel {

    /**
     * One reading task and its reward.
     */
    public static class TaskVOS {
        public int id;
        /** 1, 3 and 6 count chapters from a trigger chapter; 2 counts up to a chapter. */
        public int subType;
        public int rewardType;
        public int rewardNum;
    }
}
