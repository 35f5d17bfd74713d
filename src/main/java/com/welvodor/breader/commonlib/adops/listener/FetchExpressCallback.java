package com.welvodor.breader.commonlib.adops.listener;

import com.welvodor.breader.commonlib.adops.callback.NativeExpressAdCallback;

/**
 * The app's listener for an express (template-rendered) native ad fetch through AdManager. It is
 * a NativeExpressAdCallback, so AdManager hands it to the provider as it is.
 */
public interface FetchExpressCallback extends NativeExpressAdCallback {
}
