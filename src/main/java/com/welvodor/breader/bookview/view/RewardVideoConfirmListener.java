/*
 * Answers the reward-video confirm dialog: one choice sends the reader to the VIP screen, the
 * other plays a reward video from ad position 22. The VIP path saves the current chapter number
 * and offset on the activity, then starts the VIP activity with request code 2000. The video path
 * records the exposure first and, on full playback, resets the video dialog's chapterNumCounter to
 * 0.
 */
package com.welvodor.breader.bookview.view;

import com.welvodor.breader.commonlib.adhelper.AdExposureRecorder;
import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.adops.callback.AdVideoCallback;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.ui.RewardVideoConfirmFragment;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.router.Navigator;

class RewardVideoConfirmListener implements RewardVideoConfirmFragment.OnConfirmListener {

    final BookViewEventHandler parent;

    RewardVideoConfirmListener(BookViewEventHandler parent) {
        this.parent = parent;
    }

    @Override
    public void buyVip() {
        parent.activity.pendingChapter = parent.activity.readerView.getCurrentChapterInfo().getChapterNum();
        parent.activity.pendingOffset = parent.activity.readerView.getCurrentChapterInfo().getChapterOffset();

        Navigator.startVipActivity(parent.activity, 2000);
    }

    @Override
    public void startRewardVideo() {
        AdConfigModel.AdPosItem rewardAd = AdConfigManager.getAvailableAdPosItemAndSupplement(22);
        // With no available position nothing is played and no callback fires.
        if (rewardAd != null) {
            AdExposureRecorder.getInstance().recordExposuredAd(rewardAd);
            AdManager.getInstance().attachVideoAd(parent.activity, rewardAd, new AdVideoCallback() {
                @Override
                public void onPlayCompletion() {
                    // Only completion is overridden; close and failure keep the base
                    // AdVideoCallback behaviour.
                    AppConfigManager.getInstance().getVideoDialogInfo().chapterNumCounter = 0;
                }
            });
        }
    }
}
