package com.welvodor.breader.commonlib.request.reward;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;

/**
 * Claims the reward for a native ad of the reader (book-view positions and position 25), which
 * the server pays once per ad link however often the ad is shown again; otherwise the same
 * request and result as AdRewardHttpRequestManager.
 */
public class AdRewardDupLinkHttpRequestManager extends AdRewardHttpRequestManager {

    public AdRewardDupLinkHttpRequestManager(Activity activity, AdConfigModel.AdPosItem adPosItem, int viewType,
                                             DataCallback listener) {
        super(activity, "/api/ad/reward/dupLink", adPosItem, viewType, listener);
    }
}
