// Stand-in for the pangle / bytedance ad SDK, which no registry serves. It does no real work beyond what is written here.
package com.bytedance.sdk.openadsdk;

/**
 * Callbacks of a pangle splash ad's "click eye" (the splash shrinking into a small window).
 */
public interface ISplashClickEyeListener {
    void onSplashClickEyeAnimationStart();

    void onSplashClickEyeAnimationFinish();

    boolean isSupportSplashClickEye(boolean isSupport);
}
