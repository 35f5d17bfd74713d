/*
 * Shows a native ad overlay at the start of a chapter in the reader and controls how the reader
 * can leave it. showChapterHeadAd inflates the overlay from a ViewStub on first use and slides it
 * in. It then binds the ad into one of three containers, chosen by the ad's source checks, and
 * sets the bottom bar to a forced countdown, a reward-video offer or a plain continue prompt.
 * Shared flags gate the slide animations: animating blocks both slide-in and slide-out, and
 * countingDown blocks slide-out. A per-day exposure counter kept in preferences limits how many
 * forced countdowns happen each day. The host forwards pause, resume and close calls, which reach
 * the held ad.
 */
package com.welvodor.breader.bookview.view.chapterhead;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.msdk.api.format.TTMediaView;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.melrevia.common.AppContext;
import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.theme.ThemeManager;
import com.welvodor.breader.bookview.view.menuView.ReadMenuSettings;
import com.welvodor.breader.commonlib.adops.listener.CachedAdClickListener;
import com.welvodor.breader.commonlib.rewardvideo.RewardVideoManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.adpermission.AdPermissionDialogs;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.bus.AdListFreeAdSuccEvent;
import com.welvodor.breader.commonlib.bus.ChapterHeadAdEvent;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.model.ChargeInfoMonthlyModel;
import com.welvodor.breader.commonlib.model.TaskStatusModel;
import com.welvodor.breader.commonlib.model.read.ChapterInfo;
import com.welvodor.breader.commonlib.request.UserInfoRequest;
import com.welvodor.breader.commonlib.request.VipChargeInfoLoader;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.utils.RoundedCornersTransformation;
import com.welvodor.breader.commonlib.view.dialog.BookViewCloseAdDialog;
import com.welvodor.breader.commonlib.view.widget.MoveInterceptRelativeLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节头部广告View
 */

public class ChapterHeadAdView {
    // 活动对象
    private Activity activity;
    // 广告容器
    private View adContainer;
    // 章节名字
    private TextView chapterNameView;
    // gdt原生广告容器
    private ViewGroup gdtNativeContainer;
    // 广告应用权限区域
    private View permissionContainer;
    // csj原生广告容器
    private ViewGroup csjNativeContainer;
    // m原生广告容器
    private TTNativeAdView mNativeAdContainer;
    // 按钮
    private TextView actionButton;
    // 应用名
    private TextView appNameView;
    // icon
    private ImageView iconView;
    // 描述
    private TextView descView;
    // 图片
    private ImageView imageView;
    // 视频页面
    private RelativeLayout videoContainer;
    // 图片
    private ImageView mAdImageView;
    // 视频
    private TTMediaView mAdVideoView;
    // 是否在动画中
    private boolean animating;
    // 广告
    private CachedNativeAd cachedAd;

    // handler
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shown only while the reward-video offer is active; the countdown and the plain prompt both
     * hide it.
     */
    private View bottomActionIcon;
    private TextView bottomActionText;
    private TextView coinGetView;
    private View bottomContainer;
    /**
     * Non-null only between startScaleAnimation and cancelScaleAnimation; animationStarter uses
     * this null state to tell whether a start is still wanted.
     */
    private ScaleAnimation scaleAnimation;
    private View floatAdLogoFlag;
    /**
     * Kept in a field so pageClose can cancel a coin animation that is still running.
     */
    private Animation coinAnimation;
    // 广告计数
    private int displayCount;
    // 延迟时间
    private int delaySeconds;
    // 是否在强制倒计时中
    private boolean countingDown;
    // 会员信息
    private ChargeInfoMonthlyModel chargeInfo;
    // 默认的选中
    private int defaultChargeIndex;
    // 关闭按钮
    private View closeView;
    // 头广告关闭
    private TextView closeAdText;
    // 会员免广告按钮
    private TextView vipFreeAdView;
    // 头广告关闭按钮界面
    private LinearLayout closeAdView;
    // 应用开发者名称
    private TextView authorNameView;
    // 激励视频是否可用
    private boolean rewardReady;

    /**
     * Views are not created here; initViews inflates them lazily on the first show. Resetting the
     * daily counter here means checkAdExposure compares only today's forced displays against the
     * limit.
     */
    public ChapterHeadAdView(Activity activity) {
        this.activity = activity;
        resetDailyExposureIfNewDay();
    }

    /**
     * 隐藏广告层
     */
    public boolean flipChapterHeadAdView() {
        // Returns true whenever the overlay is visible, even though slideOutAdView may still
        // refuse to move (while animating or counting down), so a true result does not guarantee
        // the overlay hides.
        if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
            slideOutAdView(false);
            return true;
        }
        return false;
    }

    /**
     * 关闭页面
     */
    public void pageClose() {
        // Only the ad currently in cachedAd is destroyed; the coin animation is cancelled and
        // dropped, and showCoinAnimation loads a fresh one next time.
        if (cachedAd != null) {
            cachedAd.adDestroy();
        }
        if (coinAnimation != null) {
            coinAnimation.cancel();
            coinAnimation = null;
        }
    }

    /**
     * 页面暂停
     */
    public void pagePause() {
        // Forwards the pause to the held ad, if any, so its media can pause along with the page.
        if (cachedAd != null) {
            cachedAd.adPause();
        }
    }

    /**
     * 页面恢复
     */
    public void pageResume() {
        // Counterpart of pagePause, resuming the same held ad.
        if (cachedAd != null) {
            cachedAd.adResume();
        }
    }

    /**
     * 展示广告
     *
     * @param cachedAd
     */
    public void showChapterHeadAd(CachedNativeAd cachedAd, boolean showCoinAnimation, ChapterInfo start) {
        // Must come first: on the first call it inflates the stub and fills every view field used
        // below, and on every call it reapplies the card background, page background and night
        // mask.
        initViews(activity);

        // start must be non-null; its chapter name is shown even when no ad is supplied.
        String nextChapterName = start.getChapterName();
        chapterNameView.setText(nextChapterName);
        this.cachedAd = cachedAd;
        // The slide starts before the ad is bound. If a previous slide is still inside its
        // one-second lockout, this returns without moving, but the content below is still rebound.
        slideInAdView();

        showCoinAnimation(showCoinAnimation);

        // With a null ad, only the chapter title and the coin animation are shown, and
        // checkAdExposure is skipped, so the bottom bar keeps whatever state the previous show
        // left.
        if (cachedAd == null) {
            return;
        }
        // Shown for every ad here; bindMAd hides it again for the isMNativeAd branch.
        floatAdLogoFlag.setVisibility(View.VISIBLE);
        // 广告主信息
        ImageView advertiserLogoView = adContainer.findViewById(R.id.advertiser_logo);
        View adLogoView = adContainer.findViewById(R.id.ad_logo);
        View mAdvertiserLogoView = adContainer.findViewById(R.id.m_advertiser_logo);
        // The logo view is forced to a 20dp square on every show, whichever logo set ends up
        // visible.
        ViewGroup.LayoutParams mAdvertiserLogoViewParams = mAdvertiserLogoView.getLayoutParams();
        mAdvertiserLogoViewParams.width = CommonUtils.dipToPixel(20.0f);
        mAdvertiserLogoViewParams.height = CommonUtils.dipToPixel(20.0f);
        mAdvertiserLogoView.setLayoutParams(mAdvertiserLogoViewParams);
        // The isMNativeAd ad uses its own logo view; every other source shows the generic ad logo
        // plus the advertiser logo resource supplied by the ad.
        if (cachedAd.isMNativeAd()) {
            mAdvertiserLogoView.setVisibility(View.VISIBLE);
            advertiserLogoView.setVisibility(View.GONE);
            adLogoView.setVisibility(View.GONE);
        } else {
            mAdvertiserLogoView.setVisibility(View.GONE);
            advertiserLogoView.setVisibility(View.VISIBLE);
            adLogoView.setVisibility(View.VISIBLE);
            advertiserLogoView.setImageResource(cachedAd.getAdvertiserLogo());
        }

        // 下载类广告的开发者名称
        String nameText = cachedAd.mApkAuthorName;
        // A null or empty author name hides the row, so a previous download ad's developer name
        // never lingers.
        if (TextUtils.isEmpty(nameText)) {
            authorNameView.setVisibility(View.GONE);
        } else {
            authorNameView.setVisibility(View.VISIBLE);
            authorNameView.setText(nameText);
        }

        // 广告容器
        if (cachedAd.isGDTNativeAd()) {
            // Each branch makes exactly one of the three containers visible. The checks run in
            // order: GDT, then CSJ or the other source in that branch, then isMNativeAd. An ad
            // matching none of them binds nothing and leaves the containers as the previous show
            // left them. The permission row appears only for app ads that carry apk info.
            if (cachedAd.isAppAd() && cachedAd.mApkInfo != null) {
                permissionContainer.setVisibility(View.VISIBLE);
            } else {
                permissionContainer.setVisibility(View.GONE);
            }
            csjNativeContainer.setVisibility(View.GONE);
            gdtNativeContainer.setVisibility(View.VISIBLE);
            mNativeAdContainer.setVisibility(View.GONE);
            bindGdtAd(cachedAd);
        } else if (cachedAd.isCSJNativeAd() || cachedAd.isBaiduAd()) {
            // This branch always hides the permission row, even for app ads.
            csjNativeContainer.setVisibility(View.VISIBLE);
            gdtNativeContainer.setVisibility(View.GONE);
            mNativeAdContainer.setVisibility(View.GONE);
            permissionContainer.setVisibility(View.GONE);
            bindCsjAd(cachedAd);
        } else if (cachedAd.isMNativeAd()) {
            if (cachedAd.isAppAd() && cachedAd.mApkInfo != null) {
                permissionContainer.setVisibility(View.VISIBLE);
            } else {
                permissionContainer.setVisibility(View.GONE);
            }
            csjNativeContainer.setVisibility(View.GONE);
            gdtNativeContainer.setVisibility(View.GONE);
            mNativeAdContainer.setVisibility(View.VISIBLE);
            bindMAd(cachedAd);
        }

        // 检查曝光
        checkAdExposure();
    }

    // 取消动画
    private void cancelScaleAnimation() {
        // Both parts are needed: the animation may already be running, or its start may still be
        // queued for 500 ms. Nulling scaleAnimation also turns any starter that still runs into a
        // no-op, since animationStarter checks the field.
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
            scaleAnimation = null;
        }
        if (handler != null) {
            handler.removeCallbacks(animationStarter);
        }
    }

    // 激励广告是否可用
    private boolean isRewardVideoAvailable() {
        // Both checks must pass for the reward offer: the chapter-head reward video task and its ad
        // position 295.
        boolean available = RewardVideoManager.getInstance().rewardVideoAvailable(RewardVideoManager.CHAPTER_HEAD_REWARD_VIDEO_AD_TASK_ID);
        boolean available1 = RewardVideoManager.getInstance().adPosItemEffective(295);
        return available && available1;
    }

    // 动画启动
    Runnable animationStarter = new Runnable() {
        @Override
        public void run() {
            // Reads scaleAnimation at run time, so it starts whatever the field holds 500 ms after
            // posting, or nothing if it was cancelled.
            if (bottomContainer != null && scaleAnimation != null) {
                bottomContainer.startAnimation(scaleAnimation);
            }
        }
    };

    private void startScaleAnimation() {
        // Scales from 100% to 110% around the view's centre over 500 ms, then reverses forever.
        // The bar therefore pulses once per second until cancelScaleAnimation runs.
        scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        scaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);

        // 启动动画
        handler.postDelayed(animationStarter, 500);
    }

    // 激励状态更新
    private void updateRewardState() {
        // 需要判断是否能播放激励视频
        if (isRewardVideoAvailable()) {
            // rewardReady gates the bottom-bar click. The bottom container gets its click listener
            // only on this path, so it stays without a listener until the offer has been shown
            // once.
            rewardReady = true;
            bottomActionIcon.setVisibility(View.VISIBLE);
            // Falls back to the default prompt when the task model, its user status or its
            // description is missing or empty. Otherwise the server-side task description is shown
            // as is.
            TaskStatusModel taskModel = RewardVideoManager.getInstance().getTaskModel(RewardVideoManager.CHAPTER_HEAD_REWARD_VIDEO_AD_TASK_ID);
            if (taskModel == null) {
                bottomActionText.setText("看视频免10分钟广告");
            } else {
                TaskStatusModel.UserTaskStatus userTaskModel = taskModel.getUserTaskStatus();
                if (userTaskModel == null) {
                    bottomActionText.setText("看视频免10分钟广告");
                } else {
                    // 显示任务描述
                    String desc = userTaskModel.getDescription();
                    if (TextUtils.isEmpty(desc)) {
                        bottomActionText.setText("看视频免10分钟广告");
                    } else {
                        bottomActionText.setText(desc);
                    }
                }
            }
            // 启动缩放动画
            startScaleAnimation();
            // bind listener
            bottomContainer.setOnClickListener(clickListener);
        } else {
            // Without a playable reward video, the bar becomes a plain continue prompt and any
            // pulse is stopped.
            rewardReady = false;
            bottomActionIcon.setVisibility(View.GONE);
            bottomActionText.setText("滑动/点击可继续阅读 >");
            // 停止缩放动画
            cancelScaleAnimation();
        }
    }

    // 检查强制广告位曝光
    private void checkAdExposure() {
        // Example with a limit of 3 and an interval of 2. While today's stored count is below 3,
        // each show raises displayCount: show 1 gives 1 % 2 ≠ 0, so the reward state applies; show
        // 2 gives 0, so it forces a countdown, stores 1 and resets displayCount to 0. Once the
        // stored count reaches 3, no more forced countdowns happen today. displayCount lives only
        // in this instance, while the stored count survives restarts until the date changes.
        int limitCount = AdConfigManager.getInstance().getForceAdExposureLimitCount();
        if (PreferenceUtils.getPreferences("CHAPTER_HEAD_AD_DISPLAY_COUNT", 0) >= limitCount) {
            // Cleared first so a stale true never survives. updateRewardState sets it back to true
            // only if the reward video is available right now.
            rewardReady = false;
            if (!isRewardVideoAvailable()) {
                bottomActionIcon.setVisibility(View.GONE);
                bottomActionText.setText("滑动/点击可继续阅读 >");
                // 停止缩放动画
                cancelScaleAnimation();
            } else {
                //处理奖励状态
                updateRewardState();
            }

        } else {
            rewardReady = false;
            // 按配置的间隔强制曝光
            displayCount++;
            // The interval is read on every show, so a config change applies from the next display
            // without resetting displayCount.
            int internal = AdConfigManager.getInstance().getForceAdExposureInternal();
            if (displayCount % internal == 0) {
                // The persisted count rises only on forced displays, not on every show.
                PreferenceUtils.setPreferences("CHAPTER_HEAD_AD_DISPLAY_COUNT", PreferenceUtils.getPreferences("CHAPTER_HEAD_AD_DISPLAY_COUNT", 0) + 1);
                displayCount = 0;
                // 强制停留秒数
                delaySeconds = AdConfigManager.getInstance().getForceAdExposureDelay();
                // 取消动画
                cancelScaleAnimation();
                // A delay of 0 or less skips the countdown. The pulse is already cancelled and the
                // reward state is not refreshed, so the bar keeps its earlier text.
                if (delaySeconds > 0) {
                    // 每秒一次
                    handler.removeCallbacks(countdownRunnable);
                    // Removing first keeps a single countdown chain. Two chains would each
                    // decrement delaySeconds, making the countdown run twice as fast.
                    handler.post(countdownRunnable);
                }
            } else {
                // 处理奖励状态
                updateRewardState();
            }
        }
    }

    // 跨天时重置强制曝光次数
    private void resetDailyExposureIfNewDay() {
        // On the first run the stored date is null: it is set to today, and because
        // today.equals(null) is false, the count is also reset to 0. On later runs the same day
        // nothing changes; the first run on a new day rewrites the date and zeroes the count.
        String date = PreferenceUtils.getPreferences("CHAPTER_HEAD_AD_DISPLAY_DATE", null);
        String today = CommonUtils.getCurrentDate();
        if (TextUtils.isEmpty(date)) {
            PreferenceUtils.setPreferences("CHAPTER_HEAD_AD_DISPLAY_DATE", today);
        }

        if (!today.equals(date)) {
            PreferenceUtils.setPreferences("CHAPTER_HEAD_AD_DISPLAY_DATE", today);
            PreferenceUtils.setPreferences("CHAPTER_HEAD_AD_DISPLAY_COUNT", 0);
        }
    }

    // 倒计时任务
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace with delaySeconds = 3: runs at 0 s, 1 s and 2 s show 3, 2 and 1 and decrement
            // to 0. The run at 3 s shows 0, decrements to -1, clears countingDown and immediately
            // replaces the text with the continue prompt. The reward offer is not restored
            // afterwards.
            rewardReady = false;
            if (bottomActionIcon != null) {
                bottomActionIcon.setVisibility(View.GONE);
            }

            if (bottomActionText != null) {
                bottomActionText.setText(delaySeconds + "s后，继续阅读");
            }
            // While true, slideOutAdView refuses to move, so neither a swipe nor the close text
            // can dismiss the overlay before the countdown ends.
            countingDown = true;
            delaySeconds--;
            if (delaySeconds >= 0) {
                handler.postDelayed(countdownRunnable, 1000);
            } else {
                countingDown = false;
                bottomActionText.setText("滑动/点击可继续阅读 >");
            }
        }
    };

    /**
     * 初始化控件
     *
     * @param activity
     */
    private void initViews(Activity activity) {
        // Views are looked up and listeners attached only once. Later calls skip this block and
        // only reapply the theme.
        if (adContainer == null) {
            // A ViewStub can be inflated only once; caching the result in adContainer keeps later
            // shows from touching the stub again.
            ViewStub viewStub = activity.findViewById(R.id.book_view_chapter_head_ad_viewstub);
            adContainer = viewStub.inflate();
            View ad = adContainer.findViewById(R.id.chapter_head_ad_wrapper);
            ((MoveInterceptRelativeLayout) ad).setTouchListener(new MoveInterceptRelativeLayout.TouchListener() {
                @Override
                public void onOut(boolean needInit) {
                    slideOutAdView(needInit);
                }
            });
            // Looked up on the activity rather than adContainer, so it is the only view here that
            // lives outside the inflated overlay.
            coinGetView = activity.findViewById(R.id.chapter_head_ad_anim_coin_get_view);
            bottomActionText = adContainer.findViewById(R.id.chapter_head_ad_bottom_action);
            chapterNameView = adContainer.findViewById(R.id.chapter_head_chapter_name);
            actionButton = adContainer.findViewById(R.id.chapter_head_ad_action);
            appNameView = adContainer.findViewById(R.id.chapter_head_ad_app_name);
            iconView = adContainer.findViewById(R.id.chapter_head_ad_icon);
            descView = adContainer.findViewById(R.id.chapter_head_ad_desc);
            imageView = adContainer.findViewById(R.id.chapter_head_ad_img);
            videoContainer = adContainer.findViewById(R.id.chapter_head_ad_video);
            csjNativeContainer = adContainer.findViewById(R.id.chapter_head_native_ad_container);
            bottomActionIcon = adContainer.findViewById(R.id.chapter_head_ad_bottom_action_icon);
            bottomContainer = adContainer.findViewById(R.id.chapter_head_ad_bottom_container);
            gdtNativeContainer = adContainer.findViewById(R.id.chapter_head_ad_gdt_native_container);
            floatAdLogoFlag = adContainer.findViewById(R.id.float_ad_logo_flag_container);
            mNativeAdContainer = adContainer.findViewById(R.id.m_ad_container);
            // Every clickable view in the overlay shares one listener, which dispatches by view
            // id.
            actionButton.setOnClickListener(clickListener);

            closeAdView = adContainer.findViewById(R.id.chapter_head_ad_close_ad_view);
            vipFreeAdView = adContainer.findViewById(R.id.chapter_head_vip_free_ad);
            closeAdText = adContainer.findViewById(R.id.chapter_head_close_ad);
            vipFreeAdView.setOnClickListener(clickListener);
            closeAdText.setOnClickListener(clickListener);

            closeView = adContainer.findViewById(R.id.chapter_head_ad_close);
            closeView.setOnClickListener(clickListener);
            // 权限容器
            permissionContainer = adContainer.findViewById(R.id.ad_permission_container);
            permissionContainer.setOnClickListener(clickListener);
            adContainer.findViewById(R.id.ad_user_permission_click).setOnClickListener(clickListener);
            adContainer.findViewById(R.id.ad_user_privacy_click).setOnClickListener(clickListener);
            authorNameView = adContainer.findViewById(R.id.app_download_author_name);
        }

        // Two night sources are used: this preference decides the card background, while
        // ThemeManager decides the dim mask below.
        boolean isNight = PreferenceUtils.getPreferences("SettingThemeNight", false);
        // 设置广告卡片背景
        adContainer.findViewById(R.id.chapter_head_ad_container).setBackgroundResource(isNight ? R.drawable.book_view_ad_night_bg : R.drawable.book_view_ad_normal_bg);

        // -1 means no background resource is set, so the plain colour from the read menu settings
        // is used instead.
        int bgId = ReadMenuSettings.getBgId();
        if (bgId != -1) {
            adContainer.setBackgroundResource(bgId);
        } else {
            int bgColor = ReadMenuSettings.getBgColor();
            adContainer.setBackgroundColor(bgColor);
        }

        View nightMask = adContainer.findViewById(R.id.chapter_head_night_mask);
        if (ThemeManager.isNight()) {
            nightMask.setVisibility(View.VISIBLE);
        } else {
            nightMask.setVisibility(View.GONE);
        }
    }

    // 动画
    private void showCoinAnimation(boolean showCoinAnimation) {
        // Nothing happens if the flag is false. Otherwise the coin text appears 1 s after the call
        // and is hidden 2.5 s after the call.
        if (!showCoinAnimation) return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String coinNum = AppConfigManager.getInstance().getChapterPrizeCoinQuantity();
                if (coinGetView != null) {
                    coinGetView.setVisibility(View.VISIBLE);
                    // The configured quantity is inserted as given, for example "5" gives "+5"
                    // before the coin suffix.
                    coinGetView.setText("+" + coinNum + "金币");
                    coinAnimation = AnimationUtils.loadAnimation(activity, R.anim.bk_book_view_add_coin_anim);
                    coinGetView.setAnimation(coinAnimation);
                    coinAnimation.start();

                    // Hides the label 1.5 s after it appeared and cancels the animation. pageClose
                    // may already have cancelled and nulled the animation, hence the null check.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (coinGetView != null) {
                                coinGetView.setVisibility(View.GONE);
                                if (coinAnimation != null) {
                                    coinAnimation.cancel();
                                }
                            }
                        }
                    }, 1500);

                    // Logged each time the label is actually shown, not when the flag is merely
                    // passed in.
                    EventTracker.onEvent(AppContext.globalContext, "ADD_COIN_ANIM_EXPOSURE");
                }
            }
        }, 1000);
    }

    // gdt广告绑定
    private void bindGdtAd(CachedNativeAd cachedNativeAd) {
        // 设置空的点击监听
        cachedNativeAd.setClickListener(new CachedAdClickListener() {
            @Override
            public void onClick(CachedNativeAd nativeAd) {

            }
        });

        bindAdInfo(cachedNativeAd);

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(actionButton);
        // Binding happens before the media is set up. The calls below then clear the image and
        // remove any video view left by the previous GDT ad, so a reused container never shows two
        // media.
        cachedNativeAd.bindView(gdtNativeContainer, cachedNativeAd.adPosItem.adPosLocal);

        RelativeLayout gdtVideoView = gdtNativeContainer.findViewById(R.id.chapter_head_ad_gdt_native_video);
        gdtVideoView.removeAllViews();
        ImageView imageView = gdtNativeContainer.findViewById(R.id.chapter_head_ad_gdt_native_img);
        // Resource 0 clears the previous bitmap before Glide loads the new one.
        imageView.setImageResource(0);

        FrameLayout idGdtAdContainer = (FrameLayout) gdtNativeContainer.findViewById(R.id.id_gdt_ad_container);
        if (idGdtAdContainer != null) {
            View tempView = idGdtAdContainer.findViewById(R.id.id_gdt_float_page_video_ad);
            if (tempView != null) {
                idGdtAdContainer.removeView(tempView);
            }
        }
        // Three outcomes: an image ad loads mContentImg; a video ad with a view adds that view; a
        // video ad whose getVideoView returns null falls back to the image, exactly as in the
        // image case.
        if (!cachedNativeAd.isNativeVideoAd()) {
            gdtVideoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            // 调整图片尺寸
            adjustVideoSize(imageView);

            // 加载图片
            Glide.with(activity).load(cachedNativeAd.mContentImg).bitmapTransform(new RoundedCornersTransformation(activity, 6, 0, RoundedCornersTransformation.CornerType.TOP)).into(imageView);

        } else {
            View adVideoView = cachedNativeAd.getVideoView(this.activity);
            if (adVideoView != null) {
                gdtVideoView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                adjustVideoSize(gdtVideoView);
                // This fixed id is what the removal step above searches for on the next bind.
                adVideoView.setId(R.id.id_gdt_float_page_video_ad);
                if (idGdtAdContainer != null) {
                    idGdtAdContainer.addView(adVideoView);
                } else {
                    // Used when the layout has no id_gdt_ad_container. The earlier removeAllViews
                    // on gdtVideoView clears this case on the next bind.
                    gdtVideoView.addView(adVideoView);
                }
            } else {
                gdtVideoView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                adjustVideoSize(imageView);
                Glide.with(activity).load(cachedNativeAd.mContentImg).bitmapTransform(new RoundedCornersTransformation(activity, 6, 0, RoundedCornersTransformation.CornerType.TOP)).into(imageView);
            }
        }
    }

    /**
     * M广告加载
     *
     * @param cachedAd
     */
    private void bindMAd(CachedNativeAd cachedAd) {
        cachedAd.setClickListener(new CachedAdClickListener() {
            @Override
            public void onClick(CachedNativeAd nativeAd) {

            }
        });

        // The M branch drops the float logo that showChapterHeadAd made visible for all ads.
        floatAdLogoFlag.setVisibility(View.GONE);
        bindAdInfo(cachedAd);

        mAdImageView = mNativeAdContainer.findViewById(R.id.m_ad_img);
        mAdVideoView = mNativeAdContainer.findViewById(R.id.m_ad_video);

        // 调整图片尺寸
        adjustVideoSize(mAdImageView);
        // The image view is sized on every bind, but the video view only when the ad is a video.
        if (!cachedAd.isNativeVideoAd()) {
            mAdVideoView.setVisibility(View.GONE);
            mAdImageView.setVisibility(View.VISIBLE);
            Glide.with(activity).load(cachedAd.mContentImg).bitmapTransform(new RoundedCornersTransformation(activity, 6, 0, RoundedCornersTransformation.CornerType.TOP)).into(mAdImageView);
        } else {
            mAdImageView.setVisibility(View.GONE);
            mAdVideoView.setVisibility(View.VISIBLE);
            adjustVideoSize(mAdVideoView);
        }
        // The click views are stored as a tag on the container before bindView is called, together
        // with the container itself.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(mNativeAdContainer);
        clickViewList.add(mAdImageView);
        clickViewList.add(mAdVideoView);
        mNativeAdContainer.setTag(R.id.id_m_btn_list, clickViewList);
        cachedAd.bindView(activity, mNativeAdContainer, cachedAd.adPosItem.adPosLocal);
    }

    /**
     * 绑定穿山甲/百度广告
     */
    private void bindCsjAd(CachedNativeAd cachedAd) {
        cachedAd.setClickListener(new CachedAdClickListener() {
            @Override
            public void onClick(CachedNativeAd nativeAd) {

            }
        });

        bindAdInfo(cachedAd);
        // Unlike the M branch, this list holds the text, icon and button rather than the media
        // views, and bindView runs before the media is set up.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(actionButton);
        clickViewList.add(descView);
        clickViewList.add(iconView);
        clickViewList.add(appNameView);
        csjNativeContainer.setTag(R.id.id_csj_btn_list, clickViewList);
        cachedAd.bindView(csjNativeContainer, cachedAd.adPosItem.adPosLocal);

        // 清空视频容器
        videoContainer.removeAllViews();
        // 加载图片或者视频
        if (!cachedAd.isNativeVideoAd()) {
            // The image and video views here are not resized by adjustVideoSize, unlike the GDT
            // and M branches.
            videoContainer.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            Glide.with(activity).load(cachedAd.mContentImg).bitmapTransform(new RoundedCornersTransformation(activity, 6, 0, RoundedCornersTransformation.CornerType.TOP)).into(imageView);
        } else {
            View videoView = cachedAd.getVideoView(activity);
            if (videoView != null) {
                videoContainer.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                videoContainer.addView(videoView);
            } else {
                videoContainer.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                Glide.with(activity).load(cachedAd.mContentImg).bitmapTransform(new RoundedCornersTransformation(activity, 6, 0, RoundedCornersTransformation.CornerType.TOP)).into(imageView);
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Forwards the tap to the view the ad was bound to, using the same source checks as
            // showChapterHeadAd. An isMNativeAd ad goes to its video or image view, GDT to its
            // container, and anything else to the CSJ container.
            if (v.getId() == R.id.chapter_head_ad_action) {
                if (cachedAd == null) return;
                if (cachedAd.isMNativeAd()) {
                    if (cachedAd.isNativeVideoAd()) {
                        if (mAdVideoView != null) {
                            mAdVideoView.performClick();
                        }
                    } else {
                        if (mAdImageView != null) {
                            mAdImageView.performClick();
                        }
                    }
                } else if (cachedAd.isGDTNativeAd()) {
                    if (gdtNativeContainer != null) {
                        gdtNativeContainer.performClick();
                    }
                } else {
                    if (csjNativeContainer != null) {
                        csjNativeContainer.performClick();
                    }
                }
            } else if (v.getId() == R.id.chapter_head_ad_bottom_container) {
                // Checks both the flag set by updateRewardState and fresh availability. On
                // completion it posts ChapterHeadAdEvent and slides out to the left, which may be
                // refused if an animation is still running.
                if (!rewardReady) return;
                // 判断是否能播放激励视频
                if (isRewardVideoAvailable()) {
                    // 播放激励视频
                    RewardVideoManager.getInstance().playRewardVideo(RewardVideoManager.CHAPTER_HEAD_REWARD_VIDEO_AD_TASK_ID, 295, new RewardVideoManager.VideoPlayCompleteListener() {
                        @Override
                        public void onVideoPlayComplete(int watchCount, int completeCount) {
                            // 播放完成
                            EventBus.getDefault().post(new ChapterHeadAdEvent());
                            // 关闭广告
                            slideOutAdView(false);
                        }
                    });
                }
            } else if (v.getId() == R.id.chapter_head_vip_free_ad) {
                // Opens the membership flow and hides the close-options row that the close button
                // revealed.
                loadChargeInfoAndShow("CHAPTER_HEAD");
                closeAdView.setVisibility(View.GONE);
            } else if (v.getId() == R.id.chapter_head_close_ad) {
                slideOutAdView(false);
            } else if (v.getId() == R.id.chapter_head_ad_close) {
                // 开关打开时显示关闭选项，否则弹出会员对话框
                if (AdConfigManager.getInstance().getAdCloseSwitch()) {
                    closeAdView.setVisibility(View.VISIBLE);
                } else {
                    loadChargeInfoAndShow("CHAPTER_HEAD");
                }
            } else if (v.getId() == R.id.ad_user_permission_click) {
                // Each dialog opens only when the ad carries a non-empty URL or agreement for it.
                if (cachedAd != null && !TextUtils.isEmpty(cachedAd.mApkPermissionUrl)) {
                    AdPermissionDialogs.showApkPermissionDialog(activity, cachedAd.mApkPermissionUrl);
                }
            } else if (v.getId() == R.id.ad_user_privacy_click) {
                if (cachedAd != null && !TextUtils.isEmpty(cachedAd.mApkPrivacyAgreement)) {
                    AdPermissionDialogs.showApkPrivacyDialog(activity, cachedAd.mApkPrivacyAgreement);
                }
            }
        }
    };

    // 显示会员界面
    private void showCloseAdDialog(String chapterHeadAdCloseAdSource) {
        // 显示Dialog
        BookViewCloseAdDialog mBookViewCloseAdDialog = new BookViewCloseAdDialog(activity, chargeInfo, defaultChargeIndex, new BookViewCloseAdDialog.Callback() {
            @Override
            public void paySuccess() {
                new UserInfoRequest(null);
                CommonUtils.showToast("会员充值成功", false);
                // 关闭广告
                slideOutAdView(false);
                // 发送免广告成功事件
                EventBus.getDefault().post(new AdListFreeAdSuccEvent());
            }

            @Override
            public void dialogDismiss(String source) {

            }
        });
        mBookViewCloseAdDialog.setOpenSource(chapterHeadAdCloseAdSource);
    }

    /**
     * RootView 绑定广告信息
     *
     * @param cachedNativeAd
     */
    private void bindAdInfo(CachedNativeAd cachedNativeAd) {
        // 按钮文案
        String btnDesc = cachedNativeAd.getBtnDesc();
        // An empty button text keeps whatever text the button already had, possibly from the
        // previous ad.
        if (!TextUtils.isEmpty(btnDesc)) {
            actionButton.setText(btnDesc);
        }

        // Falls back to the title: an ad with title "X" and no description shows "X" in both text
        // views.
        String descText = cachedNativeAd.mDesc;
        if (TextUtils.isEmpty(descText)) {
            descText = cachedNativeAd.mTitle;
        }
        descView.setText(descText);
        appNameView.setText(cachedNativeAd.mTitle);
        String iconUrl = cachedNativeAd.mIconUrl;
        if (!TextUtils.isEmpty(iconUrl)) {
            iconView.setVisibility(View.VISIBLE);
            // The corner radius is converted from 5dp to pixels here, while the media images pass
            // a raw 6.
            Glide.with(activity).load(iconUrl).bitmapTransform(new RoundedCornersTransformation(activity, CommonUtils.dipToPixel(5.0f), 0)).into(iconView);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    // 加载会员信息并且展示
    private void loadChargeInfoAndShow(String chapterHeadAdCloseAdSource) {
        // Charge info is loaded once per instance and then reused, so the default index is also
        // computed only once. If no item has isDefault == 1, the index stays at its earlier value,
        // 0 at first.
        if (chargeInfo == null) {
            // 加载
            new VipChargeInfoLoader(activity, true, new DataCallback() {
                @Override
                public void success(Object data) {
                    // A null result shows neither a dialog nor a toast; chargeInfo stays null, so
                    // the next tap loads again.
                    chargeInfo = (ChargeInfoMonthlyModel) data;
                    if (chargeInfo != null) {
                        for (int i = 0; i < chargeInfo.chargeInfoList.size(); i++) {
                            if (chargeInfo.chargeInfoList.get(i).isDefault == 1) {
                                defaultChargeIndex = i;
                                break;
                            }
                        }
                        // 显示对话框
                        showCloseAdDialog(chapterHeadAdCloseAdSource);
                        // 保存体验
                        AppConfig.setHasVipExperience(chargeInfo.hasVipExperience);
                    }
                }

                @Override
                public void fail(String errorString) {
                    // After a failure chargeInfo stays null, so the next tap retries the load.
                    CommonUtils.showToast(errorString, false);
                }
            });
        } else {
            showCloseAdDialog(chapterHeadAdCloseAdSource);
        }
    }

    /**
     * 打开广告
     */
    private void slideInAdView() {
        // Slides in from one screen width to 0 over 100 ms. animating stays true until 1 s after
        // the end, so a swipe or close within about 1.1 s of showing is ignored.
        if (adContainer == null || animating) {
            return;
        }
        int width = CommonUtils.getScreenWidth();
        ObjectAnimator animiator = ObjectAnimator.ofFloat(adContainer, "translationX", width, 0);
        animiator.setDuration(100);
        animiator.setInterpolator(new DecelerateInterpolator());
        animiator.start();
        adContainer.setVisibility(View.VISIBLE);
        animating = true;
        // Adding the listener after start() still catches the end event, because the animation
        // ends on a later frame.
        animiator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animating = false;
                    }
                }, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    // 关闭广告
    private void slideOutAdView(boolean isRight) {
        // Moves to +width when isRight is true, otherwise to -width, over 200 ms, then sets the
        // container to GONE. The off-screen translation is left in place; the next slideInAdView
        // animates from +width back to 0 anyway.
        if (adContainer == null || animating) return;
        if (countingDown) return;

        ObjectAnimator animator = ObjectAnimator.ofFloat(adContainer, "translationX", 0, isRight ? CommonUtils.getScreenWidth() : -CommonUtils.getScreenWidth());
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
        animating = true;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (adContainer != null) {
                    adContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 按屏幕宽度设置view的宽高（16:9）
     *
     * @param view
     */
    private static void adjustVideoSize(View view) {
        // Width is the screen width minus 40dp, and height is 9/16 of that. For example, a 1080 px
        // screen where 40dp is 120 px gives 960 × 540. The layout params are changed in place,
        // without calling setLayoutParams.
        int itemWidth = CommonUtils.getScreenWidth() - CommonUtils.dipToPixel(40.0f);
        view.getLayoutParams().width = itemWidth;
        view.getLayoutParams().height = (int) (itemWidth * 0.5625f);
    }
}
