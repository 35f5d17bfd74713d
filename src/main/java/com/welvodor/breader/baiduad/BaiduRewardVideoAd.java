/*
 * Wraps a Baidu reward video that has already loaded so that the app's ad cache can show it. show
 * ignores the activity it is given and plays through the SDK object, and cancel does nothing here.
 */
package com.welvodor.breader.baiduad;

import android.app.Activity;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedVideoAd;

/**
 * A loaded Baidu reward video; showing it plays the SDK's video.
 */
public class BaiduRewardVideoAd extends CachedVideoAd {
    private final RewardVideoAd rewardVideoAd;

    public BaiduRewardVideoAd(RewardVideoAd rewardVideoAd, AdConfigModel.AdPosItem adPosItem) {
        super(adPosItem);
        this.rewardVideoAd = rewardVideoAd;
    }

    @Override
    public void show(Activity activity) {
        rewardVideoAd.show();
    }

    @Override
    public void cancel() {
    }
}
