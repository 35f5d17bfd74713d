/*
 * Wraps an IFWebView in a vertical layout with its own action bar and progress bar, and wires the
 * bar's buttons to the page history and the web router. loadUrl must run before the page is used:
 * it decides whether the bar shows, registers this view as the controller's callback, then loads.
 * From then on the controller reports page start, progress, title and finish back here. These
 * reports set the title and show or hide the progress bar, while setters let the host hide
 * buttons, colour the bar and set the right-hand text.
 */
package com.welvodor.breader.bookstore.view.storecontrol;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvodor.breader.bookstore.R;

/**
 * A web page with its action bar (back, title, the page's own button, refresh, close) and a
 * progress bar. The main browser type shows the bar; the default type leaves it to the page.
 */
public class PbWebViewLay extends LinearLayout implements WebViewController.WebViewCallback {

    /**
     * How the page is shown: MainBrowser with the app's action bar, DEFAULTTYPE without it.
     */
    public enum PBrowserType {
        DEFAULTTYPE, MainBrowser
    }

    private final View actionBar;
    private final TextView titleIcon;
    private final TextView titleText;
    private final TextView rightText;
    private final TextView refreshIcon;
    private final TextView closeIcon;
    private final ProgressBar progressBar;
    private final IFWebView webView;
    private boolean showProgressWhenRefresh;

    public PbWebViewLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true puts the layout's views straight into this LinearLayout, so the
        // lookups below find them on this view.
        LayoutInflater.from(context).inflate(R.layout.pb_web_view_lay, this, true);
        actionBar = findViewById(R.id.pb_web_action_bar);
        titleIcon = findViewById(R.id.pb_web_title_icon);
        titleText = findViewById(R.id.pb_web_title);
        rightText = findViewById(R.id.pb_web_right_text);
        refreshIcon = findViewById(R.id.pb_web_refresh);
        closeIcon = findViewById(R.id.pb_web_close);
        progressBar = findViewById(R.id.pb_web_progress);
        webView = findViewById(R.id.pb_web_view);
        titleIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        rightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the right action the router holds, which setRightActionCallback sets.
                webView.getRouter().callRightAction();
            }
        });
        refreshIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.callRouterReload();
            }
        });
        // With the history at index 3 the step is -3, which lands on entry 0; from the first page
        // the step is 0.
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to the page the view opened with.
                webView.goBackOrForward(-webView.copyBackForwardList().getCurrentIndex());
            }
        });
    }

    public void loadUrl(Activity activity, String url, PBrowserType type) {
        actionBar.setVisibility(type == PBrowserType.MainBrowser ? VISIBLE : GONE);
        // init comes before loadUrl so that this view is already the controller's callback when
        // the first page starts and its progress and title arrive.
        webView.init(activity, this);
        webView.loadUrl(url);
    }

    public IFWebView getWebView() {
        return webView;
    }

    /** Goes one page back inside the view, if there is one. */
    public void onBack() {
        // On the first page it does nothing, so a host that wants to close instead must check
        // canGoBack itself, as DiscoverFragment offers through canDiscoverGoBack.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    public void hideTitleIcon() {
        titleIcon.setVisibility(GONE);
    }

    public void setActionBarThemeCallback(IFWebView.ActionBarThemeCallback callback) {
        webView.setActionBarThemeCallback(callback);
    }

    /** Shows the progress bar while a page loads, also on a reload. */
    public void setShowProgressWhenRefresh(boolean show) {
        // False until set, so once the bar is hidden at the end of a load, later loads and reloads
        // do not show it again.
        showProgressWhenRefresh = show;
    }

    public void hideRightPageIcon() {
        rightText.setVisibility(GONE);
    }

    public void showRightPageIcon() {
        rightText.setVisibility(VISIBLE);
    }

    public void setRightText(String text, String color) {
        rightText.setText(text);
        // An empty colour keeps the current one; otherwise the value must be a form
        // Color.parseColor accepts, such as "#FF8800", or it throws IllegalArgumentException.
        if (!TextUtils.isEmpty(color)) {
            rightText.setTextColor(Color.parseColor(color));
        }
    }

    public void setActionBarTheme(String color) {
        // The same colour rule as in setRightText applies here.
        if (!TextUtils.isEmpty(color)) {
            actionBar.setBackgroundColor(Color.parseColor(color));
        }
    }

    public void hideRefreshIcon() {
        refreshIcon.setVisibility(GONE);
    }

    public void hideCloseIcon() {
        closeIcon.setVisibility(GONE);
    }

    public void setRightActionCallback(String callback) {
        // Stored in the router; a tap on the right text runs it.
        webView.getRouter().setRightActionCallback(callback);
    }

    @Override
    public void onWebViewHandleEnd(String url) {
    }

    @Override
    public void onWebReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
    }

    @Override
    public void onWebChromeProgressChanged(WebView view, int progress) {
        progressBar.setProgress(progress);
        // progress runs from 0 to 100; at 100 the bar hides, and only OnWebPageStarted with
        // showProgressWhenRefresh set shows it again.
        if (progress >= 100) {
            progressBar.setVisibility(GONE);
        }
    }

    @Override
    public void onWebChromeReceivedTitle(WebView view, String title) {
        titleText.setText(title);
    }

    @Override
    public void onWebShowFileChooser(WebView view, ValueCallback<Uri[]> uriValueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // No file picker here: the page gets no file.
        uriValueCallback.onReceiveValue(null);
    }

    @Override
    public void onWebFormResubmission(WebView view, Message message, Message message2) {
        // Answers the page once: the form data is sent again (message2 is the resend answer).
        message2.sendToTarget();
    }

    @Override
    public void OnWebPageStarted(WebView view, String url, Bitmap favicon) {
        if (showProgressWhenRefresh) {
            progressBar.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onWebPageError(WebView view, int errorCode, String description, String failingUrl) {
        // A failed load also hides the bar, so it does not stay stuck below 100.
        progressBar.setVisibility(GONE);
    }

    @Override
    public void OnWebPageFinished(WebView view, String url) {
        progressBar.setVisibility(GONE);
    }
}
