package com.welvodor.breader.commonlib.adops.listener;

import com.welvodor.breader.commonlib.adops.callback.DrawFeedAdCallback;

/**
 * The app's listener for a draw-feed (full-screen feed video) ad fetch through AdManager. It is a
 * DrawFeedAdCallback, so AdManager hands it to the provider as it is.
 */
public interface DrawFeedAdListener extends DrawFeedAdCallback {
}
