package com.welvodor.breader.commonlib.advertisement.ui;

import android.app.Activity;

import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.rewardvideo.RewardVideoManager;
import com.welvodor.breader.commonlib.view.dialog.ReaderChoiceDialog;

/**
 * After the reader closed an in-page ad without buying VIP: offers a reward video that turns the
 * ads off for a while.
 */
public class CloseVipRewardDialog extends ReaderChoiceDialog {
    /** The reward video task and its ad position. */
    private static final int TASK_ID = RewardVideoManager.FLOAT_REWARD_VIDEO_CLOSE_VIP_AD_ID;
    private static final int AD_POS = 144;

    /** Told when the video has paid out. */
    public interface OnCloseVipCallback {
        void onCloseVipComplete(int adId, int taskId);
    }

    public CloseVipRewardDialog(Activity activity, boolean isNight, final OnCloseVipCallback callback) {
        super(activity, isNight);
        setTexts(activity.getString(R.string.close_vip_reward_title), activity.getString(R.string.close_vip_reward_message));
        setButton(true, activity.getString(R.string.close_vip_reward_watch), new Runnable() {
            @Override
            public void run() {
                RewardVideoManager.getInstance().playRewardVideo(TASK_ID, AD_POS,
                        new RewardVideoManager.VideoPlayCompleteListener() {
                            @Override
                            public void onVideoPlayComplete(int taskId, int adPos) {
                                callback.onCloseVipComplete(adPos, taskId);
                            }
                        });
            }
        });
        setButton(false, activity.getString(R.string.reader_dialog_cancel), null);
    }
}
