package com.welvodor.breader.bookstore.view.storecontrol;

import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Calls into the loaded page: the functions the app calls when the page shows again, reloads
 * or the calendar reminder changed, and the function the page named for its action bar button.
 */
public class WebRouter {
    private final WebView webView;
    private String rightActionCallback;

    public WebRouter(WebView webView) {
        this.webView = webView;
    }

    /** Calls the page's global function of that name, if there is a name. */
    public void call(String function) {
        if (!TextUtils.isEmpty(function)) {
            webView.evaluateJavascript(function + "()", null);
        }
    }

    public void setRightActionCallback(String callback) {
        rightActionCallback = callback;
    }

    public void callRightAction() {
        call(rightActionCallback);
    }

    /** The page loads anew: the button function it named is gone until it names one again. */
    public void reload() {
        rightActionCallback = null;
    }
}
