package com.welvodor.breader.bookstore.view.storecontrol;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.welvodor.breader.bookstore.model.ActionBarBean;

/**
 * The WebView of the app's pages: scripts on, links handled by WebViewController, and the page
 * functions the app calls through its WebRouter.
 */
public class IFWebView extends WebView {
    private final WebViewController controller = new WebViewController();
    private final WebRouter router = new WebRouter(this);
    private ActionBarThemeCallback actionBarThemeCallback;

    public IFWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    /**
     * Styles the host's action bar as a page asks.
     */
    public interface ActionBarThemeCallback {
        void setActionBarTheme(ActionBarBean bean);
    }

    /** Hands the page's links and events to the activity's callback. */
    public void init(Activity activity, WebViewController.WebViewCallback callback) {
        controller.setWebViewClient(this, activity, router, callback);
        controller.setActivity(activity);
    }

    public WebRouter getRouter() {
        return router;
    }

    public void setActionBarThemeCallback(ActionBarThemeCallback callback) {
        actionBarThemeCallback = callback;
    }

    public void setActionBar(ActionBarBean bean) {
        if (actionBarThemeCallback != null && bean != null) {
            actionBarThemeCallback.setActionBarTheme(bean);
        }
    }

    public void copyCodeText(String text) {
        controller.copyCodeText(text);
    }

    /** Loads the page again, as its own reload. */
    public void callRouterReload() {
        controller.callRouterReload();
    }

    /** Asks the page to reload its data. */
    public void jsReload() {
        router.call("jsReload");
    }

    /** Tells the page it shows again. */
    public void browserPageResume() {
        router.call("browserPageResume");
    }

    /** Tells the page the calendar sign-in reminder may have changed. */
    public void resumeCalendarSignNoticeCallback() {
        router.call("calendarSignNoticeCallback");
    }
}
