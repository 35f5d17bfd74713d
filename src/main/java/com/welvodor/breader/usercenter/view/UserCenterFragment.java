package com.welvodor.breader.usercenter.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bytedance.msdk.api.format.TTMediaView;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.melrevia.common.AppContext;
import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.adops.listener.CachedAdClickListener;
import com.welvodor.breader.commonlib.adops.listener.NativeAdFetchListener;
import com.welvodor.breader.commonlib.advertisement.nativead.ZkNativeAd;
import com.welvodor.breader.commonlib.advert.AdConfigManager2;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.log.LogInfoHelper;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdDataRequestEvent;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventUtils;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;
import com.welvodor.breader.commonlib.model.UserInfo;
import com.welvodor.breader.commonlib.model.WalletUserInfo;
import com.welvodor.breader.commonlib.newUserTask.PhoneAuthLoginDialog;
import com.welvodor.breader.commonlib.reddot.RedDotManager;
import com.welvodor.breader.commonlib.request.WalletUserInfoRequest;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.utils.DateUtils;
import com.welvodor.breader.commonlib.utils.GlideCircleTransform;
import com.welvodor.breader.commonlib.view.indicator.LazyFragment;
import com.welvodor.breader.commonlib.view.widget.MyGridView;
import com.welvodor.breader.usercenter.R;
import com.welvodor.breader.usercenter.common.SevenIconConstant;
import com.welvodor.breader.usercenter.model.CoinMallModel;
import com.welvodor.breader.usercenter.model.MessageNumBean;
import com.welvodor.breader.usercenter.model.SevenIconBean;
import com.welvodor.breader.usercenter.request.CoinMallRequest;
import com.welvodor.breader.usercenter.request.MessageNumRequest;
import com.welvodor.breader.usercenter.view.adapter.IconAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * User center tab with the profile header, coin balance, unread message badge, icon grid and one
 * native ad slot. View fields are only assigned in onCreateViewLazy, so nothing here may touch
 * them before that runs.
 */
public class UserCenterFragment extends LazyFragment {
    private TextView msgCountView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView levelView;
    private TextView levelChampionView;
    private View levelBackground;
    private TextView todayReadView;
    private TextView totalCoinView;
    private TextView coinValidTipView;

    private View settingView;
    private View messageView;
    private View chargeView;
    private View bookView;
    private View settingEntryView;
    private View phoneView;
    private MyGridView gridView;
    private IconAdapter iconAdapter;

    private ViewGroup adWrapper;
    private ViewGroup adContentContainer;
    private TTNativeAdView bigAdContainer;
    private ImageView bigAdImageView;
    private TTMediaView bigAdVideoView;
    private TextView adButton;
    private CardView adCardView;
    /**
     * Makes the first onResumeLazy skip the wallet and ad loads. On that first resume only the
     * message count refreshes, and setUserVisibleHint(true) loads the wallet and ad when the tab
     * becomes visible.
     */
    private boolean firstResume = true;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The ad now in the slot. Every showAd call replaces it, even with null, and the click
     * logging, resume forwarding and bindAdView all read it.
     */
    private CachedNativeAd currentAd;

    private CoinMallModel coinMallModel;

    private View.OnClickListener clickListener;
    private UserInfo userInfo;

    {
        // The instance initializer runs before any lifecycle callback, so every view registered in
        // onCreateViewLazy shares this one listener, which dispatches on view id.
        clickListener = new ClickListener(this);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        // getContentView and every findViewById below depend on this layout being set first.
        setContentView(R.layout.fragment_usercenter_layout);
        View contentView = getContentView();

        msgCountView = contentView.findViewById(R.id.tv_msg_count);
        avatarView = contentView.findViewById(R.id.iv_user_avater);
        nameView = contentView.findViewById(R.id.tv_user_name);
        levelView = contentView.findViewById(R.id.tv_user_level);

        levelChampionView = contentView.findViewById(R.id.tv_user_level_champion);
        levelBackground = contentView.findViewById(R.id.rl_level_background);

        todayReadView = contentView.findViewById(R.id.tv_today_read);
        totalCoinView = contentView.findViewById(R.id.tv_total_coin);
        coinValidTipView = contentView.findViewById(R.id.coin_valid_tip_tv);
        settingView = contentView.findViewById(R.id.iv_setting);
        messageView = contentView.findViewById(R.id.lay_message);
        chargeView = contentView.findViewById(R.id.rl_moreinfo_charge);
        bookView = contentView.findViewById(R.id.rl_moreinfo_book);
        settingEntryView = contentView.findViewById(R.id.rl_moreinfo_setting);
        phoneView = contentView.findViewById(R.id.rl_moreinfo_phone);
        gridView = contentView.findViewById(R.id.grid_view);

        adWrapper = contentView.findViewById(R.id.user_center_ad_wrapper_container);
        adContentContainer = contentView.findViewById(R.id.ad_content_container);
        bigAdContainer = contentView.findViewById(R.id.m_big_ad_container);
        adCardView = contentView.findViewById(R.id.card_view_ad);

        totalCoinView.setOnClickListener(clickListener);
        settingView.setOnClickListener(clickListener);
        // The gear keeps its listener but stays hidden. Settings are still reached through
        // rl_moreinfo_setting, which takes the same branch in ClickListener.
        settingView.setVisibility(View.GONE);
        messageView.setOnClickListener(clickListener);
        chargeView.setOnClickListener(clickListener);
        bookView.setOnClickListener(clickListener);
        settingEntryView.setOnClickListener(clickListener);
        phoneView.setOnClickListener(clickListener);
        contentView.findViewById(R.id.tv_total_coin_title).setOnClickListener(clickListener);
        contentView.findViewById(R.id.rl_usercenter_userinfo).setOnClickListener(clickListener);

        // Runs after all views are bound, because checkLoginPrompt may inflate the guide ViewStub
        // from this layout.
        initIconGrid();
        checkLoginPrompt();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the unread count refreshes when the tab is shown again; becoming hidden does
        // nothing.
        if (!hidden) {
            refreshMessageCount();
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Forwards resume to the ad already on screen before any new request can replace it.
        if (currentAd != null) {
            currentAd.adResume();
        }
        // Skipped on the first resume and whenever the tab is not visible to the user, so a resume
        // in the background starts no ad fetch.
        if (!firstResume && getUserVisibleHint()) {
            refreshWallet();
            requestMineAd();
        }
        firstResume = false;
        refreshMessageCount();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only on becoming visible. Red dots are refreshed here and nowhere else in this
        // class.
        if (isVisibleToUser) {
            refreshWallet();
            RedDotManager.getInstance().refreshRedDot();
            requestMineAd();
        }
    }

    /**
     * Builds the icon grid from the server list when it has 1 to 8 entries, and otherwise from the
     * local SevenIconConstant tables.
     */
    private void initIconGrid() {
        List<SevenIconBean> list = new ArrayList<SevenIconBean>();

        List<AppStaticConfigInfo.OwnerIconFit> ownerIconFitList = AppStaticConfigManager.getInstance().getSevenIconList();
        // A missing list, an empty one or one with more than eight entries all use the local set
        // instead.
        if (ownerIconFitList == null || ownerIconFitList.size() == 0 || ownerIconFitList.size() > 8) {
            //本地配置
            for (int i = 0; i < SevenIconConstant.mIconNames.length; i++) {
                // Local entry 3 is always left out of the grid.
                if (i == 3) {
                    continue;
                }
                SevenIconBean bean = new SevenIconBean();
                bean.setName(SevenIconConstant.mIconNames[i]);
                bean.setIcon(SevenIconConstant.mIconImage[i]);
                bean.setIconState(1);
                // Of the local entries, only entry 2 carries the "免广告" reminder with state 1. All
                // the others get an empty reminder and state 0.
                if (i == 2) {
                    bean.setIconReminder("免广告");
                    bean.setIconReminderState(1);
                } else {
                    bean.setIconReminder("");
                    bean.setIconReminderState(0);
                }
                list.add(bean);
            }
        } else {
            //服务器配置
            for (int i = 0; i < ownerIconFitList.size(); i++) {
                SevenIconBean bean = new SevenIconBean();
                AppStaticConfigInfo.OwnerIconFit ownerIconFit = ownerIconFitList.get(i);
                // iconPos is 1-based: position 1 indexes entry 0 of the constant tables. Entries
                // with iconState other than 1, or with a position below 1, are dropped. A kept
                // position must also fit within the SevenIconConstant arrays, because it indexes
                // them directly.
                int p = ownerIconFit.getIconPos() - 1;
                if (ownerIconFit.getIconState() != 1 || p < 0) {
                    continue;
                }
                bean.setName(SevenIconConstant.mIconNames[p]);
                bean.setIcon(SevenIconConstant.mIconImage[p]);
                bean.setIconReminder(ownerIconFit.getIconReminder());
                // Entries with any other state were skipped above, so this always stores 1.
                bean.setIconState(ownerIconFit.getIconState());
                bean.setIconReminderState(ownerIconFit.getIconReminderState());
                list.add(bean);
            }
        }
        iconAdapter = new IconAdapter(getActivity(), list, new IconAdapter.Callback() {
            @Override
            public void onCoinMall() {
                openCoinMall();
            }

            @Override
            public void onCoinWithdraw() {
                // Withdraw opens the same wallet URL as tapping the coin balance.
                Navigator.startMainBrowser(AppConfigManager.getInstance().getWalletUrl(), "A4");
            }
        });
        gridView.setAdapter(iconAdapter);
    }


    private void requestMineAd() {
        // The slot always asks for ad position 101. With no usable config, the failure is tracked
        // with code -3 and nothing is shown.
        AdConfigModel.AdPosItem adPosItem = com.welvodor.breader.commonlib.advertisement.config.AdConfigManager.getAvailableAdPosItemAndSupplement(101);
        if (null != adPosItem) {
            adPosItem.adCategory = "mine";
            loadMineAd(adPosItem);
        } else {
            AdDataRequestEvent.newMineEvent(101).trackFailed(BKEventConstants.Code.NO_AD_POS_ITEM, "adPosItem null");
        }
    }

    private void openCoinMall() {
        // The mall URL is requested on every tap. A null result or an empty loginUrl does nothing,
        // and a failure shows the server message as a toast.
        new CoinMallRequest(getActivity(), new DataCallback() {
            @Override
            public void success(Object object) {
                if (object == null) {
                    return;
                }
                coinMallModel = (CoinMallModel) object;
                String url = coinMallModel.loginUrl;
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Navigator.startMainBrowser(url, "A4");
            }

            @Override
            public void fail(String errMsg) {
                CommonUtils.showToast(errMsg, false);
            }
        });
    }

    /**
     * Re-reads the cached user on every call. Glide is only started while the activity is alive,
     * because Glide refuses to load for a destroyed activity.
     */
    private void refreshUserInfo() {
        Activity activity = getActivity();
        userInfo = UserManager.getInstance().getUserInfo();
        if (AppConfig.isLogin() && userInfo != null) {
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                Glide.with(activity).load(userInfo.getAvatarUrl()).placeholder(R.mipmap.default_avater)
                        .error(R.mipmap.default_avater)
                        .bitmapTransform(new GlideCircleTransform(getActivity()))
                        .dontAnimate()
                        .into(avatarView);
            }

            // Line breaks are stripped so the name stays on one line. getNickname must not return
            // null for a logged-in user.
            nameView.setText(userInfo.getNickname().replaceAll("\r|\n", ""));

            // Logged-in users see the "LV" badge on its background and the plain level text is
            // hidden. Logged-out users get the reverse.
            levelChampionView.setText("LV\t" + userInfo.getLevel());
            levelView.setVisibility(View.GONE);
            levelBackground.setVisibility(View.VISIBLE);
        } else {
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                Glide.with(activity).load(R.mipmap.default_avater)
                        .bitmapTransform(new GlideCircleTransform(getActivity()))
                        .dontAnimate()
                        .into(avatarView);
            }

            nameView.setText(R.string.usercenter_not_login_username);

            levelView.setText(R.string.usercenter_not_login_level);
            levelView.setVisibility(View.VISIBLE);
            levelBackground.setVisibility(View.GONE);
        }
        // Today's reading time is shown whenever user info exists, even when logged out. If there
        // is no user info, the previous text is left as it was.
        if (userInfo != null) {
            todayReadView.setText(DateUtils.secondToTime(userInfo.getTodayReadTime()));
        }
    }

    private void refreshMessageCount() {
        // Logged out hides the badge without making a request. On a failed request the badge keeps
        // its last state.
        if (AppConfig.isLogin()) {
            new MessageNumRequest(getActivity(), new DataCallback() {
                @Override
                public void success(Object object) {
                    if (object != null) {
                        MessageNumBean messageNumBean = (MessageNumBean) object;
                        // 0 hides the badge. 1–9 use the small background. 10–99 and anything
                        // above 99 use the wide one, with any count above 99 shown as "99+", for
                        // example 120 → "99+".
                        if (messageNumBean.msgNum != 0) {
                            msgCountView.setVisibility(View.VISIBLE);
                            if (messageNumBean.msgNum > 99) {
                                msgCountView.setText("99+");
                            } else {
                                msgCountView.setText(String.valueOf(messageNumBean.msgNum));
                            }
                            if (messageNumBean.msgNum > 9) {
                                msgCountView.setBackground(getResources().getDrawable(R.drawable.bg_mine_msg_count));
                            } else {
                                msgCountView.setBackground(getResources().getDrawable(R.drawable.bg_app_msg_count));
                            }
                        } else {
                            msgCountView.setVisibility(View.GONE);

                        }
                    }
                }

                @Override
                public void fail(String errMsg) {

                }
            });
        } else {
            msgCountView.setVisibility(View.GONE);
        }
    }

    private void checkLoginPrompt() {
        // showGuideIfNeeded returns true when no guide was put up just now, and then the dialog is
        // offered at once. Otherwise it is deferred until the guide is tapped.
        if (showGuideIfNeeded()) {
            showBindPhoneDialog();
        }
    }

    private void showBindPhoneDialog() {
        boolean checkUserLoginDialogSwitch = com.welvodor.breader.commonlib.external.AppStaticConfigManager.getInstance().checkUserLoginDialogSwitch();
        // Shown only when the server switch is on and the account still needs a bound phone.
        // Closing, or not showing the dialog, ends in onAuthDone. Confirming opens the bind-phone
        // screen instead.
        if (checkUserLoginDialogSwitch && AppConfig.needBindPhone()) {
            PhoneAuthLoginDialog d = new PhoneAuthLoginDialog(getActivity(), new PhoneAuthLoginDialog.Callback() {
                @Override
                public void onClose() {
                    onAuthDone();
                }

                @Override
                public void onConfirm() {
                    Navigator.startBindPhoneActivity();
                    MobclickAgent.onEvent(getActivity(), "USER_LOGIN_BIND_DIALOG_CLICK");
                }
            });
            d.show();
            MobclickAgent.onEvent(getActivity(), "USER_LOGIN_BIND_DIALOG_SHOW");
        } else {
            onAuthDone();
        }
    }

    // Nothing follows the bind-phone prompt at present.
    private void onAuthDone() {
    }

    /**
     * Puts up the guide at most once while the preference persists. Returns false when the guide
     * was just shown, so the caller waits for the tap. Returns true otherwise, including when the
     * task switch is off.
     */
    private boolean showGuideIfNeeded() {
        boolean guideShown = PreferenceUtils.getPreferences("KEY_HAS_SHOWN_USERCENTER_GUIDE", false);
        if (!guideShown && AppConfigManager.getInstance().isTaskSwitchOn()) {
            // A ViewStub inflates only once. The flag written below keeps this path from running
            // again.
            View guideView = ((ViewStub) findViewById(R.id.usercenter_guide)).inflate();
            if (AppConfig.isLogin()) {
                // Logged-in users get the guide without the convert-center divider.
                guideView.findViewById(R.id.divider_convert_center).setVisibility(View.GONE);
            }
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    view.setVisibility(View.GONE);
                    showBindPhoneDialog();
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            PreferenceUtils.setPreferences("KEY_HAS_SHOWN_USERCENTER_GUIDE", true);
            return false;
        }
        return true;
    }

    /**
     * ZK ads are a plain image plus a link, with no SDK view. Exposure is reported as soon as the
     * ad is bound.
     */
    private void bindZKAd() {
        final ZkNativeAd zkAd = (ZkNativeAd) currentAd;
        zkAd.exposureZKAd(zkAd.adPosItem.adPosLocal);
        ImageView imageView = adWrapper.findViewById(R.id.ad_img);
        FrameLayout adContainer = adWrapper.findViewById(R.id.id_gdt_ad_container);
        // Removes any video view a previous SDK ad added to the shared container, so it cannot
        // cover this image.
        if (adContainer != null) {
            View childView = adContainer.findViewById(R.id.id_gdt_float_page_video_ad);
            if (childView != null) {
                adContainer.removeView(childView);
            }
        }

        imageView.setVisibility(View.VISIBLE);
        adWrapper.findViewById(R.id.user_center_ad_video).setVisibility(View.GONE);
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            Glide.with(activity).load(zkAd.mContentImg)
                    .error(R.mipmap.coin_ad_default).into(imageView);
        }
        // The image and the whole wrapper both open the link and log a click, so a tap anywhere in
        // the slot counts.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Navigator.navigationBreaderScheme(zkAd.mLinkUrl, "");
                zkAd.clickZKAd(zkAd.adPosItem.adPosLocal);
                //打日志
                LogInfoHelper.getInstance().geneLog(currentAd, "22", "2");
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        adWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Navigator.navigationBreaderScheme(zkAd.mLinkUrl, "");
                zkAd.clickZKAd(zkAd.adPosItem.adPosLocal);
                //打日志
                LogInfoHelper.getInstance().geneLog(currentAd, "22", "2");
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //打日志
        LogInfoHelper.getInstance().geneLog(currentAd, "22", "1");
    }


    private void refreshWallet() {
        // The profile header refreshes every time. The coin request runs only while the task
        // switch is on.
        refreshUserInfo();
        if (AppConfigManager.getInstance().isTaskSwitchOn()) {
            new WalletUserInfoRequest(new DataCallback() {
                @Override
                public void success(Object object) {
                    WalletUserInfo info = (WalletUserInfo) object;
                    totalCoinView.setText(info.getAvailable());
                    // The tip is set even when cash is empty, but it is only made visible for a
                    // non-empty value. A failure shows the "-\t-" placeholder and hides the tip.
                    coinValidTipView.setText("约" + info.getCash() + "元");
                    if (!TextUtils.isEmpty(info.getCash())) {
                        coinValidTipView.setVisibility(View.VISIBLE);
                    } else {
                        coinValidTipView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void fail(String msg) {
                    totalCoinView.setText("-\t-");
                    coinValidTipView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }



    /**
     * adApiType 5 builds a ZkNativeAd locally with no fetch. Any other type goes through
     * AdManager. On a failure the nextNodeLocal chain is walked, and the failure is tracked only
     * once the chain is exhausted.
     */
    private void loadMineAd(AdConfigModel.AdPosItem adPosItem) {
        // Recomputed for each node, so every retry reports under its own position.
        final int adPos = BKEventUtils.getAdPosition(adPosItem);
        Activity activity = getActivity();
        // Checked again on each retry, since a fetch callback can arrive after the activity is
        // gone. In that case the failure is tracked with -2.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            AdDataRequestEvent.newMineEvent(adPos).trackFailed(BKEventConstants.Code.ERROR, "activity end");
            return;
        }
        BKEventUtils.setupAdCategory(adPosItem, "mine");
        if (adPosItem.adApiType == 5) {
            CachedNativeAd ad = new ZkNativeAd(adPosItem);
            ad.adCategory = "mine";
            showAd(ad);
            AdDataRequestEvent.newMineEvent(adPos).trackSuccess(ad);
        } else {
            AdManager.getInstance().fetchNativeAd(activity, adPosItem, new NativeAdFetchListener() {
                @Override
                public void onFetchSucc(CachedNativeAd ad) {
                    BKEventUtils.setupAdCategory(ad, "mine");
                    showAd(ad);
                    AdDataRequestEvent.newMineEvent(adPos).trackSuccess(ad);
                }

                @Override
                public void onFetchFail(int eventCode, String message, AdConfigModel.AdPosItem failedADPosItem) {
                    if (!retryNextNode(failedADPosItem)) {
                        AdDataRequestEvent.newMineEvent(adPos).trackFailed(eventCode, message, failedADPosItem);
                    }
                }
            });
        }
    }

    /**
     * Returns true only when it started the next node; the caller then skips its failure event. A
     * null item counts as the end of the chain.
     */
    private boolean retryNextNode(@Nullable AdConfigModel.AdPosItem failedADPosItem) {
        if (null != failedADPosItem && null != failedADPosItem.nextNodeLocal) {
            loadMineAd(failedADPosItem.getNextNodeLocal());
            return true;
        }
        return false;
    }

    /**
     * advertiserId 4096 binds into the big container. Every other advertiser binds into
     * adContentContainer. SDK clicks are logged with the same arguments as ZK clicks.
     */
    private void bindAdView(CachedNativeAd ad) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        ad.setClickListener(new CachedAdClickListener() {
            @Override
            public void onClick(CachedNativeAd ad) {
                //打日志
                LogInfoHelper.getInstance().geneLog(currentAd, "22", "2");
            }
        });
        if (ad.adPosItem.advertiserId == 4096) {
            adContentContainer.setVisibility(View.GONE);
            bigAdContainer.setVisibility(View.VISIBLE);
            bigAdImageView = bigAdContainer.findViewById(R.id.m_big_ad_img);
            bigAdVideoView = bigAdContainer.findViewById(R.id.m_big_ad_video);

            List<View> clickViews = new ArrayList<>();
            clickViews.add(bigAdImageView);
            clickViews.add(bigAdVideoView);
            // The click views are stored under id_m_btn_list before bindView, so they are in place
            // when the container is bound.
            bigAdContainer.setTag(R.id.id_m_btn_list, clickViews);

            if (ad.isNativeVideoAd()) {
                bigAdImageView.setVisibility(View.GONE);
                bigAdVideoView.setVisibility(View.VISIBLE);
                setVideoSize(bigAdVideoView);

            } else {
                bigAdVideoView.setVisibility(View.GONE);
                bigAdImageView.setVisibility(View.VISIBLE);
                setVideoSize(bigAdImageView);
                Glide.with(activity).load(currentAd.mContentImg)
                        .error(R.mipmap.coin_ad_default).into(bigAdImageView);

            }

            ad.bindView(activity, bigAdContainer, ad.adPosItem.adPosLocal);

        } else {
            bigAdContainer.setVisibility(View.GONE);
            adContentContainer.setVisibility(View.VISIBLE);
            ad.bindView(adContentContainer, currentAd.adPosItem.adPosLocal);

            ImageView imageView = adWrapper.findViewById(R.id.user_center_ad_img);
            RelativeLayout relativeLayout = adWrapper.findViewById(R.id.user_center_ad_video);
            // Clears the previous ad's video and image first, so an image ad never shows the last
            // video.
            relativeLayout.removeAllViews();
            imageView.setImageResource(0);

            FrameLayout adContainer = adWrapper.findViewById(R.id.id_gdt_ad_container);
            if (adContainer != null) {
                View childView = adContainer.findViewById(R.id.id_gdt_float_page_video_ad);
                if (childView != null) {
                    adContainer.removeView(childView);
                }
            }

            if (currentAd.isNativeVideoAd()) {
                View videoView = currentAd.getVideoView(activity);
                if (videoView == null) {
                    relativeLayout.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(currentAd.mContentImg)
                            .error(R.mipmap.coin_ad_default).into(imageView);
                } else {
                    relativeLayout.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    setVideoSize(relativeLayout);
                    // The id lets the next bind find this view in id_gdt_ad_container and remove
                    // it.
                    videoView.setId(R.id.id_gdt_float_page_video_ad);

                    // Uses id_gdt_ad_container when the layout has one, and otherwise the video
                    // RelativeLayout.
                    if (adContainer != null) {
                        adContainer.addView(videoView);
                    } else {
                        relativeLayout.addView(videoView);
                    }
                }
            } else {
                relativeLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                Glide.with(activity).load(currentAd.mContentImg)
                        .error(R.mipmap.coin_ad_default).into(imageView);
            }
        }

    }

    private void showAd(CachedNativeAd ad) {
        // Stored before the null check, so a null ad clears currentAd and leaves the slot as it
        // was.
        currentAd = ad;
        if (currentAd == null) {
            return;
        }
        adCardView.setVisibility(View.VISIBLE);
        adWrapper.setVisibility(View.VISIBLE);
        TextView title = adWrapper.findViewById(R.id.reward_video_confirm_subtitle);
        TextView adLogoText = adWrapper.findViewById(R.id.tv_ad_logo);

        ImageView adLogo = adWrapper.findViewById(R.id.tv_ad_logo_icon);
        View adBigLogo = adWrapper.findViewById(R.id.m_big_iv_ad_logo);
        ImageView adClose = adWrapper.findViewById(R.id.iv_close_ad);

        boolean isAdClose = AdConfigManager2.getInstance().getAdCloseSwitch();
        // The close button follows the remote switch. Closing only hides the wrapper, and the next
        // showAd makes it visible again.
        if (isAdClose) {
            adClose.setVisibility(View.VISIBLE);
        } else {
            adClose.setVisibility(View.GONE);
        }
        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                adWrapper.setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        adButton = adWrapper.findViewById(R.id.user_center_ad_btn);
        adButton.setVisibility(View.VISIBLE);
        adButton.setText(ad.getBtnDesc());
        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Forwards the tap to the views the ad was bound to. For isMNativeAd this relies
                // on bindAdView's 4096 branch, the only place bigAdImageView and bigAdVideoView
                // are assigned.
                if(ad.isMNativeAd()){
                    if(ad.isNativeVideoAd()){
                        bigAdVideoView.performClick();
                    } else {
                        bigAdImageView.performClick();
                    }
                    bigAdContainer.performClick();
                } else {
                    adContentContainer.performClick();
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        String des = currentAd.mDesc;
        // An empty description falls back to the default_title string.
        if (TextUtils.isEmpty(des)) {
            title.setText(AppContext.globalContext.getResources().getString(R.string.default_title));
        } else {
            title.setText(currentAd.mDesc);
        }
        boolean isZKAd = currentAd.isZKNativeAd();

        if (!isZKAd) {
            adLogoText.setVisibility(View.VISIBLE);
        } else {
            adLogoText.setVisibility(View.GONE);
        }

        // Overrides the logo-text visibility set just above.
        if (ad.isMNativeAd()) {
            adLogoText.setVisibility(View.GONE);
            adLogo.setVisibility(View.GONE);
            adBigLogo.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = adBigLogo.getLayoutParams();
            // Big logo is fixed at 20dp square.
            params.width = CommonUtils.dipToPixel(20);
            params.height = CommonUtils.dipToPixel(20);
            adBigLogo.setLayoutParams(params);
        } else {
            adBigLogo.setVisibility(View.GONE);
            adLogoText.setVisibility(View.VISIBLE);
            adLogo.setVisibility(View.VISIBLE);
            adLogo.setImageResource(ad.getAdvertiserLogo());
        }
        if (currentAd.isZKNativeAd()) {
            bindZKAd();
        } else {
            bindAdView(ad);
        }
        //打日志
        LogInfoHelper.getInstance().geneLog(currentAd, "22", "1");
    }


    private void setVideoSize(View relativeLayout) {
        // Full width minus 20dp, at 16:9. For example, a 1080px screen at density 3 gives 1080 −
        // 60 = 1020 wide and 1020 × 9 / 16 = 573 tall, with the fraction truncated.
        int screenWidth = CommonUtils.getScreenWidth() - CommonUtils.dipToPixel(20);
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = (int) (screenWidth * 9 / 16f);
    }
}
