/*
 * Handles the response that comes before a chapter reward video. It stores a returned BookInfo on
 * the event handler, closes the loading dialog, takes an ad from position 11 and attaches it to
 * the activity. The ad gets a RewardVideoAdListener that carries this chapter number. Failures are
 * only toasted.
 */
package com.welvodor.breader.bookview.view;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdDataRequestEvent;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;
import com.welvodor.breader.commonlib.model.read.BookInfo;

class RewardVideoLoadCallback implements DataCallback {

    final BookViewEventHandler parent;
    final int chapterNum;

    RewardVideoLoadCallback(BookViewEventHandler parent, int chapterNum) {
        this.parent = parent;
        this.chapterNum = chapterNum;
    }

    @Override
    public void fail(String s) {
        CommonUtils.showToast(s, false);
    }

    @Override
    public void success(Object o) {
        if (o instanceof BookInfo) {
            // A result that is not a BookInfo keeps the earlier bookInfo, which
            // RewardVideoAdListener.buyChapter checks for null.
            parent.bookInfo = (BookInfo) o;
        }

        if (parent.activity.progressDialog != null && parent.activity.progressDialog.isShowing()) {
            parent.activity.progressDialog.dismiss();
        }

        AdConfigModel.AdPosItem adPosItem = AdConfigManager.getAvailableAdPosItemAndSupplement(11);
        if (adPosItem == null) {
            // A missing position is only logged; the attach below still runs with a null item.
            AdDataRequestEvent.newVideoEvent(11).trackFailed(BKEventConstants.Code.NO_AD_POS_ITEM, "adPosItem is null");
        }
        RewardVideoAdListener videoAdListener = new RewardVideoAdListener(this, adPosItem);
        // adPending is true only for a present item of adType 6; RewardVideoAdListener uses it to
        // decide whether an early close shows the no-reward toast.
        parent.adPending = adPosItem != null && adPosItem.adType == 6;
        AdManager.getInstance().attachVideoAd(parent.activity, adPosItem, videoAdListener);
    }
}
