package com.welvodor.breader.commonlib.rewardvideo;

/**
 * Base of the reward video managers; RewardVideoManager holds all of the play, task and report
 * logic itself.
 */
public abstract class RewardVideoBase {
}
