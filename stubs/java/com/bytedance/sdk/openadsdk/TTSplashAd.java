// Stand-in for the pangle / bytedance ad SDK, which no registry serves. It does no real work beyond what is written here.
package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * A loaded pangle splash ad: its view and its click-eye hooks.
 */
public interface TTSplashAd {
    View getSplashView();

    void setSplashClickEyeListener(ISplashClickEyeListener listener);

    void splashClickEyeAnimationFinish();
}
