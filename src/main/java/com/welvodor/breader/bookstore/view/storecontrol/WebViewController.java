/*
 * Sets up a WebView's page client, chrome client and download handling, and forwards page events
 * to a caller-supplied WebViewCallback. setWebViewClient stores the WebView, router and callback,
 * and setActivity later reinstalls the page client and adds the APK download listener. The hosting
 * Activity is held in a static weak reference shared by every instance. Link interception goes
 * through ThirdShareManager, which can ask for a reload of both the WebView and the router.
 */
package com.welvodor.breader.bookstore.view.storecontrol;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.commonlib.adhelper.ApkUtils;
import com.welvodor.breader.commonlib.ad.download.ApkDownloadTask;
import com.welvodor.breader.commonlib.ad.callback.DownloadCallback;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebChromeClient;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

@NBSInstrumented
/**
 *  @desc: WebView统一管理类
 */
public class WebViewController {

    /**
     * Static, so the last Activity stored by any controller is the one every instance uses for
     * clipboard, link interception and downloads.
     */
    private static WeakReference<Activity> activityRef = null;

    private WebView webView;
    private WebViewCallback callback;
    private WebRouter router;
    /**
     * True while an ApkDownloadTask started here is running; it allows only one download per
     * controller and is cleared in both the failure and the success callback.
     */
    private boolean downloading;
    /**
     * Reloads the page and then the router together; it does nothing until setWebViewClient has
     * stored both objects.
     */
    public void callRouterReload() {
        if (webView != null && router != null){
            webView.reload();
            router.reload();
        }
    }

    /**
     * Puts the string on the clipboard under the label "downloadUrl", using the stored Activity
     * for the system service; nothing happens if that Activity has been collected.
     */
    public void copyCodeText(String downloadUrl) {
        try {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("downloadUrl", downloadUrl));
        } catch (Exception e) {

        }
    }

    /**
     * Each method receives the matching WebViewClient or WebChromeClient event unchanged, after
     * any work this controller does for it.
     */
    public interface WebViewCallback {
        void onWebViewHandleEnd(String url);

        void onWebReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError);

        void onWebChromeProgressChanged(WebView webView, int progress);

        void onWebChromeReceivedTitle(WebView webView, String title);

        void onWebShowFileChooser(WebView webView, ValueCallback<Uri[]> uriValueCallback, WebChromeClient.FileChooserParams fileChooserParams);

        void onWebFormResubmission(WebView webView, Message message, Message message2);

        void OnWebPageStarted(WebView webView, String url, Bitmap favicon);

        void onWebPageError(WebView webView, int errorCode, String description, String failingUrl);

        void OnWebPageFinished(WebView webView, String url);
    }


    /**
     * Keeps an existing live Activity reference and only stores this one if none is held. It also
     * reinstalls the page client and, only here, attaches the download listener, so it must run
     * after setWebViewClient for downloads to be handled.
     */
    public void setActivity(Activity activity) {
        if (activityRef == null || activityRef.get() == null) {
            activityRef = new WeakReference<>(activity);
        }
        if (webView != null && callback != null) {
            setupWebViewClient(webView, callback);
        }
        if (webView != null) {
            setupDownloadListener(webView);
        }
    }

    /**
     * Replaces the reference unconditionally, but only once one has been created by
     * setWebViewClient or setActivity.
     */
    public void setActivityResume(Activity activity) {
        if (activityRef != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * Fields are stored before the null check, so a later setActivity call can still see the
     * router and callback; with a null WebView no clients are attached.
     */
    public void setWebViewClient(final WebView webView, Activity activity, WebRouter router, final WebViewCallback callback) {

        activityRef = new WeakReference<>(activity);
        this.callback = callback;
        this.webView = webView;
        this.router = router;
        if (webView == null) {
            return;
        }
        setupWebViewClient(webView, callback);
        webView.setWebChromeClient(new WebChromeClient() {

           @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The monitor hook runs first, before the base class and the caller see the
                // progress value.
                NBSWebChromeClient.initJSMonitor(view, newProgress);
                super.onProgressChanged(view, newProgress);
                callback.onWebChromeProgressChanged(view, newProgress);
            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
               callback.onWebChromeReceivedTitle(view, title);
                super.onReceivedTitle(view, title);
            }
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uriValueCallback, FileChooserParams fileChooserParams) {
                callback.onWebShowFileChooser(webView, uriValueCallback, fileChooserParams);
                return true;
            }
        });

    }

    /**
     * Builds one client that forwards every page event to the callback; it is rebuilt each time
     * setWebViewClient or setActivity runs.
     */
    private void setupWebViewClient(final WebView webView, final WebViewCallback callback) {
        NBSWebViewClient client = new NBSWebViewClient() {

           @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CommonUtils.log("shouldOverrideUrlLoading=" + url);
                view.clearFocus();
                // A new ThirdShareManager is created for each navigation. Its boolean result is
                // returned directly, so true stops the WebView loading the URL and false lets the
                // WebView load it.
                boolean handleEnd = new ThirdShareManager().interceptScheme(webView, url, activityRef.get(), new ThirdShareManager.UrlSchemeCallback() {
                    @Override
                    public void onWebViewHandleEnd(String url) {
                        callback.onWebViewHandleEnd(url);
                    }

                    @Override
                    public void onWebViewRefresh() {
                        // A refresh request from the scheme handler reloads both the WebView and
                        // the router via callRouterReload.
                        callRouterReload();
                    }

                    @Override
                    public void onDestroyWebView() {

                    }
                });
                // 表示已经处理了,不需要自己再处理了
                return handleEnd;
            }

           @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
               callback.onWebFormResubmission(view, dontResend, resend);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                CommonUtils.log("onPageFinished");
                callback.OnWebPageFinished(view, url);
            }

           @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
               super.onPageStarted(view, url, favicon);
               callback.OnWebPageStarted(view, url, favicon);
            }

           @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                callback.onWebPageError(view, errorCode, description, failingUrl);
            }

           @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The load is cancelled before the callback runs, so the callback is told about an
                // error whose handler has already been answered.
                handler.cancel();
               callback.onWebReceivedSslError(view, handler, error);
            }
        };
        // The client is installed through the instrumentation helper instead of directly on the
        // WebView.
        if (webView instanceof WebView) {
            NBSWebLoadInstrument.setWebViewClient(webView, client);
        } else {
            webView.setWebViewClient(client);
        }
    }

    private void setupDownloadListener(WebView webView) {

        // Opens the app if already installed, installs a complete local APK, or downloads it
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {

                if (activityRef == null || activityRef.get() == null) {
                    return;
                }

                final Activity activity = activityRef.get();
                String fileName = url.substring(url.lastIndexOf("/"));
                File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                String path = downloadDir.getPath();
                File file = new File(path + fileName);
                // If the built path does not resolve directly inside Downloads, for example
                // because the name contains "..", no local file is used and a fresh download
                // starts.
                if (!isFileInDirectory(downloadDir, file)) {
                    startDownload(activity, url);
                    return;
                }
                String packageName = ApkUtils.getPackageNameForApk(activity, file);
                // An already installed app is opened and an event with its package name is
                // recorded, instead of installing or downloading again.
                if (ApkUtils.isAppInstall(activity, packageName)) {
                    HashMap<String, String> eventParams = new HashMap<>();
                    eventParams.put("packageName", packageName);
                    EventTracker.onEvent(AppContext.globalContext,
                            "API_AD_PACKAGE_NAME_OPEN", eventParams);
                    ApkUtils.openApp(activity, packageName);
                    return;
                }

                if (file.exists()) {
                    // A local file counts as complete only if its size equals the reported content
                    // length; when the length is unknown (-1) they differ, so the file is deleted
                    // and downloaded again.
                    if (file.length() == contentLength) {
                        CommonUtils.installApk(activity, file.getPath());
                    } else {
                        file.delete();
                        startDownload(activity, url);
                    }
                } else {
                    startDownload(activity, url);
                }
            }
        });
    }

    /**
     * Both paths are canonicalised so symlinks and ".." segments are resolved; any IOException
     * while doing so counts as not inside the directory.
     */
    private static boolean isFileInDirectory(File dir, File file) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(dir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shows a toast and returns if a download is already running; otherwise it starts an
     * ApkDownloadTask on the shared thread pool with the URL as its only parameter.
     */
    private void startDownload(final Activity activity, final String url) {
        if (downloading) {
            CommonUtils.showToast("应用正在下载", false);
            return;
        }
        downloading = true;
        CommonUtils.showToast("正在下载中...", false);
        new ApkDownloadTask(new DownloadCallback() {
            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onFailed(File errorFile) {
                // Clearing the flag here allows a retry, and any partial file the task reports is
                // removed.
                downloading = false;
                if (errorFile != null) {
                    errorFile.delete();
                }
            }

            @Override
            public void onSuccess(File apk) {
                // Installation uses the Activity captured when the download started, not the
                // current contents of activityRef.
                downloading = false;
                CommonUtils.installApk(activity, apk.getPath());
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

}
