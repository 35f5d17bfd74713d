/*
 * Forwards system memory-pressure callbacks from the application context to Glide. Low memory
 * clears Glide's memory caches, and each trim level is passed through unchanged.
 */
package com.welvodor.breader.commonlib.external;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.bumptech.glide.Glide;
import com.melrevia.common.AppContext;

public class MemoryTrimCallbacks implements ComponentCallbacks2 {
    /**
     * Needs AppContext.globalContext set first; each call registers another instance.
     */
    public static void registerToApplication() {
        AppContext.globalContext.registerComponentCallbacks(new MemoryTrimCallbacks());
    }

    @Override
    public void onLowMemory() {
        // 清空pool
        Glide.get(AppContext.globalContext).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Glide.get(AppContext.globalContext).trimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }
}
