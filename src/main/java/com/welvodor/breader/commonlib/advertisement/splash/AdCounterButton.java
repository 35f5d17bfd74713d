package com.welvodor.breader.commonlib.advertisement.splash;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrevia.common.view.counter.CountDownListener;

/**
 * The splash screen's skip button: it counts whole seconds down from the total time and tells
 * its tick listener at the start, on each second and at the end; the listener sets the text.
 */
public class AdCounterButton extends TextView {

    private int totalTime;
    private CountDownListener tickListener;
    private CountDownTimer timer;

    public AdCounterButton(Context context) {
        super(context);
    }

    public AdCounterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Seconds to count down from; set before startTimerTask. */
    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setOnTickListener(CountDownListener listener) {
        this.tickListener = listener;
    }

    /** Starts counting down from the total time, replacing a running countdown. */
    public void startTimerTask() {
        stopTimerTask();
        if (tickListener != null) {
            tickListener.onTimerStart(totalTime);
        }
        timer = new CountDownTimer(totalTime * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tickListener != null) {
                    tickListener.onTicking((int) ((millisUntilFinished + 999) / 1000));
                }
            }

            @Override
            public void onFinish() {
                timer = null;
                if (tickListener != null) {
                    tickListener.onTimerFinish();
                }
            }
        };
        timer.start();
    }

    /** Stops the countdown without telling the listener. */
    public void stopTimerTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimerTask();
        super.onDetachedFromWindow();
    }
}
