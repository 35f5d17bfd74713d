package com.welvodor.breader.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.melrevia.common.utils.PreferenceUtils;

/**
 * Screen facts the reader needs: the status bar height, the notch (display cutout) height measured
 * once on the welcome page and kept in the preferences, and hiding or showing the status bar.
 */
public class DeviceScreenUtils {

    private static final String KEY_NOTCH_HEIGHT = "KEY_DEVICE_NOTCH_HEIGHT";

    /** The system status bar height in pixels, 0 when unknown. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Measures the top cutout of the screen once the root view is attached to its window and
     * stores it for getNotchHeight; 0 without a cutout or before Android 9.
     */
    public static void initNotchHeight(Activity activity, final View rootView) {
        if (rootView == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        rootView.post(new Runnable() {
            @Override
            public void run() {
                int height = 0;
                WindowInsets insets = rootView.getRootWindowInsets();
                if (insets != null) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout != null) {
                        height = cutout.getSafeInsetTop();
                    }
                }
                PreferenceUtils.setPreferences(KEY_NOTCH_HEIGHT, height);
            }
        });
    }

    /** The notch height in pixels stored by initNotchHeight, 0 for a screen without one. */
    public static int getNotchHeight(Context context) {
        return PreferenceUtils.getPreferences(KEY_NOTCH_HEIGHT, 0);
    }

    /** True on the vivo V1818A, where the reader keeps the status bar visible. */
    public static boolean isVivoV1818A() {
        return Build.MODEL != null && Build.MODEL.toUpperCase().contains("V1818A");
    }

    /** Hides the status bar for full-screen reading (not on the vivo V1818A). */
    public static void hideStatusBar(Activity activity) {
        if (activity == null || isVivoV1818A()) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Shows the status bar again, e.g. while the reader's menu is open. */
    public static void showStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
