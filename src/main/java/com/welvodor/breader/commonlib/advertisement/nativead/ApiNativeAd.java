/*
 * Adapts an ad returned by an ad API (adApiType 2) to the shared CachedNativeAd model, so the
 * usual bind, click and lifecycle calls work on it. The constructor copies the API result's text,
 * image or video URL and click action into inherited fields. bindView stores the activity, reports
 * exposure, starts a muted looping video for video ads and routes container clicks to
 * onNativeAdClick. That method opens a deeplink or link, or, for lucky-prize positions whose app
 * is not installed, shows a download dialog; it then reports the click. Download state lives in
 * downloadStatus and downloadProgress, is changed by the callbacks built in startDownload, and is
 * pushed to the listener set through setAppDownloadStatusListener.
 */
package com.welvodor.breader.commonlib.advertisement.nativead;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.commonlib.ad.download.DownloadAnalyser;
import com.welvodor.breader.commonlib.ad.download.DownloadHandler;
import com.welvodor.breader.commonlib.ad.download.DownloadInfo;
import com.welvodor.breader.commonlib.ad.download.Downloader;
import com.welvodor.breader.commonlib.adhelper.AdPosHelper;
import com.welvodor.breader.commonlib.adhelper.ApkUtils;
import com.welvodor.breader.commonlib.ad.listener.AppDownloadStatusListener;
import com.welvodor.breader.commonlib.ad.reward.AdApiReporter;
import com.welvodor.breader.commonlib.ad.reward.LuckyPrizeTaskManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.advertisement.ui.AdDownloadFragment;
import com.welvodor.breader.commonlib.log.LogInfoHelper;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.video.player.VideoView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiNativeAd extends CachedNativeAd {

    /**
     * Read as the download key in startDownload and to build the local APK file name in
     * onApkInstall.
     */
    public String mDownloadUrl;
    /**
     * Percentage from 0 to 100, written only by updateProgress.
     */
    private int downloadProgress;
    /**
     * Codes as the handler sets them: 0 idle, 1 downloading, 2 paused, 3 failed, 4 finished or APK
     * present, 5 installed.
     */
    private int downloadStatus;
    /**
     * Set only in bindView for video ads and cleared in adDestroy, so resume and pause do nothing
     * for other ads.
     */
    private VideoView videoView;
    private AdConfigModel.AdApiResult apiResult; // api接口返回的结果
    private String dpUrl;                        // dp跳转地址
    private String packageName;                  // 跳转的包名
    /**
     * Created by startDownload; changeDownloadStatus uses it, so startDownload must run first.
     */
    private Downloader downloader;
    private AppDownloadStatusListener downloadStatusListener;
    private AdConfigModel.AdPosItem apiPosItem;   // 广告位配置
    /**
     * Weak, so the ad does not keep a closed screen alive; set in bindView or on the first click
     * from an Activity context, and read by every navigation path.
     */
    private WeakReference<Activity> activityRef;

    public ApiNativeAd(@NonNull AdConfigModel.AdPosItem posItem) {
        super(posItem);
        // Items that are not API ads keep only the superclass state; apiResult stays null, so
        // isAdAvailable returns false.
        if (posItem.adApiType != 2) { // api广告有一个额外的标记
            return;
        }
        this.apiPosItem = posItem;
        apiResult = posItem.adApiResult;
        if (apiResult == null) {
            return;
        }
        mLinkUrl = apiResult.link;
        mTitle = apiResult.title;
        mDesc = apiResult.desc;
        dpUrl = apiResult.dpUrl;
        packageName = apiResult.packageName;

        mIconUrl = apiResult.icon;
        int action = apiResult.action;

        // Types 1 and 2 show one image, type 3 an image list, type 4 a video; any other type
        // leaves the content fields as the superclass set them.
        switch (apiResult.adType) {
            case 1:
            case 2:
                mContentImg = apiResult.picUrl;
                // When the API gave no picture URL, falls back to the first entry of mMultiImg.
                ensureContentImage();
                break;
            case 3:
                // A fresh list is built, then filled with a copy of the API image URLs.
                mMultiImg = new ArrayList<>();
                mMultiImg.clear();
                mMultiImg.addAll(apiResult.imageList);
                break;
            case 4:
                mIsVideoAd = true;
                mVideoUrl = apiResult.videoUrl;
                break;
            default:
                break;
        }

        // Only action 2 marks an app ad, which sends lucky-prize clicks to the download path;
        // action 1 and any unknown action act as a landing page.
        switch (action) {
            case 1:
                mIsAppAd = false;
                mIsLandScopeApp = true;
                break;
            case 2:
                mIsAppAd = true;
                mIsLandScopeApp = false;
                break;
            default:
                mIsAppAd = false;
                mIsLandScopeApp = true;
                break;
        }
    }

    @Override
    public void onNativeAdExposure(View view) {
    }

    @Override
    public void onNativeAdClick(View view) {
        // Ads bound without an activity use the screen of the clicked view.
        if (activityRef == null && view.getContext() instanceof Activity) {
            activityRef = new WeakReference<>((Activity) view.getContext());
        }
        // Only lucky-prize positions can reach the download dialog; every other position opens the
        // deeplink or link directly.
        if (AdPosHelper.isLuckyPrizeAdPos(adPosItem.adPosLocal)) { // 幸运奖励需要走下载流程
            // Without a package name the install state cannot be checked, so the click just
            // navigates.
            if (TextUtils.isEmpty(packageName)) {
                openDeeplinkOrLink();
            } else if (mIsAppAd && (!ApkUtils.isAppInstall(activityRef.get(), packageName))) {
                // The dialog's callbacks carry the ad back and cast it to ApiNativeAd only after
                // confirming adApiType is 2.
                AdDownloadFragment.newInstance(this, true, new AdDownloadFragment.DownloadActionListener() {
                    @Override
                    public void resumeAdRefresh(CachedNativeAd ad) {

                    }

                    @Override
                    public void onAppOpen(CachedNativeAd ad) {
                        // The screen may have closed while the dialog was open; then nothing
                        // opens.
                        Activity activity = activityRef.get();
                        if (activity == null) {
                            return;
                        }

                        if (ad.adPosItem == null) {
                            return;
                        }

                        if (ad.adPosItem.adApiType == 2) {
                            ApiNativeAd apiNativeAd = (ApiNativeAd) ad;
                            // A deeplink is preferred; otherwise the app is launched by package
                            // name, and a toast shows when neither exists.
                            if (!TextUtils.isEmpty(apiNativeAd.dpUrl)) {
                                ApkUtils.openDeeplink(activity, apiNativeAd.dpUrl);
                            } else if (!TextUtils.isEmpty(apiNativeAd.packageName)) {
                                ApkUtils.openApp(activity, apiNativeAd.packageName);
                            } else {
                                CommonUtils.showToast("open fail,packageName is null", false);
                            }
                        }
                    }

                    @Override
                    public void onApkInstall(CachedNativeAd ad) {
                        if (ad.adPosItem == null) {
                            return;
                        }

                        if (ad.adPosItem.adApiType == 2) {
                            String downloadUrl = ((ApiNativeAd) ad).mDownloadUrl;
                            // Builds the path with the same file name rule startDownload uses, so
                            // it points at the file that download wrote.
                            File apkFile = new File(Downloader.FILE_PATH + ApkUtils.getFileNameFromUrl(downloadUrl));
                            ApkUtils.installApk(activityRef.get(), apkFile);
                        }
                    }

                    @Override
                    public void performAdAction() {

                    }
                });
            } else { // 非下载类广告或app已安装，直接跳转
                openDeeplinkOrLink();
            }
        } else {
            openDeeplinkOrLink();
        }
        // Runs after every branch, so a click is reported even when only the dialog opens or
        // nothing opens because the activity is gone.
        reportClick(apiPosItem.adPosLocal);
    }

    private void openLink() {
        if (TextUtils.isEmpty(mLinkUrl)) {
            CommonUtils.showToast("url is empty , please check ad config!!!");
            return;
        }

        // Both http and https links open in the in-app browser; any other string is handled as an
        // app scheme route.
        if (mLinkUrl.startsWith("http")) {
            Navigator.startMainBrowser(mLinkUrl, "");
        } else {
            Navigator.navigationBreaderScheme(mLinkUrl, "");
        }
    }

    /**
     * 如果dp存在，需要检测dp能否跳转，如果能够跳转，就直接跳转
     * 其他情况直接跳转链接
     */
    private void openDeeplinkOrLink() {
        if (TextUtils.isEmpty(dpUrl)) {
            openLink();
            return;
        }
        // Reached only with a deeplink; if the activity is gone, neither the deeplink nor the web
        // link opens.
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        // When the deeplink cannot be resolved on the device, the plain link is used instead.
        if (!TextUtils.isEmpty(dpUrl) && ApkUtils.canOpenDeeplink(activity, dpUrl)) {
            CommonUtils.showToast("跳转中......", false);
            Map<String, String> parasMap = new HashMap<>(4);
            parasMap.put("adCodeId", adPosItem.adCodeId); // 广告代码id
            parasMap.put("adPos", String.valueOf(adPosItem.adPosLocal)); // 广告位置id
            parasMap.put("advertiserId", String.valueOf(adPosItem.advertiserId)); // 该广告的广告商ID
            EventTracker.onEvent(AppContext.globalContext, "API_AD_DEEPLINK_OPEN", parasMap);
            // Same value as dpUrl, which the constructor copied from apiResult.
            ApkUtils.openDeeplink(activity, apiResult.dpUrl);
        } else {
            openLink();
        }
    }

    private void ensureContentImage() {
        if (!TextUtils.isEmpty(mContentImg)) {
            return;
        }
        mContentImg = firstImageUrl(mMultiImg);
    }

    private String firstImageUrl(@Nullable List<String> urlList) {
        // Null or empty list gives null, which leaves mContentImg empty.
        if ((urlList == null) || (urlList.size() == 0)) {
            return null;
        }
        return urlList.get(0);
    }

    private void reportExposure(int adPosLocal) {
        // 友盟埋点
        try {
            exposureStatistics(adPosItem.adPosLocal);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            EventTracker.onEvent(AppContext.globalContext, "API_AD_EXECUTE_REPORT_EXCEPTION", "umengExposureException", throwable.getMessage());
        }

        try {
            // 统计表埋点
            if (AdPosHelper.isBookViewAdPos(adPosLocal)) {
                LogInfoHelper.getInstance().geneLog(this, "7", "1");
            } else if (AdPosHelper.isLogLuckyPrizeAdPos(adPosLocal)) {
                LogInfoHelper.getInstance().geneLog(this, "33", "1");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            EventTracker.onEvent(AppContext.globalContext, "API_AD_EXECUTE_REPORT_EXCEPTION", "statisticExposureException", throwable.getMessage());
        }

        try {
            // api接口上报
            AdApiReporter.getInstance().exposureReport(adPosItem);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            EventTracker.onEvent(AppContext.globalContext, "API_AD_EXECUTE_REPORT_EXCEPTION", "apiExposureException", throwable.getMessage());
        }
    }

    private void reportClick(int adPosLocal) {
        // 友盟统计
        try {
            clickStatistics(adPosItem.adPosLocal);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            EventTracker.onEvent(AppContext.globalContext, "API_AD_EXECUTE_REPORT_EXCEPTION", "umengClickException", throwable.getMessage());
        }

        try {
            // 统计表埋点
            if (AdPosHelper.isBookViewAdPos(adPosLocal)) {
                LogInfoHelper.getInstance().geneLog(this, "7", "2");
            } else if (AdPosHelper.isLogLuckyPrizeAdPos(adPosLocal)) {
                LogInfoHelper.getInstance().geneLog(this, "33", "2");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            EventTracker.onEvent(AppContext.globalContext, "API_AD_EXECUTE_REPORT_EXCEPTION", "statisticClickException", throwable.getMessage());
        }
        try {
            // api接口上报
            AdApiReporter.getInstance().clickReport(adPosItem);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            EventTracker.onEvent(AppContext.globalContext, "API_AD_EXECUTE_REPORT_EXCEPTION", "apiClickException", throwable.getMessage());
        }
    }

    @Override
    public void bindView(Activity activity, ViewGroup adContainerView, int adLaunchAction) {
        super.bindView(adContainerView, adLaunchAction);
        // Replaced on each bind, so navigation always uses the latest screen.
        activityRef = new WeakReference<>(activity);
        // With no container, no exposure is reported and no click listener is set.
        if (adContainerView == null) {
            return;
        }
        // Exposure is reported on every bind, before the video starts.
        reportExposure(apiPosItem.adPosLocal);
        // 如果是视频布局
        if (isNativeVideoAd()) {
            // For video ads the container itself must be the VideoView; the cast fails otherwise.
            videoView = (VideoView) adContainerView;
        }
        // Also true when a VideoView kept from an earlier bind was not destroyed.
        if (videoView != null) {
            videoView.setScreenScale(5);
            videoView.setUrl(mVideoUrl);
            videoView.setLooping(true);
            videoView.setVolume(0, 0); // 无声
            videoView.start();
        }
        // Click handling is wrapped in the analytics SDK enter, exit and track calls, with the
        // ad's own click logic in between.
        adContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onNativeAdClick(v);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void adResume() {
        super.adResume();
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    public void adPause() {
        super.adPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void adDestroy() {
        super.adDestroy();
        // Pauses before release, and nulls the field so later resume or pause calls skip the
        // video.
        if (videoView != null) {
            videoView.pause();
            videoView.release();
            videoView = null;
        }
    }


    @Nullable
    @Override
    public int getAdvertiserLogo() {
        // API ads have no advertiser logo; every call returns -1.
        return -1;
    }

    @Override
    public boolean isAdAvailable(Context context) {
        // True only when the position item carried an API result at construction.
        return  (apiResult != null);
    }

    @Override
    public int getDownloadProgress() {
        return downloadProgress;
    }

    @Override
    public int getDownloadStatus() {
        return downloadStatus;
    }

    @Override
    public void changeDownloadStatus() {
        // Toggles the download: paused (2) resumes, downloading (1) stops, and any other state is
        // left as it is.
        if (downloadStatus == 2) {
            downloader.start(mDownloadUrl);
        } else if (downloadStatus == 1) {
            downloader.stop(mDownloadUrl);
        }
    }

    @Override
    public void setAppDownloadStatusListener(AppDownloadStatusListener appDownloadStatusListener) {
        downloadStatusListener = appDownloadStatusListener;
        // Resets to idle, then checks the installed state before the local APK, so installed (5)
        // wins over APK present (4); idle is not sent to the listener.
        downloadStatus = 0;
        if (LuckyPrizeTaskManager.getInstance().isAppInstall(AppContext.globalContext, packageName)) { // 判断当前app是否被安装
            downloadStatus = 5;
            notifyAppDownloadStatusChanged();
        } else if (LuckyPrizeTaskManager.getInstance().isApkExist(mDownloadUrl)) { // 判断本地是否有安装包
            downloadStatus = 4;
            notifyAppDownloadStatusChanged();
        }
    }

    private void notifyAppDownloadStatusChanged() {
        if (downloadStatusListener != null) {
            // Sends the current status and progress together; does nothing if no listener is set.
            downloadStatusListener.onStatusChanged(getDownloadStatus(), getDownloadProgress());
        }
    }

    /**
     * Changes the status without notifying the listener.
     */
    public void setCurrentDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /**
     * Each call builds a new Downloader and handler, replacing the one changeDownloadStatus uses.
     */
    public void startDownload() {
        DownloadHandler handler = new DownloadHandler() {
            @Override
            public void downloadIdle() {
                downloadStatus = 0;
                notifyAppDownloadStatusChanged();
            }

            @Override
            public void downloadStart() {
                downloadStatus = 1;
                notifyAppDownloadStatusChanged();
            }

            @Override
            public void downloadContinue() {
                downloadStatus = 1;
                notifyAppDownloadStatusChanged();
            }

            @Override
            public void downloadPause() {
                downloadStatus = 2;
                notifyAppDownloadStatusChanged();
            }

            @Override
            public void downloadFail() {
                downloadStatus = 3;
                notifyAppDownloadStatusChanged();
            }

            @Override
            public void updateProgress(int length, int finished) {
                // Example: length 2,000,000 and finished 500,000 gives status 1 and progress 25;
                // with length 0 the status becomes 4 and progress stays unchanged.
                if (finished >= length) {
                    downloadStatus = 4;
                } else {
                    downloadStatus = 1;
                }
                if (length != 0) {
                    // Multiplying as long keeps finished times 100 from overflowing int, which
                    // would happen above about 21 million bytes.
                    downloadProgress = (int) (finished * 100L / length);
                }
                notifyAppDownloadStatusChanged();
            }

            @Override
            public void downloadFinish() {
                downloadStatus = 4;
                notifyAppDownloadStatusChanged();
            }
        };
        DownloadAnalyser analyser = new DownloadAnalyser(AppContext.globalContext);
        downloader = new Downloader(analyser, handler);
        try {
            DownloadInfo info = downloader.queryData(mDownloadUrl);
            // A stored record that is already complete is deleted and reset to 0, so the APK
            // downloads again.
            if (info.getLength() != 0) {
                if (info.getLength() == info.getFinished()) {
                    downloader.deleteData(info.getUrl());
                    info.setFinished(0);
                }
            }

            // A new task is started when nothing was downloaded or the download is partial; it
            // replaces the queried record with a fresh DownloadInfo.
            if (info.getFinished() == 0 || info.getFinished() < info.getLength()) {
                // With an empty URL nothing starts and no status change is sent.
                if (TextUtils.isEmpty(mDownloadUrl)) {
                    return;
                }
                info = new DownloadInfo(ApkUtils.getFileNameFromUrl(mDownloadUrl), mDownloadUrl);
                downloader.addTask(info);
                downloader.start(info.getUrl());
            }
        } catch (Exception e) {
            EventTracker.onEvent(AppContext.globalContext, "DOWNLOAD_START_DOWNLOAD_EXCEPTION", "exception", e.getMessage());
        }
    }
}
