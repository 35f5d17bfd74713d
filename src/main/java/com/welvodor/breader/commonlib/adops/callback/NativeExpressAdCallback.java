package com.welvodor.breader.commonlib.adops.callback;

import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;

/**
 * What an AdProvider reports an express native ad fetch to; the failure carries the SDK's own
 * error object (often a message string).
 */
public interface NativeExpressAdCallback {
    void onFetchSuccess(CachedNativeAd cachedAd);

    void onFetchFail(int errorCode, Object errorMsg);
}
