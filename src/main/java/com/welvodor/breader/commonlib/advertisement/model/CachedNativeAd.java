package com.welvodor.breader.commonlib.advertisement.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melrevia.common.AppContext;
import com.welvodor.breader.commonlib.ad.reward.AdRewardTask;
import com.welvodor.breader.commonlib.ad.listener.AppDownloadStatusListener;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.adops.listener.CachedAdClickListener;
import com.welvodor.breader.commonlib.statistics.EventTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One native ad, whatever its source: its texts, images and link, plus the hooks that bind it to
 * a view and report exposure and clicks. Wrappers of an ad SDK override the hooks; the defaults
 * here serve ads the app shows itself.
 */
public abstract class CachedNativeAd extends CachedAd {

    /** mLocalAdType of a strong-operation ad in the ad list. */
    public static final int LOCAL_AD_TYPE_STRONG_OPERATION = 10000;

    private static final int ADVERTISER_CSJ = 4;
    private static final int ADVERTISER_GDT = 8;
    private static final int ADVERTISER_M = 4096;

    /** Where the ad is shown (one of BKEventConstants.AdCategory), for analytics. */
    public String adCategory;

    public String mTitle;
    public String mDesc;
    public String mIconUrl;
    /** The main picture. */
    public String mContentImg;
    /** The pictures of a three-picture ad. */
    public List<String> mMultiImg;
    /** The landing page or scheme the ad opens. */
    public String mLinkUrl;
    public String mVideoUrl;
    public boolean mIsVideoAd;
    /** The ad downloads an app. */
    public boolean mIsAppAd;
    /** The ad opens a landing page rather than downloading an app. */
    public boolean mIsLandScopeApp;

    /** Developer name, permission page and privacy page of a download ad. */
    public String mApkAuthorName;
    public String mApkPermissionUrl;
    public String mApkPrivacyAgreement;
    /** The SDK's app information of a download ad, or null. */
    public Object mApkInfo;

    /** Coins and ad-free minutes the ad list promises for this ad. */
    public int mCoin;
    public int mNoAdMinute;
    /** The larger reward of a strong-operation ad, copied into mCoin and mNoAdMinute when used. */
    public int mStrongOperationCoin;
    public int mStrongOperationNoAdMinutes;
    /** How the ad list shows the ad; LOCAL_AD_TYPE_STRONG_OPERATION for strong-operation ads. */
    public int mLocalAdType;
    /** Whether the video of a reward-video entry in the ad list was played. */
    public boolean hasVideoPlayed;

    protected CachedAdClickListener mClickListener;

    protected CachedNativeAd(AdConfigModel.AdPosItem adPosItem) {
        super(adPosItem);
    }

    public String getTitle() {
        return mTitle;
    }

    /** The action button's text. */
    public String getBtnDesc() {
        return isAppAd() ? "立即下载" : "查看详情";
    }

    public boolean isAppAd() {
        return mIsAppAd;
    }

    public boolean isNativeVideoAd() {
        return mIsVideoAd;
    }

    public boolean isMNativeAd() {
        return advertiserIs(ADVERTISER_M);
    }

    public boolean isGDTNativeAd() {
        return advertiserIs(ADVERTISER_GDT);
    }

    public boolean isCSJNativeAd() {
        return advertiserIs(ADVERTISER_CSJ);
    }

    /** False here; the Baidu wrapper returns true. */
    public boolean isBaiduAd() {
        return false;
    }

    /** False here; ZkNativeAd returns true. */
    public boolean isZKNativeAd() {
        return false;
    }

    private boolean advertiserIs(int advertiserId) {
        return adPosItem != null && adPosItem.advertiserId == advertiserId;
    }

    /** Drawable of the advertiser's logo; 0 (none) unless a wrapper has one. */
    public int getAdvertiserLogo() {
        return 0;
    }

    /** Whether the ad can still be shown; only SDK wrappers have anything to check. */
    public boolean isAdAvailable(Context context) {
        return true;
    }

    /** Told after each click the ad handles. */
    public void setClickListener(CachedAdClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Binds the ad to its container: a click on the container goes to onNativeAdClick, and the
     * exposure is reported at once. adPosition is the position the ad is shown at.
     */
    public void bindView(ViewGroup adContainerView, int adPosition) {
        if (adContainerView == null) {
            return;
        }
        adContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNativeAdClick(v);
            }
        });
        onNativeAdExposure(adContainerView);
    }

    /** For SDKs that need the activity; the same as bindView(adContainerView, adPosition) here. */
    public void bindView(Activity activity, ViewGroup adContainerView, int adPosition) {
        bindView(adContainerView, adPosition);
    }

    /** Gives the container a fixed size in pixels, then binds it. */
    public void bindViewWithSize(ViewGroup adContainerView, int width, int height, int adPosition) {
        if (adContainerView != null) {
            ViewGroup.LayoutParams params = adContainerView.getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = height;
                adContainerView.setLayoutParams(params);
            }
        }
        bindView(adContainerView, adPosition);
    }

    /** The SDK's video view of a video ad, or null; callers then show mContentImg. */
    public View getVideoView(Activity activity) {
        return null;
    }

    public void onNativeAdExposure(View view) {
        exposureStatistics(adPosItem != null ? adPosItem.adPosLocal : 0);
    }

    /** Reports the click and tells the click listener. */
    public void onNativeAdClick(View view) {
        clickStatistics(adPosItem != null ? adPosItem.adPosLocal : 0);
        if (mClickListener != null) {
            mClickListener.onClick(this);
        }
    }

    /** Resumes the ad's video, if any. */
    public void adResume() {
    }

    /** Pauses the ad's video, if any. */
    public void adPause() {
    }

    /** Releases the ad; it is not shown again. */
    public void adDestroy() {
        mClickListener = null;
    }

    /** Download progress in percent of an app ad. */
    public int getDownloadProgress() {
        return 0;
    }

    /** See AppDownloadStatusListener; an ad without a download stays idle (0). */
    public int getDownloadStatus() {
        return 0;
    }

    /** Pauses a running download or resumes a paused one. */
    public void changeDownloadStatus() {
    }

    public void setAppDownloadStatusListener(AppDownloadStatusListener appDownloadStatusListener) {
    }

    /** Adds a parameter to the statistics of this ad's item. */
    public void addStatisticsParams(String key, String value) {
        if (adPosItem != null) {
            adPosItem.putStatParam(key, value);
        }
    }

    public boolean strongOperationAd() {
        return mLocalAdType == LOCAL_AD_TYPE_STRONG_OPERATION;
    }

    /** Makes the ad report the strong-operation position it is shown at. */
    public void updateStrongOperationAdPos(int adPosition) {
        if (adPosItem != null) {
            adPosItem.adPosLocal = adPosition;
        }
    }

    protected void exposureStatistics(int adPosLocal) {
        EventTracker.onEvent(AppContext.globalContext, "NATIVE_AD_EXPOSURE", statisticsParams(adPosLocal));
    }

    /**
     * Every kind of native ad reports its click here; the click also starts the ad's reward task,
     * which pays once the user comes back from the ad after its delay.
     */
    protected void clickStatistics(int adPosLocal) {
        EventTracker.onEvent(AppContext.globalContext, "NATIVE_AD_CLICK", statisticsParams(adPosLocal));
        AdRewardTask.getInstance().startTask(adPosItem);
    }

    /** The item's statistics parameters plus what identifies the ad. */
    private Map<String, String> statisticsParams(int adPosLocal) {
        Map<String, String> params = new HashMap<>();
        if (adPosItem != null) {
            if (adPosItem.statParams != null) {
                params.putAll(adPosItem.statParams);
            }
            params.put("adCodeId", adPosItem.adCodeId);
            params.put("advertiserId", String.valueOf(adPosItem.advertiserId));
            params.put("adApiType", String.valueOf(adPosItem.adApiType));
        }
        params.put("adPos", String.valueOf(adPosLocal));
        return params;
    }
}
