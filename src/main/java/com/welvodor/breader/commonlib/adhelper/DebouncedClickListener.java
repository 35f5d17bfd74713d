/*
 * An abstract click listener that passes a click on to onSingleClick only when enough time has
 * passed since the last click it accepted. Both the accepted and the dropped paths close the
 * instrumentation event and report the click to tracking.
 */
package com.welvodor.breader.commonlib.adhelper;

import android.os.SystemClock;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public abstract class DebouncedClickListener implements View.OnClickListener {
    /**
     * Minimum gap in milliseconds between accepted clicks, 1000 unless given to the constructor.
     */
    private long intervalMillis = 1000;
    /**
     * Starts at 0 and is measured on the elapsedRealtime clock, so the first click passes once
     * that clock has passed the interval.
     */
    private long lastClickTime;

    public DebouncedClickListener() {
    }

    public DebouncedClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        long nowMillis = SystemClock.elapsedRealtime();
        // With a 1000 ms gap and a click accepted at 5000, a click at 5600 is dropped and one at
        // 6100 is accepted. Dropped clicks do not move lastClickTime, so steady tapping still gets
        // through once a second.
        if (nowMillis - lastClickTime < intervalMillis) {
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // The time is stored before onSingleClick runs, so a repeat click during that call is
        // measured from this click.
        lastClickTime = nowMillis;

        onSingleClick(v);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * single click方法
     * @param v
     */
    public abstract void onSingleClick(View v);
}
