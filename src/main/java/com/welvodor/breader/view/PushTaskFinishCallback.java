/*
 * Network callback tied to a PushTaskRewardRunnable. On success it shows the push-task-finished
 * toast with the runnable's reward tip and content when at least one of them is non-empty; a
 * failure does nothing.
 */
package com.welvodor.breader.view;

import android.text.TextUtils;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.utils.ToolsToast;

class PushTaskFinishCallback implements DataCallback {
    final PushTaskRewardRunnable rewardRunnable;

    PushTaskFinishCallback(PushTaskRewardRunnable rewardRunnable) {
        this.rewardRunnable = rewardRunnable;
    }

    @Override
    public void success(Object obj) {
    	if(!TextUtils.isEmpty(rewardRunnable.rewardTip) || !TextUtils.isEmpty(rewardRunnable.rewardContent)){
    		PushTaskRewardRunnable runnable = rewardRunnable;
    		ToolsToast.showToastPushTaskFinish(runnable.rewardTip, runnable.rewardContent, true);
    	}
    }

    @Override
    public void fail(String s) {
    }
}
