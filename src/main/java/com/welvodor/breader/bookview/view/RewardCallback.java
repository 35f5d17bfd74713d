/*
 * Handles the server answer for a completed reward video. On success it asks RewardVideoAdListener
 * to unlock the chapter, sets autoFlipPending and tracks a reward event. A status of 0 also clears
 * "invicativeVideoKey" and repaints the reader. A failure is toasted and tracked with codes 3 and
 * -2.
 */
package com.welvodor.breader.bookview.view;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdConversionEvent;
import com.welvodor.breader.commonlib.model.RewardResultModel;

class RewardCallback implements DataCallback {

    final RewardVideoAdListener parent;

    RewardCallback(RewardVideoAdListener parent) {
        this.parent = parent;
    }

    @Override
    public void fail(String s) {
        CommonUtils.showToast(s, false);
        AdConversionEvent.newBookViewChargeVideoReward(3, -2, s)
                .setupAdPosItem(parent.adPosItem)
                .trackVideoPlay();
    }

    @Override
    public void success(Object o) {
        RewardResultModel resultModel = (RewardResultModel) o;
        // buyChapter checks autoFlipPending, which is set only after this call, so here it acts on
        // the earlier value; onClose calls buyChapter again.
        parent.buyChapter();
        parent.parent.parent.autoFlipPending = true;
        if (resultModel.status == 0) {
            PreferenceUtils.setPreferences("invicativeVideoKey", "");
            parent.parent.parent.activity.readerView.repaint(true);
        }
        AdConversionEvent.newBookViewChargeVideoReward(2, 0, null)
                .setupAdPosItem(parent.adPosItem)
                .trackVideoPlay();
    }
}
