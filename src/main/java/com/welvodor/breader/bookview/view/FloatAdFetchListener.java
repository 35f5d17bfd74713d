/*
 * Receives the fetch result for a floating single-page native ad. On success the activity shows
 * the ad. On failure the event handler moves on to the next node of the position this listener was
 * created with.
 */
package com.welvodor.breader.bookview.view;

import com.welvodor.breader.commonlib.adops.listener.NativeAdFetchListener;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;

class FloatAdFetchListener implements NativeAdFetchListener {

    final AdConfigModel.AdPosItem adPosItem;
    final BookViewEventHandler parent;

    FloatAdFetchListener(BookViewEventHandler parent, AdConfigModel.AdPosItem adPosItem) {
        this.parent = parent;
        this.adPosItem = adPosItem;
    }

    @Override
    public void onFetchSucc(CachedNativeAd cachedNativeAd) {
        parent.activity.showFloatSinglePageAd(cachedNativeAd, true, null);
    }

    @Override
    public void onFetchFail(int code, String message, AdConfigModel.AdPosItem adPosItem) {
        // Uses the stored position rather than the one passed in, so the fallback follows the item
        // this fetch started from.
        parent.showAdPosItem(this.adPosItem.getNextNodeLocal());
    }
}
