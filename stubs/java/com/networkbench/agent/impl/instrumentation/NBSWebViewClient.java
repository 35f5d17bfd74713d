// Stand-in for the networkbench (tingyun) APM SDK, which no registry serves. It does no real work beyond what is written here.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

/**
 * A WebViewClient the APM watches page loads through; the app subclasses it. It adds nothing to WebViewClient.
 */
public class NBSWebViewClient extends WebViewClient {
}
