/*
 * Handles a tap on the full-screen countdown guide that CountDownGuideTask adds. It records the
 * click, removes that overlay from the content layout, and then shows the countdown bar through
 * LuckyPrizeGuide, passing along the task's weak activity reference and its chosen seconds.
 */
package com.welvodor.breader.commonlib.ad.reward;

import android.view.View;
import android.widget.FrameLayout;

import com.welvodor.breader.commonlib.log.sensorDataEvent.ElementClickEvent;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
class CountDownGuideClickListener implements View.OnClickListener {

    final CountDownGuideTask countDownGuideTask;

    final FrameLayout contentLayout;

    final View guideView;

    CountDownGuideClickListener(CountDownGuideTask countDownGuideTask, FrameLayout contentLayout, View guideView) {
        this.countDownGuideTask = countDownGuideTask;
        this.contentLayout = contentLayout;
        this.guideView = guideView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        ElementClickEvent.trackLuckyPrizeDetailCountDownGuide();
        // If either view is missing, only the click is tracked and no countdown bar starts.
        if (this.contentLayout != null && this.guideView != null) {
            this.contentLayout.removeView(this.guideView);
            LuckyPrizeGuide.showLuckyPrizeDetailCountDownStartGuide(this.countDownGuideTask.reference, this.countDownGuideTask.countDownSeconds);
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
