package com.welvodor.breader.commonlib.utils.timedown;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main thread that can be paused and started again where it stopped (unlike
 * the system CountDownTimer). It ticks every interval with the time left and reports the end once;
 * reset stops it and puts the full time back.
 */
public class CountDownTimerSupport {

    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnCountDownTimerListener listener;
    private long millisUntilFinished;
    /** When the running countdown ends, on the uptime clock; only meaningful while started. */
    private long stopTimeInFuture;
    private boolean started;

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            millisUntilFinished = stopTimeInFuture - SystemClock.uptimeMillis();
            if (millisUntilFinished <= 0) {
                millisUntilFinished = 0;
                started = false;
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            if (listener != null) {
                listener.onTick(millisUntilFinished);
            }
            handler.postDelayed(this, Math.min(countDownInterval, millisUntilFinished));
        }
    };

    /** A countdown of millisInFuture milliseconds that ticks every countDownInterval milliseconds. */
    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.millisUntilFinished = millisInFuture;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the countdown, or continues it from where pause stopped it; the first tick comes at
     * once. Does nothing while it is running or after it has finished.
     */
    public void start() {
        if (started || millisUntilFinished <= 0) {
            return;
        }
        started = true;
        stopTimeInFuture = SystemClock.uptimeMillis() + millisUntilFinished;
        handler.post(tickRunnable);
    }

    /** Stops the ticks and keeps the time left, so a later start continues from it. */
    public void pause() {
        if (!started) {
            return;
        }
        handler.removeCallbacks(tickRunnable);
        millisUntilFinished = Math.max(0, stopTimeInFuture - SystemClock.uptimeMillis());
        started = false;
    }

    /** Stops the countdown without calling onFinish and puts the full time back. */
    public void reset() {
        handler.removeCallbacks(tickRunnable);
        started = false;
        millisUntilFinished = millisInFuture;
    }

    /** True while the countdown is running (not paused, reset or finished). */
    public boolean isStart() {
        return started;
    }

    /** The milliseconds still to go, as of the last tick or pause. */
    public long getMillisUntilFinished() {
        return millisUntilFinished;
    }
}
