package com.welvodor.breader.commonlib.ad.reward;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.melrevia.common.AppContext;
import com.welvodor.breader.commonlib.ad.download.DownloadAnalyser;
import com.welvodor.breader.commonlib.ad.download.DownloadInfo;
import com.welvodor.breader.commonlib.ad.download.Downloader;
import com.welvodor.breader.commonlib.ad.request.TaskCompleteRequest;
import com.welvodor.breader.commonlib.adhelper.ApkUtils;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.bus.AppInstallEvent;
import com.welvodor.breader.commonlib.router.Navigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Runs the lucky prize task of an own (direct-client) ad: it opens the ad's link, tells the page
 * when the user comes back from it, and remembers an install of the advertised app, whose coins
 * the reader claims when it is shown again. It also answers whether an advertised app or its
 * downloaded APK is already there.
 */
public class LuckyPrizeTaskManager {
    /** No task result. */
    public static final int RESULT_NONE = 0;
    /** The advertised app was installed (task type 2). */
    public static final int RESULT_APP_INSTALLED = 2;

    private static volatile LuckyPrizeTaskManager instance;

    private DownloadAnalyser analyser;
    private CachedNativeAd taskAd;
    private int luckyPrizeResult = RESULT_NONE;
    private String installedPackage;
    private Application application;
    private Application.ActivityLifecycleCallbacks actionWatcher;

    private LuckyPrizeTaskManager() {
        EventBus.getDefault().register(this);
    }

    public static LuckyPrizeTaskManager getInstance() {
        if (instance == null) {
            synchronized (LuckyPrizeTaskManager.class) {
                if (instance == null) {
                    instance = new LuckyPrizeTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the task of a clicked own ad: opens its link (app links in the router, others in the
     * browser) and calls callback.onZKAdAction when the page is resumed again. For an app ad, the
     * download page is reported as showing while the user is away.
     *
     * @param delayTime the browse time the page requires, in ms; the page checks it itself
     */
    public void injectTask(final CachedNativeAd ad, final int delayTime, final Activity activity,
                           final ZkAdActionCallback callback) {
        resetLuckyPrizeResult();
        stopWatching();
        taskAd = ad;
        final boolean isAppAd = ad.isAppAd();
        final WeakReference<Activity> pageRef = new WeakReference<>(activity);
        application = activity.getApplication();
        actionWatcher = new SimpleLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed != pageRef.get()) {
                    return;
                }
                stopWatching();
                if (callback != null) {
                    if (isAppAd) {
                        callback.onDownloadViewShowing(false);
                    }
                    callback.onZKAdAction();
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == pageRef.get()) {
                    stopWatching();
                }
            }
        };
        application.registerActivityLifecycleCallbacks(actionWatcher);

        String link = ad.mLinkUrl;
        if (TextUtils.isEmpty(link)) {
            return;
        }
        if (link.startsWith("http")) {
            Navigator.startMainBrowser(link, "adList");
        } else {
            Navigator.navigationBreaderScheme(link, "");
        }
        if (isAppAd && callback != null) {
            callback.onDownloadViewShowing(true);
        }
    }

    private void stopWatching() {
        if (application != null && actionWatcher != null) {
            application.unregisterActivityLifecycleCallbacks(actionWatcher);
        }
        actionWatcher = null;
    }

    /** An install during an app ad's task is the task's result. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppInstallEvent(AppInstallEvent event) {
        if (taskAd != null && taskAd.isAppAd() && event != null) {
            luckyPrizeResult = RESULT_APP_INSTALLED;
            installedPackage = event.getPkgName();
        }
    }

    /** Forgets the task's result (claimed elsewhere, or the click was dropped). */
    public void resetLuckyPrizeResult() {
        luckyPrizeResult = RESULT_NONE;
        installedPackage = null;
    }

    /**
     * Called when the reader is shown again: an app installed for a task is claimed, and the
     * listener gets the coins and the task type (2), or the failure.
     */
    public void onBookViewActivityResume(final ResumeListener listener) {
        if (luckyPrizeResult != RESULT_APP_INSTALLED) {
            return;
        }
        final int type = luckyPrizeResult;
        String packageName = installedPackage;
        resetLuckyPrizeResult();
        taskAd = null;
        new TaskCompleteRequest(type, packageName, null, new TaskCompleteRequest.Callback() {
            @Override
            public void success(Object data) {
                if (listener != null) {
                    listener.OnLuckyPrizeSuccess(((Integer) data).intValue(), type);
                }
            }

            @Override
            public void fail(String msg) {
                if (listener != null) {
                    listener.onLuckyPrizeFail();
                }
            }

            @Override
            public void onCompleteError() {
                if (listener != null) {
                    listener.onLuckyPrizeFail();
                }
            }
        });
    }

    /** Whether the app with this package is installed. */
    public boolean isAppInstall(Context context, String packageName) {
        return ApkUtils.isAppInstall(context, packageName);
    }

    /** Whether the APK of the download URL was downloaded completely and is still on disk. */
    public boolean isApkExist(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return false;
        }
        DownloadInfo info = getAnalyser().query(downloadUrl);
        if (info == null || info.getLength() <= 0 || info.getFinished() < info.getLength()) {
            return false;
        }
        File apk = new File(Downloader.FILE_PATH + info.getFileName());
        return apk.exists() && apk.length() >= info.getLength();
    }

    private synchronized DownloadAnalyser getAnalyser() {
        if (analyser == null) {
            analyser = new DownloadAnalyser(AppContext.globalContext);
        }
        return analyser;
    }

    /** Closes the download records' database (at app exit). */
    public synchronized void releaseDB(Context context) {
        if (analyser != null) {
            analyser.close();
            analyser = null;
        }
    }

    /**
     * Tells the reader the outcome of claiming a task.
     */
    public interface ResumeListener {
        void OnLuckyPrizeSuccess(int coinNum, int subtaskId);

        void onLuckyPrizeFail();
    }

    /**
     * Tells the ad list page about the own ad's task.
     */
    public interface ZkAdActionCallback {
        /** The app ad's download page is showing (true) or the user came back from it (false). */
        void onDownloadViewShowing(boolean isShowing);

        /** The user came back to the page after the click. */
        void onZKAdAction();
    }

    /** Lifecycle callbacks that do nothing unless overridden. */
    private static class SimpleLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
