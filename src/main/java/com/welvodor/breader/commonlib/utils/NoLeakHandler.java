package com.welvodor.breader.commonlib.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner (activity, adapter, ...) only weakly, so pending
 * messages do not keep a finished owner in memory. Subclasses read the owner from mOuterClass and
 * stop when it is gone.
 */
public class NoLeakHandler<T> extends Handler {

    protected final WeakReference<T> mOuterClass;

    public NoLeakHandler(T outerClass) {
        super(Looper.getMainLooper());
        mOuterClass = new WeakReference<>(outerClass);
    }
}
