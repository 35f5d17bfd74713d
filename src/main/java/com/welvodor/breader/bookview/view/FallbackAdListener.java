/*
 * Video ad callback that hides the reward mask on close or failure. On failure it also asks the
 * event handler to try the next ad position, given by getNextNodeLocal.
 */
package com.welvodor.breader.bookview.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvodor.breader.commonlib.adops.callback.AdVideoCallback;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;

class FallbackAdListener extends AdVideoCallback {

    final BookViewEventHandler parent;

    FallbackAdListener(BookViewEventHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onClose() {
        parent.activity.hideRewardMask();
    }

    @Override
    public void onFailed(@NonNull int errorCode, @NonNull String message, @Nullable AdConfigModel.AdPosItem adPosItem) {
        // Without a position item there is no next node to try, so only the mask is hidden.
        if (adPosItem != null) {
            parent.showAdPosItem(adPosItem.getNextNodeLocal());
        }
        parent.activity.hideRewardMask();
    }
}
