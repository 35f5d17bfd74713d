package com.welvodor.breader.commonlib.adops.callback;

import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;

/**
 * What an AdProvider reports a native ad fetch to: the loaded ad, or a failure with the item that
 * failed (may be null), so the caller can move on to that item's next node.
 */
public interface NativeAdCallback {
    void onFetchSucc(CachedNativeAd cachedNativeAd);

    void onFetchFail(int errorCode, String errorMsg, AdConfigModel.AdPosItem adPosItem);
}
