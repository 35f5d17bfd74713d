// Stand-in for the networkbench (tingyun) APM SDK, which no registry serves. It does no real work beyond what is written here.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;

/**
 * Hooks the APM's JavaScript monitor into page-load progress. The call does nothing.
 */
public class NBSWebChromeClient {

    public static void initJSMonitor(WebView view, int newProgress) {
    }
}
