package com.welvodor.breader.commonlib.model;

/**
 * Status of one task for the current user.
 */
public class TaskStatusModel {
    private UserTaskStatus userTaskStatus;

    public UserTaskStatus getUserTaskStatus() {
        return userTaskStatus;
    }

    /**
     * How often the user finished the task, the daily limit and the reward.
     */
    public static class UserTaskStatus {
        private int finishTimes;
        private int maxLimit;
        private int rewardNum;
        private String description;

        public int getFinishTimes() {
            return finishTimes;
        }

        public int getMaxLimit() {
            return maxLimit;
        }

        public int getRewardNum() {
            return rewardNum;
        }

        public String getDescription() {
            return description;
        }
    }
}
