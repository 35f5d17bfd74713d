package com.welvodor.breader.commonlib.rewardvideo;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.commonlib.model.RedPacketInfoModel;

/**
 * Baidu's ad landing page (its "AppActivity") as a lucky prize long-browse task: while that page
 * is open, a bar at its top says how long to browse for the extra reward, and the time the user
 * stayed on it is measured. The required time is the red packet info's long delay.
 */
public class BaiduTaskRefresher {
    private static final String TITLE_TAG = "baidu_long_scan_title";

    private static volatile BaiduTaskRefresher instance;

    /** Seconds the landing page must stay open; 0 when there is no such task. */
    private int longScanSeconds;
    /** When the landing page opened, 0 while none is open. */
    private long showTime;
    /** How long the last landing page stayed open, in ms. */
    private long scanDuration;

    private BaiduTaskRefresher() {
    }

    public static BaiduTaskRefresher getInstance() {
        if (instance == null) {
            synchronized (BaiduTaskRefresher.class) {
                if (instance == null) {
                    instance = new BaiduTaskRefresher();
                }
            }
        }
        return instance;
    }

    /** Takes the long browse time from fresh red packet info. */
    public void refreshBaiDuTask(RedPacketInfoModel info) {
        if (info == null || info.getRedPacketLimitInfo() == null) {
            return;
        }
        longScanSeconds = Math.max(0, info.getRedPacketLimitInfo().getLongDelayTime());
    }

    /** The landing page was created: starts timing and shows the task bar on it. */
    public void showBaiDuCustomTitle(final Activity activity) {
        showTime = System.currentTimeMillis();
        scanDuration = 0;
        if (activity == null || longScanSeconds <= 0) {
            return;
        }
        // Added once the page has set its content, which would otherwise remove the bar.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                View content = activity.findViewById(android.R.id.content);
                if (!(content instanceof FrameLayout) || content.findViewWithTag(TITLE_TAG) != null) {
                    return;
                }
                TextView title = new TextView(activity);
                title.setTag(TITLE_TAG);
                title.setText("浏览满" + longScanSeconds + "秒可获得额外奖励");
                title.setTextColor(Color.WHITE);
                title.setTextSize(14);
                title.setGravity(Gravity.CENTER);
                title.setBackgroundColor(Color.parseColor("#CCFF5A00"));
                int padding = CommonUtils.dipToPixel(8);
                title.setPadding(padding, padding, padding, padding);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
                ((FrameLayout) content).addView(title, lp);
            }
        });
    }

    /** The landing page was destroyed: records how long it stayed and removes the bar. */
    public void removeBaiDuCustomTitle(Activity activity) {
        if (showTime > 0) {
            scanDuration = System.currentTimeMillis() - showTime;
            showTime = 0;
        }
        if (activity == null) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        View title = content != null ? content.findViewWithTag(TITLE_TAG) : null;
        if (title != null && title.getParent() instanceof ViewGroup) {
            ((ViewGroup) title.getParent()).removeView(title);
        }
    }

    /**
     * Tells whether the user stayed on the landing page (the open one, or else the last one) for
     * the long browse time, then forgets the measurement.
     */
    public void checkBaiDuLongScanTask(TaskEffectCallback callback) {
        long duration = showTime > 0 ? System.currentTimeMillis() - showTime : scanDuration;
        scanDuration = 0;
        if (callback == null) {
            return;
        }
        if (longScanSeconds > 0 && duration >= longScanSeconds * 1000L) {
            callback.onTaskEffective();
        } else {
            callback.onTaskUnEffective();
        }
    }

    /**
     * Whether the long-browse task counted.
     */
    public interface TaskEffectCallback {
        void onTaskEffective();

        void onTaskUnEffective();
    }
}
