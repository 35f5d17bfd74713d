package com.welvodor.breader.commonlib.request.reward;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;

/**
 * Reports a reward video that played to its end and claims its reward (the reader's video
 * unlock); the same request and RewardResultModel result as AdRewardHttpRequestManager.
 */
public class RewardVideoRequest extends AdRewardHttpRequestManager {

    /** The reward video played to its end. */
    public static final int VIEW_TYPE_PLAY_CPLPLETE = 3;

    public RewardVideoRequest(Activity activity, AdConfigModel.AdPosItem adPosItem, int viewType,
                              DataCallback listener) {
        super(activity, adPosItem, viewType, listener);
    }
}
