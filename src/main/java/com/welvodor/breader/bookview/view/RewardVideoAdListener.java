/*
 * Drives one reward video shown for a locked chapter, sharing flags with the event handler.
 * adPending is set by RewardVideoLoadCallback from the ad type, and adShowing records that
 * playback completed. The unlock is scheduled only when chapterAdFlag (set on close) and
 * autoFlipPending (set once the reward is granted) are both true. Completion sends a reward
 * request whose RewardCallback, like onClose, calls buyChapter. The loading dialog is dismissed on
 * show, close and failure.
 */
package com.welvodor.breader.bookview.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.bookview.R;
import com.welvodor.breader.commonlib.adops.callback.AdVideoCallback;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.request.reward.RewardVideoRequest;

class RewardVideoAdListener extends AdVideoCallback {

    final RewardVideoLoadCallback parent;
    final AdConfigModel.AdPosItem adPosItem;

    RewardVideoAdListener(RewardVideoLoadCallback parent, AdConfigModel.AdPosItem adPosItem) {
        this.parent = parent;
        this.adPosItem = adPosItem;
    }

    @Override
    public void onClose() {
        if (parent.parent.activity.progressDialog != null) {
            parent.parent.activity.progressDialog.dismiss();
            parent.parent.activity.progressDialog = null;
        }

        parent.parent.chapterAdFlag = true;
        // A pending ad closed before completion, with adShowing still false, shows the no-reward
        // toast and resets both flags.
        if (parent.parent.adPending && !parent.parent.adShowing) {
            CommonUtils.showToast(R.string.close_video_no_reward_desc, false);
            parent.parent.adPending = false;
            parent.parent.adShowing = false;
        }
        buyChapter();
    }

    @Override
    public void onClick() {

    }

    @Override
    public void onFailed(@NonNull int configId, @NonNull String resultMessage, @Nullable AdConfigModel.AdPosItem adPosItem) {
        // Dismissal is posted to the activity handler rather than done inline.
        parent.parent.activity.handler.post(new DismissLoadingRunnable(this));
    }

    @Override
    public void onPlayCompletion() {
        if (parent.parent.adPending) {
            parent.parent.adShowing = true;
        }
        // RewardCallback receives the server answer and calls buyChapter through this listener.
        new RewardVideoRequest(parent.parent.activity, adPosItem, RewardVideoRequest.VIEW_TYPE_PLAY_CPLPLETE, new RewardCallback(this));
        EventTracker.onEvent(parent.parent.activity, "AD_BOOKVIEW_REWARD_VIDEO_COMPLETION");
    }

    @Override
    public void onShow() {
        if (parent.parent.activity.progressDialog != null) {
            parent.parent.activity.progressDialog.dismiss();
            parent.parent.activity.progressDialog = null;
        }
    }

    final void buyChapter() {
        if (parent.parent.chapterAdFlag && parent.parent.autoFlipPending && parent.parent.bookInfo != null) {
            // The unlock waits 500 ms on the activity handler.
            parent.parent.activity.handler.postDelayed(new ChapterUnlockRunnable(this), 500);
        }
    }
}
