/*
 * Draws an image splash ad into an inflated ViewStub over the host activity, with a countdown skip
 * button that finishes the activity when time runs out. The constructor wires both clickable views
 * to onClick, picks the countdown length from adApiType, starts the timer and then loads the
 * downloaded picture with Glide. Exposure is reported through SplashAdListener only once that file
 * is found. A click on the ad body reports to the listener and then opens a browser, an in-app
 * scheme or a deep link, depending on the ad data. finishSplash sets the skipped flag so the
 * timer's own finish does not close the activity a second time.
 */
package com.welvodor.breader.commonlib.advertisement.splash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.melrevia.common.AppContext;
import com.melrevia.common.view.counter.CountDownListener;
import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.view.indicator.utils.ScreenUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class SplashAdOverlay implements View.OnClickListener {
    private Activity activity;
    private SplashAdListener listener;
    private View skipView;
    private AdCounterButton skipButton;
    private ImageView adImageView;
    private AdConfigModel.AdPosItem adPosItem;
    /**
     * Set by finishSplash so that a countdown ending afterwards does not finish the activity
     * again.
     */
    private boolean skipped = false;

    /**
     * 广告事件监听接口
     */
    public interface SplashAdListener {
        /**
         * Called only after the picture file is found and handed to Glide.
         */
        void onAdExposure(AdConfigModel.AdPosItem adPosItem);
        /**
         * Called on each ad body click, before any navigation.
         */
        void onAdClick(AdConfigModel.AdPosItem adPosItem);
    }

    public SplashAdOverlay(Activity activity, AdConfigModel.AdPosItem adPosItem, SplashAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        ViewStub splashStub = (ViewStub) activity.findViewById(R.id.splash_stub_layout);
        // A ViewStub loses its parent once inflated, so this check lets inflation happen only the
        // first time.
        if (splashStub != null && splashStub.getParent() != null) {
            skipView = ((ViewStub) activity.findViewById(R.id.splash_stub_layout)).inflate();
        }
        this.adPosItem = adPosItem;

        // This container is the clickable ad body: its clicks go to onAdBodyClick, while the
        // counter button below handles the skip.
        RelativeLayout skipBtn = (RelativeLayout) skipView.findViewById(R.id.fy_ad_btn_skip);
        skipBtn.setOnClickListener(this);

        skipButton = (AdCounterButton) skipView.findViewById(R.id.fy_ad_skip);
        skipButton.setOnClickListener(this);

        // Countdown length: a type 5 item with countDown 3 gets 4 seconds, one more than
        // configured; type 5 without a positive countDown gets 5, and every other type gets 6.
        if (adPosItem.adApiType == 5) {
            int totalSeconds = adPosItem.opAdInfo != null ? adPosItem.opAdInfo.countDown : 0;
            if (totalSeconds > 0) { // 倒计时多加1s
                totalSeconds ++;
                skipButton.setTotalTime(totalSeconds);
            } else {
                skipButton.setTotalTime(5);
            }
        } else {
            skipButton.setTotalTime(6);
        }

        skipButton.setOnTickListener(new CountDownListener() {
            @Override
            public void onTimerStart(int totalTime) {
                // The label shows the seconds left followed by the skip text.
                String text = totalTime + "  跳过";
                skipButton.setText(text);
            }

            @Override
            public void onTicking(int remaining) {
                String text = remaining + "  跳过";
                skipButton.setText(text);
            }

            @Override
            public void onTimerFinish() {
                skipButton.setVisibility(View.GONE);
                if (!skipped) {
                    finishSplash();
                }
            }
        });
        // The timer is started before the image is checked, so it is running even if showAdImage
        // then finishes the activity.
        skipButton.startTimerTask();

        adImageView = (ImageView) skipView.findViewById(R.id.fy_ad_layout_iv);

        // isOpAd is true for every type except 2, so types other than 2 and 5 also take this
        // branch; showAdImage finds no file for them and finishes.
        if (isOpAd()) {
            // 运营广告
            if (this.adPosItem.opAdInfo != null && !TextUtils.isEmpty(this.adPosItem.opAdInfo.pic)) {
                showAdImage();
            }
        } else {
            AdConfigModel.AdApiResult adApiResult = this.adPosItem.adApiResult;
            if (adApiResult == null) {
                // With no adApiResult nothing is drawn, and only the countdown closes the screen.
                return;
            }
            if (!TextUtils.isEmpty(adApiResult.picUrl)) {
                showAdImage();
            }
        }
    }

    private void onAdBodyClick() {
        // The listener is told first, so click reports go out even when the click only ends the
        // splash.
        if (listener != null) {
            listener.onAdClick(adPosItem);
        }
        EventTracker.onEvent(activity, "AD_OPEARTION_SPLASH_CLICK");
        if (isOpAd()) {
            AdConfigModel.OpAdInfo ad = adPosItem.opAdInfo;
            if (ad == null || TextUtils.isEmpty(ad.scheme)) {
                finishSplash();
            } else {
                // Schemes starting with http (https included) open the in-app browser, and
                // anything else is routed as an app scheme; the splash is not finished on this
                // path.
                if (ad.scheme.startsWith("http")) {
                    Navigator.startMainBrowser(ad.scheme, "");
                } else {
                    Navigator.navigationBreaderScheme(ad.scheme, "");
                }
            }
        } else {
            // API广告
            AdConfigModel.AdApiResult adApiResult = adPosItem.adApiResult;
            if (adApiResult == null) {
                finishSplash();
            } else {
                String dpUrl = adApiResult.dpUrl;
                String finalAdUrl = adApiResult.link;
                // A deep link is tried first, with the landing link as fallback; without a deep
                // link the landing link opens in the browser.
                if (!TextUtils.isEmpty(dpUrl)) {
                    EventTracker.onEvent(AppContext.globalContext, "AD_XY_DEEPLINK_AD_CLICK", "deeplinkUrl", adApiResult.dpUrl);
                    openDeepLink(dpUrl, finalAdUrl);
                } else {
                    Navigator.startMainBrowser(finalAdUrl, "");
                }
            }
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // The counter button skips, and the body container opens the ad.
        if (id == R.id.fy_ad_skip) {
            finishSplash();
        } else if (id == R.id.fy_ad_btn_skip) {
            onAdBodyClick();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Starts the deep link in a new task; if starting it throws, for example because no activity
     * can handle the URI, the failure is reported and backupUrl opens in the browser instead.
     */
    private void openDeepLink(String deepLinkUrl, String backupUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            // 跳转异常，使用浏览器打开
            Map<String, String> eventDic = new HashMap<>();
            eventDic.put("deepLinkUrl", deepLinkUrl);
            eventDic.put("exception", e.getMessage());
            EventTracker.onEvent(AppContext.globalContext, "AD_XY_DEEPLINK_AD_FAIL", eventDic);
            Navigator.startMainBrowser(backupUrl, "");
        }
    }

    /**
     * Resolves the local file for the item's picture URL by type. A missing data block, a
     * finishing or destroyed activity, or an absent file ends the splash; exposure is reported
     * only after Glide is given a file that exists.
     */
    private void showAdImage() {
        adImageView.setVisibility(View.VISIBLE);
        if (adPosItem == null) {
            return;
        }
        File file = null;
        int adApiType = adPosItem.adApiType;
        if (adApiType == 2) {
            AdConfigModel.AdApiResult adApiResult = adPosItem.adApiResult;
            if (adApiResult == null) {
                finishSplash();
                return;
            }
            String picUrl = adApiResult.picUrl;
            file = new File(ScreenUtils.getDownloadLocalPathAndName(picUrl));
        } else if (adApiType == 5) {
            AdConfigModel.OpAdInfo opAdInfo = adPosItem.opAdInfo;
            if (opAdInfo == null) {
                finishSplash();
                return;
            }
            file = new File(ScreenUtils.getDownloadLocalPathAndName(opAdInfo.pic));
        }
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            finishSplash();
            return;
        } else if (file != null && file.exists()) {
            Glide.with(activity).load(file).into(adImageView);
            if (listener != null) {
                listener.onAdExposure(adPosItem);
            }
        } else {
            finishSplash();
        }
    }

    /**
     * True for any non-null item whose type is not 2, including types other than 5; false for
     * null.
     */
    private boolean isOpAd() {
        if (adPosItem == null) {
            return false;
        }
        int adApiType = adPosItem.adApiType;
        if (adApiType == 2) {
            return false;
        }
        return true;
    }

    private void finishSplash() {
        // skipped is set before anything else so the timer callback cannot repeat the close; the
        // activity is finished only when it is not already finishing or destroyed.
        skipped = true;
        if (!skipButton.isClickable()) {
            skipButton.stopTimerTask();
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.finish();
    }
}
