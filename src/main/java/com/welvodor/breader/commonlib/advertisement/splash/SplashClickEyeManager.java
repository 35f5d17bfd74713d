package com.welvodor.breader.commonlib.advertisement.splash;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.melrevia.common.utils.CommonUtils;

/**
 * Holds a pangle splash ad between the launch screen and the home page for its "click eye": the
 * splash view shrinks into a small window in a corner of the next screen. The launch screen
 * stores the ad through CsjSplashClickEyeManager, which is this manager's one instance.
 */
public class SplashClickEyeManager {

    /** Width and height of the small window, in dp. */
    private static final int CLICK_EYE_WIDTH_DP = 90;
    private static final int CLICK_EYE_HEIGHT_DP = 160;
    private static final int CLICK_EYE_MARGIN_DP = 16;

    private TTSplashAd splashAd;
    private View splashView;
    private boolean supportSplashClickEye;

    /** Told when the splash view starts and ends moving into its small window. */
    public interface ClickEyeAnimationListener {
        void animationStart(int animationTime);

        void animationEnd();
    }

    protected SplashClickEyeManager() {
    }

    public static SplashClickEyeManager getInstance() {
        return CsjSplashClickEyeManager.getInstance();
    }

    /**
     * Keeps the ad and its splash view for the next screen; decorView is the window the view is
     * shown in now.
     */
    public void setSplashInfo(TTSplashAd splashAd, View splashView, View decorView) {
        this.splashAd = splashAd;
        this.splashView = splashView;
    }

    public TTSplashAd getSplashAd() {
        return splashAd;
    }

    public void setSupportSplashClickEye(boolean supportSplashClickEye) {
        this.supportSplashClickEye = supportSplashClickEye;
    }

    public boolean isSupportSplashClickEye() {
        return supportSplashClickEye;
    }

    /** Forgets the ad, its view and the support flag. */
    public void clearSplashStaticData() {
        splashAd = null;
        splashView = null;
        supportSplashClickEye = false;
    }

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * On the next screen: moves the stored splash view into a small window at the bottom right of
     * splashViewContainer and returns it, or returns null when no view is stored.
     */
    public View startSplashClickEyeAnimationInTwoActivity(ViewGroup decorView, ViewGroup splashViewContainer,
                                                          ClickEyeAnimationListener listener) {
        if (splashView == null || splashViewContainer == null) {
            return null;
        }
        return moveToClickEye(splashView, splashViewContainer, listener);
    }

    /**
     * Moves view into a small window at the bottom right of container; the move is immediate, so
     * the listener hears the start (time 0) and the end at once.
     */
    protected View moveToClickEye(View view, ViewGroup container, ClickEyeAnimationListener listener) {
        if (listener != null) {
            listener.animationStart(0);
        }
        addAsSmallWindow(view, container);
        if (listener != null) {
            listener.animationEnd();
        }
        return view;
    }

    /**
     * Moves view out of its parent into a small window at the bottom right of container; the GDT
     * zoom-out (SplashZoomManager) uses the same window.
     */
    static void addAsSmallWindow(View view, ViewGroup container) {
        removeFromParent(view);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                CommonUtils.dipToPixel(CLICK_EYE_WIDTH_DP), CommonUtils.dipToPixel(CLICK_EYE_HEIGHT_DP));
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = CommonUtils.dipToPixel(CLICK_EYE_MARGIN_DP);
        params.bottomMargin = CommonUtils.dipToPixel(CLICK_EYE_MARGIN_DP);
        container.addView(view, params);
    }
}
