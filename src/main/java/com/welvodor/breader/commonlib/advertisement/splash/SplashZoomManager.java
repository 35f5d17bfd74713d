package com.welvodor.breader.commonlib.advertisement.splash;

import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;

/**
 * Holds a GDT splash ad that zoomed out on the launch screen, so the home page can show its view
 * on in a small window. The launch screen stores it through GdtSplashZoomOutManager, which is
 * this manager's one instance.
 */
public class SplashZoomManager {

    private SplashAD splashAD;
    private View splashView;

    /** Told when the splash view starts and ends moving into its small window. */
    public interface ZoomOutListener {
        void animationStart(int animationTime);

        void animationEnd();
    }

    protected SplashZoomManager() {
    }

    public static SplashZoomManager getInstance() {
        return GdtSplashZoomOutManager.getInstance();
    }

    /**
     * Keeps the ad and its view for the home page; decorView is the window the view was shown in.
     */
    public void setSplashInfo(SplashAD splashAD, View splashView, View decorView) {
        this.splashAD = splashAD;
        this.splashView = splashView;
    }

    public SplashAD getSplashAD() {
        return splashAD;
    }

    public static void removeFromParent(View view) {
        SplashClickEyeManager.removeFromParent(view);
    }

    /**
     * Moves the stored view into the click eye's small window at the bottom right of
     * splashViewContainer and returns it; the move is immediate, so the listener hears the start
     * (time 0) and the end at once. With no ad stored nothing happens and null is returned. The ad
     * is shown once: the manager forgets it afterwards.
     */
    public View startZoomOut(ViewGroup decorView, ViewGroup splashViewContainer, ZoomOutListener listener) {
        if (splashAD == null || splashView == null || splashViewContainer == null) {
            return null;
        }
        View view = splashView;
        if (listener != null) {
            listener.animationStart(0);
        }
        SplashClickEyeManager.addAsSmallWindow(view, splashViewContainer);
        if (listener != null) {
            listener.animationEnd();
        }
        splashAD = null;
        splashView = null;
        return view;
    }
}
