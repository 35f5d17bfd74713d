// Stand-in for the networkbench (tingyun) APM SDK, which no registry serves. It does no real work beyond what is written here.
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

/**
 * Marks the start and end of click, page-select and key events for the APM. The calls do nothing.
 */
public class NBSActionInstrumentation {

    public static void onClickEventEnter(View view, Object listener) {
    }

    public static void onClickEventExit() {
    }

    public static void onPageSelectedEnter(int position, Object listener) {
    }

    public static void onPageSelectedExit() {
    }

    public static void onKeyDownAction(int keyCode, String className) {
    }
}
