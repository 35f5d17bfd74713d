package com.welvodor.breader.commonlib.ad.reward;

import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.rewardvideo.RewardVideoManager;

import java.util.Calendar;

/**
 * Page turning with the volume keys: a VIP privilege, or a reward for a watched video that lasts
 * until the end of the day it was earned.
 */
public class VolumeFlipManager {
    /** The reward video task that unlocks volume-key page turning. */
    public static final int TASK_ID = RewardVideoManager.VOLUME_FLIP_REWARD_VIDEO_AD;
    /** The ad position of that reward video. */
    public static final int AD_POS = 231;
    private static final String KEY_UNLOCKED_UNTIL = "KEY_VOLUME_FLIP_UNLOCKED_UNTIL";
    private static final VolumeFlipManager INSTANCE = new VolumeFlipManager();

    private VolumeFlipManager() {
    }

    public static VolumeFlipManager getInstance() {
        return INSTANCE;
    }

    /** Asks the task server how many unlock videos are left today. */
    public void checkCanVolumeFlip() {
        RewardVideoManager.getInstance().checkTask(TASK_ID);
    }

    public boolean canVolumeFlip() {
        return UserManager.getInstance().isMonthVipUser()
                || PreferenceUtils.getPreferences(KEY_UNLOCKED_UNTIL, 0L) > System.currentTimeMillis();
    }

    /** True while an unlock video can still be watched today. */
    public boolean volumeFlipLeftAvailable() {
        return RewardVideoManager.getInstance().rewardVideoAvailable(TASK_ID);
    }

    /** Unlocks volume-key page turning until midnight. */
    public void unlockForToday() {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, 1);
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        PreferenceUtils.setPreferences(KEY_UNLOCKED_UNTIL, end.getTimeInMillis());
    }
}
