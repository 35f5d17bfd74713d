// Stand-in for the networkbench (tingyun) APM SDK, which no registry serves. It does no real work beyond what is written here.
package com.networkbench.agent.impl.instrumentation;

import android.view.ViewGroup;

/**
 * Marks fragment life-cycle steps for the APM. The calls do nothing.
 */
public class NBSFragmentSession {
    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();

    public static NBSFragmentSession getInstance() {
        return INSTANCE;
    }

    public static void fragmentOnCreateEnd(String className) {
    }

    public static void fragmentOnCreateViewBegin(String className, String name, ViewGroup container) {
    }

    public static void fragmentOnCreateViewEnd(String className, String name) {
    }

    public static void fragmentStartEnd(String className, String name) {
    }

    public static void fragmentSessionResumeBegin(String className, String name) {
    }

    public static void fragmentSessionResumeEnd(String className, String name) {
    }

    public static void setUserVisibleHint(boolean isVisibleToUser, String className) {
    }

    public void fragmentSessionStarted(String className, String name) {
    }

    public void fragmentSessionPause(String className, boolean visible) {
    }
}
