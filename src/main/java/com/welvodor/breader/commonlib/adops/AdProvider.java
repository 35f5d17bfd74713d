/*
 * Defines the contract an ad SDK adapter implements. It has an init call that takes an app id. It
 * also has callback-based requests that either fetch an ad for a configured position or attach a
 * splash, banner or template ad to a container the caller supplies. Results come back through the
 * per-type callback or listener rather than through return values. getFragment is the only member
 * with a body, and it forwards to AdInterfaceDefaults.
 */
package com.welvodor.breader.commonlib.adops;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welvodor.breader.commonlib.adops.callback.BannerAdCallback;
import com.welvodor.breader.commonlib.adops.callback.DrawFeedAdCallback;
import com.welvodor.breader.commonlib.adops.callback.NativeAdCallback;
import com.welvodor.breader.commonlib.adops.callback.NativeExpressAdCallback;
import com.welvodor.breader.commonlib.adops.callback.NativeTemplateAdCallback;
import com.welvodor.breader.commonlib.adops.callback.SplashAdCallback;
import com.welvodor.breader.commonlib.adops.callback.SplashAdViewCallback;
import com.welvodor.breader.commonlib.adops.callback.VideoAdCallback;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.splash.SplashAdListener;

public interface AdProvider {
    /**
     * Returns whether initialization with the given app id succeeded.
     */
    boolean init(Context app, String appId);

    void fetchSplashNativeAd(Activity activity, AdConfigModel.AdPosItem adPosItem, SplashAdListener listener);

    /**
     * The three splash overloads differ in where the ad goes: an explicit ad container plus skip
     * container, a skip container only, or a container view id inside a FragmentActivity.
     */
    void attachSplashView(Activity activity, AdConfigModel.AdPosItem adPosItem, ViewGroup skipContainer, ViewGroup adContainer, String bottomHintText, SplashAdViewCallback callback);

    void attachSplashView(Activity activity, AdConfigModel.AdPosItem adPosItem, ViewGroup skipContainer, String bottomHintText, SplashAdCallback callback);

    void attachSplashView(FragmentActivity activity, AdConfigModel.AdPosItem adPosItem, int adContainer, String bottomHintText, SplashAdCallback callback);

    void onAppExit();

    void fetchRewardVideoAd(Activity activity, AdConfigModel.AdPosItem adPosItem, VideoAdCallback callback);

    void fetchFullScreenVideoAd(Activity activity, AdConfigModel.AdPosItem adPosItem, VideoAdCallback callback);

    void fetchNativeAd(Context context, AdConfigModel.AdPosItem adPosItem, NativeAdCallback callback);

    void fetchNativeExpressAd(Context context, AdConfigModel.AdPosItem adPosItem, NativeExpressAdCallback callback);

    void fetchDrawFeedAd(Activity activity, AdConfigModel.AdPosItem adPosItem, DrawFeedAdCallback callback);

    void attachBannerView(Activity activity, AdConfigModel.AdPosItem adPosItem, ViewGroup adContainer, BannerAdCallback callback);

    void attachNativeTemplateAd(Activity activity, AdConfigModel.AdPosItem adPosItem, ViewGroup adContainer, NativeTemplateAdCallback callback);

    /**
     * Implementations need not supply a fragment builder; the default passes this provider, the id
     * and the param to the AdInterfaceDefaults helper.
     */
    default Fragment getFragment(long configId, AdFragmentParam param) {
        return AdInterfaceDefaults.$default$getFragment(this, configId, param);
    }
}
