package com.welvodor.breader.bookview.view.chapterhead;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvodor.breader.bookview.R;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;

/**
 * A native ad shown as a page of its own over the page just turned to. A swipe or a volume key
 * turns past it: on uncovers that page, back turns to the page before it; its close asks for the
 * ad-free offer.
 */
public class FloatPageAd {
    /** What the page asks of the reader. */
    public interface FloatAdListener {
        void closeAd(String openSource);

        void videoComplete(int adId, int taskId);

        void flipBack();

        void flipForward();

        void adIn();

        void adOut();
    }

    /** Told once the ad page is on screen. */
    public interface FloatAdShownCallback {
        void onFloatAdShown();
    }

    private final Activity activity;
    private final FloatAdListener listener;
    private View pageView;

    public FloatPageAd(Activity activity, FloatAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showSinglePageAd(CachedNativeAd ad) {
        showSinglePageAd(ad, false, null);
    }

    public void showSinglePageAd(CachedNativeAd ad, boolean randomReplaceLine, FloatAdShownCallback shownCallback) {
        if (ad == null || activity.isFinishing()) {
            return;
        }
        if (pageView == null) {
            pageView = LayoutInflater.from(activity).inflate(R.layout.bk_float_page_ad, null);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(pageView);
            pageView.findViewById(R.id.float_ad_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideFloatPageAd();
                    listener.closeAd("floatAdClose");
                }
            });
            final GestureDetector swipe = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return velocityX > 0 ? volumeUpFlipPage() : volumeDownFlipPage();
                }
            });
            View.OnTouchListener turn = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Across the ad too a swipe turns; a touch there that is no swipe stays its click.
                    boolean turned = swipe.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP;
                    v.setPressed(v.isPressed() && !turned);
                    return turned || v == pageView;
                }
            };
            pageView.setOnTouchListener(turn);
            pageView.findViewById(R.id.float_ad_container).setOnTouchListener(turn);
        }
        ((TextView) pageView.findViewById(R.id.float_ad_title)).setText(ad.getTitle());
        ((TextView) pageView.findViewById(R.id.float_ad_desc)).setText(ad.mDesc);
        Glide.with(activity).load(ad.mContentImg).into((ImageView) pageView.findViewById(R.id.float_ad_image));
        ad.bindView(activity, (ViewGroup) pageView.findViewById(R.id.float_ad_container), 5);
        pageView.setVisibility(View.VISIBLE);
        listener.adIn();
        if (shownCallback != null) {
            shownCallback.onFloatAdShown();
        }
    }

    public boolean floatPageVisible() {
        return pageView != null && pageView.getVisibility() == View.VISIBLE;
    }

    /** Turns back past a visible ad page; false when none is shown. */
    public boolean volumeUpFlipPage() {
        if (!floatPageVisible()) {
            return false;
        }
        hideFloatPageAd();
        listener.flipBack();
        return true;
    }

    /** Turns on past a visible ad page, to the page beneath it; false when none is shown. */
    public boolean volumeDownFlipPage() {
        if (!floatPageVisible()) {
            return false;
        }
        hideFloatPageAd();
        return true;
    }

    public void hideFloatPageAd() {
        if (floatPageVisible()) {
            pageView.setVisibility(View.GONE);
            listener.adOut();
        }
    }

    /** An image ad page has nothing playing to pause. */
    public void floatPagePause() {
    }

    public void floatPageResume() {
    }

    /** Before another ad is shown: the page's views are reused, so the last ad leaves nothing behind. */
    public void latestDisplayAdDestroy() {
    }

    public void releaseFloatAd() {
        hideFloatPageAd();
        if (pageView != null) {
            ((ViewGroup) pageView.getParent()).removeView(pageView);
            pageView = null;
        }
    }
}
