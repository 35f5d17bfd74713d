/*
 * Shows the overlay guides around the lucky-prize ad page, starting from addAdGuideView. When the
 * new lucky prize is enabled, a random countdown length is chosen. Then either the full-screen
 * CountDownGuideTask overlay is posted, or, when guides are off but a lucky-prize popup is active,
 * the countdown bar is shown at once. The bar runs a one-second CountDownTimerSupport; when it
 * ends, the bar is recolored and a full-screen finish guide may appear, and tapping the bar or
 * that guide finishes the activity. Otherwise a one-time ad-list guide is shown, remembered
 * through a preference flag.
 */
package com.welvodor.breader.commonlib.ad.reward;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.adops.AdEventLogger;
import com.welvodor.breader.commonlib.adhelper.DebouncedClickListener;
import com.welvodor.breader.commonlib.advert.LuckyPrizeStaticConfig;
import com.welvodor.breader.commonlib.advertisement.ui.LuckyPrizeDialogLauncher;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.external.ActivityStackManager;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.log.sensorDataEvent.ElementClickEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.ElementExposureEvent;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;
import com.welvodor.breader.commonlib.utils.DeviceScreenUtils;
import com.welvodor.breader.commonlib.utils.timedown.CountDownTimerSupport;
import com.welvodor.breader.commonlib.utils.timedown.OnCountDownTimerListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.Random;

public class LuckyPrizeGuide {

    public static void addAdGuideView(Activity activity) {
        try {
            // Returns early for a null, destroyed or finishing activity. Only exceptions thrown
            // while deciding and scheduling reach the catch, which logs LUCKY_MASK_EXCEPTION; the
            // posted runnable runs later on the UI thread, outside this try.
            if (activity == null || activity.isDestroyed()) {
                return;
            }

            if (activity == null || activity.isFinishing()) {
                return;
            }

            WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);

            // The flag is read before the branch but is only consulted on the older ad-list path;
            // the new lucky-prize path shows its guide regardless of it.
            boolean guideShown = PreferenceUtils.getPreferences("KEY_AD_LIST_INFO_GUIDE_SHOWN", false);

            //使用新的广告福利功能
            if (LuckyPrizeDialogLauncher.useNewLuckyPrize()) {
                showLuckyPrizeGuide(activity,activityWeakReference);
                return;
            }

            if (guideShown) {
                return;
            }

            if (!AppConfig.showAdGuide) {
                return;
            }

            // Posting to the decor view defers adding the overlay to a later message on the UI
            // thread, after this call has returned.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    EventTracker.onEvent(AppContext.globalContext, "AD_LIST_SECOND_GUIDE_EXPOSURE");
                    final FrameLayout contentLayout = activity.findViewById(android.R.id.content);
                    final View guideView = LayoutInflater.from(activity).inflate(R.layout.bk_ad_list_info_guide_layout, null);
                    final ImageView iv_ad_list_guide = guideView.findViewById(R.id.iv_ad_list_guide);
                    TextView tv_desc = guideView.findViewById(R.id.tv_desc);
                    tv_desc.setText(Html.fromHtml(activity.getResources().getString(R.string.ad_list_guide_text)));
                    // Glide is bound to the activity on top of ActivityStackManager's stack, not
                    // to the activity parameter, and it loads the scroll animation as a GIF with
                    // its source cached on disk.
                    Glide.with(ActivityStackManager.getStack().peek()).load(R.drawable.ic_ad_scroll).asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_ad_list_guide);
                    guideView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            EventTracker.onEvent(AppContext.globalContext, "AD_LIST_SECOND_GUIDE_CLICK");
                            // The shown flag is stored only on click, so if the user never taps
                            // the overlay it appears again on the next call.
                            PreferenceUtils.setPreferences("KEY_AD_LIST_INFO_GUIDE_SHOWN", true);
                            contentLayout.removeView(guideView);
                            NBSActionInstrumentation.onClickEventExit();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    guideView.setLayoutParams(params);
                    contentLayout.addView(guideView);
                }
            });
        } catch (Exception e) {
            EventTracker.onEvent(AppContext.globalContext, "LUCKY_MASK_EXCEPTION");
        }
    }

    /**
     * Compares the simple class name exactly, so any other name, including a subclass's, returns
     * false. Callers use it to add the status bar height as a top margin.
     */
    static boolean isMainBrowserActivity(Activity activity) {
        String className = activity.getClass().getSimpleName();
        if ("BKMainBrowserActivity".equals(className)) {
            return true;
        }
        return false;
    }

    /**
     * 广告福利页面 指导用户点击返回的引导页
     */
    public static void showLuckyPrizeDetailCountDownStartGuide(WeakReference<Activity> guideActivity, int countDownSeconds) {
        // A null reference and a finishing activity are logged through AdEventLogger; an activity
        // that is already destroyed or collected returns silently.
        if (guideActivity == null) {
            AdEventLogger.commonExceptionEvent("showLuckyPrizeDetailCountDownStartGuide", "null == guideActivity");
            return;
        }

        final Activity activity = guideActivity.get();

        if (activity == null || activity.isDestroyed()) {
            return;
        }

        if (activity == null || activity.isFinishing()) {
            AdEventLogger.commonExceptionEvent("showLuckyPrizeDetailCountDownStartGuide", "activity finish");
            return;
        }

        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                final FrameLayout contentLayout = activity.findViewById(android.R.id.content);
                final View guideView = LayoutInflater.from(activity).inflate(R.layout.bk_lucky_prize_detail_count_down, null);

                ImageView ivBack = guideView.findViewById(R.id.iv_back);
                ImageView ivClose = guideView.findViewById(R.id.iv_close);
                // Exactly one of the back and close icons is visible, as LuckyPrizeStaticConfig
                // decides; the finish guide uses the same switch, so both screens match.
                if (LuckyPrizeStaticConfig.getInstance().luckyPrizePageGuideShowClose()) {
                    ivBack.setVisibility(View.GONE);
                    ivClose.setVisibility(View.VISIBLE);
                } else {
                    ivBack.setVisibility(View.VISIBLE);
                    ivClose.setVisibility(View.GONE);
                }

                // 48 dp tall and full width, so the bar covers only the top strip of the content
                // area, unlike the full-screen guides.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        CommonUtils.dipToPixel(48.0F));
                //补充状态栏高度
                if (isMainBrowserActivity(activity)) {
                    params.topMargin = DeviceScreenUtils.getStatusBarHeight(activity);
                }
                guideView.setLayoutParams(params);
                contentLayout.addView(guideView);

                showCountDownView(guideView, guideActivity, countDownSeconds);
            }
        });
    }

    /**
     * 展示倒计时中的引导页
     */
    private static void showCountDownView(View guideView, WeakReference<Activity> guideActivity, int countDownSeconds) {
        // Rechecks the activity because this runs inside a posted runnable, after the checks made
        // by the caller.
        Activity activity = guideActivity.get();

        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        TextView countDownTextView = guideView.findViewById(R.id.lucky_prize_detail_count_down_text_view);
        countDownTextView.setText(Html.fromHtml(activity.getResources()
                .getString(R.string.lucky_prize_detail_count_down_desc, countDownSeconds + "")));

        // Exposure is reported before the timer starts, with the remaining seconds equal to the
        // total.
        ElementExposureEvent.trackLuckyPrizeDetailFinishButton(countDownSeconds, countDownSeconds);

        // Total time is countDownSeconds * 1000 ms, with a tick every 1000 ms; e.g. 9 seconds
        // gives a 9000 ms timer.
        CountDownTimerSupport countDownTimerSupport = new CountDownTimerSupport(countDownSeconds * 1000, 1000);
        //添加返回的事件
        guideView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Tapping the bar at any time, before or after the countdown ends, reports the
                // remaining whole seconds and finishes the activity; e.g. 4700 ms left is reported
                // as 4.
                if (countDownTimerSupport != null) {
                    ElementClickEvent.trackLuckyPrizeDetailFinishButton(countDownTimerSupport.getMillisUntilFinished() / 1000, countDownSeconds);
                } else {
                    ElementClickEvent.trackLuckyPrizeDetailFinishButton(0, countDownSeconds);
                }

                Activity activity = guideActivity.get();
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }

                activity.finish();
            }
        });

        countDownTimerSupport.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countDownTextView != null) {
                    Activity activity = guideActivity.get();
                    // Integer division truncates the remaining time, so 8999 ms shows as 8.
                    long nowCount = millisUntilFinished / 1000;
                    countDownTextView.setText(Html.fromHtml(activity.getResources()
                            .getString(R.string.lucky_prize_detail_count_down_desc, nowCount + "")));
                }
            }

            @Override
            public void onFinish() {
                if (countDownTextView != null) {
                    // On completion the text changes to the return prompt, the bar is recolored,
                    // exposure is reported with 0 seconds left, and the full-screen finish guide
                    // is attempted.
                    countDownTextView.setText("已完成，返回领奖励");
                    guideView.setBackgroundColor(Color.parseColor("#FF5A00"));
                    ElementExposureEvent.trackLuckyPrizeDetailFinishButton(0, countDownSeconds);
                    showCountDownFinishGuide(guideActivity);
                }
            }
        });

        // Once the bar leaves the window the timer stops, so it holds no views or activity.
        guideView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                countDownTimerSupport.reset();
            }
        });

        // Both listeners are registered before start, so the first tick already updates the text.
        countDownTimerSupport.start();
    }

    /**
     * 广告福利页面 指导用户倒计时指导出现
     */
    private static void showLuckyPrizeGuide(Activity activity, WeakReference<Activity> guideActivity) {

        //随机计算倒计时时间
        int countDownSeconds = randomCountDownSeconds();

        // The seconds are drawn once, above, and carried through the overlay to the bar, so both
        // show the same number. With guides off, the bar is shown directly only while a
        // lucky-prize popup is active, and otherwise nothing is shown. With guides on, the
        // full-screen CountDownGuideTask overlay comes first, after a 100 ms delay, and the bar
        // appears only once the user taps it.
        if (!AppConfig.showAdGuide) {
            if (LuckyPrizeDialogLauncher.isInLuckyPrizePop) {
                showLuckyPrizeDetailCountDownStartGuide(guideActivity, countDownSeconds);
            }
            return;
        }

        activity.getWindow().getDecorView().postDelayed(new CountDownGuideTask(activity, countDownSeconds, guideActivity), 100);

    }

    /**
     * 随机计算倒计时时间，范围为[start, end)，无有效配置时为[8, 10)
     */
    private static int randomCountDownSeconds() {
        AppStaticConfigInfo.LuckyPrizePageCountDown luckyPrizePageCountDown = LuckyPrizeStaticConfig.getInstance().getLuckyPrizePageCountDown();
        int start;
        int end;
        // A configured range is used only when end is strictly greater than start; otherwise, e.g.
        // start 5 and end 5, it falls back to the default. This also keeps the nextInt bound
        // positive, since nextInt throws for a bound of 0 or less.
        if (luckyPrizePageCountDown != null && luckyPrizePageCountDown.getEnd() > luckyPrizePageCountDown.getStart()){
            start = luckyPrizePageCountDown.getStart();
            end = luckyPrizePageCountDown.getEnd();
        } else {
            start = 8;
            end = 10;
        }

        Random random = new Random();
        // nextInt(end - start) yields 0 to end - start - 1, so with start 8 and end 10 the result
        // is 8 or 9.
        return random.nextInt(end - start) + start;
    }


    /**
     * 广告福利页面 指导用户倒计时完成之后点击返回事件
     */
    private static void showCountDownFinishGuide(WeakReference<Activity> guideActivity) {

        // This is called from the timer's onFinish on the UI thread, so the overlay is added
        // directly rather than posted. It is skipped entirely when guides are off, which leaves
        // only the recolored bar.
        if (!AppConfig.showAdGuide) {
            return;
        }

        if (guideActivity == null) {
            AdEventLogger.commonExceptionEvent("showLuckyPrizeDetailCountDownFinishGuide", "null == guideActivity");
            return;
        }

        final Activity activity = guideActivity.get();

        if (activity == null || activity.isDestroyed()) {
            return;
        }

        if (activity == null || activity.isFinishing()) {
            AdEventLogger.commonExceptionEvent("showLuckyPrizeDetailCountDownFinishGuide", "activity finish");
            return;
        }

        ElementExposureEvent.trackLuckyPrizeDetailFinishButtonGuide();
        final FrameLayout contentLayout = activity.findViewById(android.R.id.content);
        final View guideView = LayoutInflater.from(activity).inflate(R.layout.bk_lucky_prize_detail_count_down_finish_guide, null);

        ImageView ivBack = guideView.findViewById(R.id.iv_back);
        ImageView ivClose = guideView.findViewById(R.id.iv_close);
        ImageView ivHandClickBack = guideView.findViewById(R.id.hand_click_image_view_back);
        RelativeLayout rlGuideDescBack = guideView.findViewById(R.id.rl_guide_desc_back);
        ImageView ivHandClickClose = guideView.findViewById(R.id.hand_click_image_view_close);
        RelativeLayout rlGuideDescClose = guideView.findViewById(R.id.rl_guide_desc_close);

        // Exactly one set of icon, hand image and description is shown, either close or back,
        // matching the icon choice on the bar.
        if (LuckyPrizeStaticConfig.getInstance().luckyPrizePageGuideShowClose()) {
            ivBack.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);

            ivHandClickBack.setVisibility(View.GONE);
            rlGuideDescBack.setVisibility(View.GONE);

            ivHandClickClose.setVisibility(View.VISIBLE);
            rlGuideDescClose.setVisibility(View.VISIBLE);
        } else {
            ivBack.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);

            ivHandClickBack.setVisibility(View.VISIBLE);
            rlGuideDescBack.setVisibility(View.VISIBLE);

            ivHandClickClose.setVisibility(View.GONE);
            rlGuideDescClose.setVisibility(View.GONE);
        }

        //全屏显示
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //补充状态栏高度
        if (isMainBrowserActivity(activity)) {
            params.topMargin = DeviceScreenUtils.getStatusBarHeight(activity);
        }
        guideView.setLayoutParams(params);
        contentLayout.addView(guideView);

        //添加返回的事件
        guideView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Tapping anywhere removes the overlay, then finishes the activity unless it is
                // already finishing or destroyed; the click is tracked only when finish is
                // actually called.
                if (guideView != null && contentLayout != null) {
                    contentLayout.removeView(guideView);
                }

                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                activity.finish();
                ElementClickEvent.trackLuckyPrizeDetailFinishButtonGuide();
            }
        });
    }

}
