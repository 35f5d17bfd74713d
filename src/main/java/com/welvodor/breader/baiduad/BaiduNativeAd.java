package com.welvodor.breader.baiduad;

import android.content.Context;

import com.baidu.mobad.feeds.NativeResponse;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;

/**
 * A Baidu native ad kept in the app's ad cache: its text and picture come from the SDK's response.
 */
public class BaiduNativeAd extends CachedNativeAd {
    private final NativeResponse response;

    public BaiduNativeAd(NativeResponse response, AdConfigModel.AdPosItem adPosItem) {
        super(adPosItem);
        this.response = response;
        mTitle = response.getTitle();
        mDesc = response.getDesc();
        mContentImg = response.getImageUrl();
    }

    @Override
    public boolean isBaiduAd() {
        return true;
    }

    @Override
    public boolean isAdAvailable(Context context) {
        return response.isAdAvailable(context);
    }
}
