/*
 * Gives subclasses a Handler bound to the main looper and a check for whether the caller is on the
 * main thread.
 */
package com.welvodor.breader.commonlib.adops;

import android.os.Handler;
import android.os.Looper;

public abstract class MainThreadBase {
    // main Handler
    public Handler mHandler;

    public MainThreadBase(){
        mHandler = new Handler(Looper.getMainLooper());
    }

    public boolean mainThread(){
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
