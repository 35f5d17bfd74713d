package com.welvodor.breader.view;

import android.app.Activity;

import com.welvodor.breader.commonlib.view.dialog.BKTaskFinishManager;

/**
 * Run a few seconds after a push click that carried a task: finishes the task and, through
 * PushTaskFinishCallback, shows the push's reward tip and content.
 */
class PushTaskRewardRunnable implements Runnable {
    final Activity activity;
    final int taskId;
    final String rewardTip;
    final String rewardContent;

    PushTaskRewardRunnable(Activity activity, int taskId, String rewardTip, String rewardContent) {
        this.activity = activity;
        this.taskId = taskId;
        this.rewardTip = rewardTip;
        this.rewardContent = rewardContent;
    }

    @Override
    public void run() {
        BKTaskFinishManager.getInstance().pushTaskComplete(activity, taskId, new PushTaskFinishCallback(this));
    }
}
