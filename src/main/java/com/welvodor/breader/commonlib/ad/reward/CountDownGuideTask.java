/*
 * Runnable posted by LuckyPrizeGuide that overlays a full-screen countdown guide on the activity's
 * content layout, showing the number of seconds to wait. Tapping it hands control to
 * CountDownGuideClickListener, which reads this task's seconds and weak reference to start the
 * real countdown bar.
 */
package com.welvodor.breader.commonlib.ad.reward;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.log.sensorDataEvent.ElementExposureEvent;
import com.welvodor.breader.commonlib.utils.DeviceScreenUtils;

import java.lang.ref.WeakReference;

final class CountDownGuideTask implements Runnable {
    final Activity activity;
    final int countDownSeconds;
    /**
     * Weak handle passed on to the countdown bar, which reaches the activity through it; run()
     * itself uses the strong activity field.
     */
    final WeakReference reference;

    CountDownGuideTask(Activity activity, int countDownSeconds, WeakReference reference) {
        this.activity = activity;
        this.countDownSeconds = countDownSeconds;
        this.reference = reference;
    }

    @Override
    public void run() {
        ElementExposureEvent.trackLuckyPrizeDetailCountDownGuide();
        FrameLayout frameLayout = this.activity.findViewById(android.R.id.content);
        View view = LayoutInflater.from(this.activity).inflate(R.layout.bk_lucky_prize_detail_guide, null);
        TextView textView = view.findViewById(R.id.guide_count_down_text_view);
        // The label is "倒计时:", then the seconds, then "S"; e.g. 9 gives "倒计时:9S".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("倒计时:");
        stringBuilder.append(this.countDownSeconds);
        stringBuilder.append("S");
        textView.setText(stringBuilder.toString());
        view.setOnClickListener(new CountDownGuideClickListener(this, frameLayout, view));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Only BKMainBrowserActivity gets a top margin of the status bar height, which keeps the
        // overlay below the bar there.
        if (LuckyPrizeGuide.isMainBrowserActivity(this.activity))
            layoutParams.topMargin = DeviceScreenUtils.getStatusBarHeight(this.activity);
        view.setLayoutParams(layoutParams);
        frameLayout.addView(view);
    }
}
