// Stand-in for the networkbench (tingyun) APM SDK, which no registry serves. It does no real work beyond what is written here.
package com.networkbench.agent.impl.instrumentation;

/**
 * Marks activity life-cycle steps for the APM. The calls do nothing.
 */
public class NBSAppInstrumentation {

    public static void activityCreateEndIns() {
    }

    public static void activityRestartBeginIns(String className) {
    }

    public static void activityRestartEndIns() {
    }

    public static void activityResumeBeginIns(String className) {
    }

    public static void activityResumeEndIns() {
    }

    public static void activityStartEndIns() {
    }
}
