package com.welvodor.breader.commonlib.utils.timedown;

/**
 * Callbacks of a CountDownTimerSupport, both on the main thread.
 */
public interface OnCountDownTimerListener {

    /** Called every interval with the milliseconds still to go. */
    void onTick(long millisUntilFinished);

    /** Called once when the countdown reaches zero. */
    void onFinish();
}
