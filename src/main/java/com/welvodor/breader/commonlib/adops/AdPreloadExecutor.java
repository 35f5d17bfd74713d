/*
 * Holds one shared executor for ad preload work.
 */
package com.welvodor.breader.commonlib.adops;

import com.welvodor.breader.commonlib.utils.CustomThreadFactory;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class AdPreloadExecutor {
    /**
     * One thread runs tasks in order and up to 1000 more can wait; once the queue is full,
     * DiscardPolicy drops new tasks without any error.
     */
    public static ThreadPoolExecutor PRELOAD_AD_THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(1, 1, 60,
            TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1000),
            new CustomThreadFactory("preloadUnLimit-ad-log"), new ThreadPoolExecutor.DiscardPolicy());

}
