// Stand-in for the Baidu ad SDK (mobads), which no registry serves. It does no real work beyond what is written here.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Baidu splash ad, loaded and shown as soon as it is created: on the main thread it puts a plain
 * view naming the code id into the container and reports present, then dismissed. When clicks are
 * allowed, a click on the view reports clicked.
 */
public class SplashAd {
    public SplashAd(final Context context, final ViewGroup adsParent, final SplashAdListener listener,
                    final String adPlaceId, final boolean canClick) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adsParent != null) {
                    TextView view = new TextView(context);
                    view.setText("Baidu splash " + adPlaceId);
                    view.setGravity(Gravity.CENTER);
                    if (canClick) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onAdClick();
                                }
                            }
                        });
                    }
                    adsParent.addView(view, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                if (listener != null) {
                    listener.onAdPresent();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdDismissed();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets the video cache size; nothing is cached, so it does nothing.
     */
    public static void setMaxVideoCacheCapacityMb(int megabytes) {
    }
}
