/*
 * Fills the shared reader dialog with a watch button that plays a reward video and a cancel button
 * that only closes; the caller shows it. Both buttons dismiss before they act.
 */
package com.welvodor.breader.commonlib.view.dialog;

import android.app.Activity;

import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.ad.reward.VolumeFlipManager;
import com.welvodor.breader.commonlib.rewardvideo.RewardVideoManager;

/**
 * Offers a reward video that unlocks page turning with the volume keys for the rest of the day.
 */
public class VolumeFlipDialog extends ReaderChoiceDialog {
    /** Told when the video has paid out. */
    public interface OnVolumeFlipCallback {
        void onVolumeFlipClose(int adId, int taskId);
    }

    public VolumeFlipDialog(Activity activity, boolean isNight, final OnVolumeFlipCallback callback) {
        super(activity, isNight);
        setTexts(activity.getString(R.string.volume_flip_title), activity.getString(R.string.volume_flip_message));
        setButton(true, activity.getString(R.string.volume_flip_watch), new Runnable() {
            @Override
            public void run() {
                // Uses the task id and ad position fixed in VolumeFlipManager. When the video
                // completes, today's unlock is recorded first, and then the callback, which must
                // be non-null, is told.
                RewardVideoManager.getInstance().playRewardVideo(VolumeFlipManager.TASK_ID, VolumeFlipManager.AD_POS,
                        new RewardVideoManager.VideoPlayCompleteListener() {
                            @Override
                            public void onVideoPlayComplete(int taskId, int adPos) {
                                VolumeFlipManager.getInstance().unlockForToday();
                                // adPos is passed as the adId argument, ahead of taskId.
                                callback.onVolumeFlipClose(adPos, taskId);
                            }
                        });
            }
        });
        setButton(false, activity.getString(R.string.reader_dialog_cancel), null);
    }
}
