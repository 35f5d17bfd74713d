/*
 * A modal dialog that shows the result of a red-packet reward: minutes without ads, coins, and how
 * much is left for the hour or the day. The owner builds it with a RedPacketInfoModel, then sets
 * the mode flags and a RedPacketCallback before the first show(). The flags must come first
 * because onCreate runs initView, which reads them once to pick the button animation and the
 * layout branch in refreshContent. refreshContent fills the texts and images, logs exposure events
 * and stores remainPacketInHour. The shared click listener later reads that field to decide
 * whether the main button leads to news or to a book, and forwards each other click to the
 * callback or to the router.
 */
package com.welvodor.breader.commonlib.advertisement.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrevia.common.AppContext;
import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.analytics.JoinPointAnalyzer;
import com.welvodor.breader.commonlib.theme.NightModeHelper;
import com.welvodor.breader.commonlib.log.sensorDataEvent.ElementClickEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.PopViewExposureEvent;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;
import com.welvodor.breader.commonlib.model.RedPacketInfoModel;
import com.welvodor.breader.commonlib.model.UserInfo;
import com.welvodor.breader.commonlib.utils.AnimationUtil;

/**
 *  红包免广告奖励弹窗
 */
public class AdListMinuteDialog extends CustomDialog {

    private TextView redPacketButton;//继续看资讯/去看小说按钮
    private RedPacketInfoModel redPacketInfo; //红包信息
    private TextView noAdDescText; //描述文字
    private TextView noAdMinuteText; //x分钟免广告
    private TextView maxCountDescView; //最大次数文字描述
    private TextView maxMoneyText; //x金币
    private TextView coinCountText; //成功领取文字
    private TextView countInHourText;//红包次数
    private TextView todayAdPacketDescText;//今日已领完描述

    /**
     * Dim overlay that is made visible only when night mode is on; it is set once in initView and
     * is not updated if the mode changes while the dialog is open.
     */
    private View nightView;
    /**
     * smallGotoBookImage is shown only in the branch where draws are left this hour,
     * continueGotoBookImage only in the special branch; either may get its picture replaced by a
     * configured URL.
     */
    private ImageView smallGotoBookImage, continueGotoBookImage;
    private TextView vipFreeAdText;
    private TextView gotoWechatText;//点击跳转钱包页面
    private LinearLayout gotoWechatLayout;//点击跳转钱包页面

    /**
     * Taken from the constructor's context, which must be an Activity because it is cast directly;
     * it is also the lifecycle owner for Glide loads.
     */
    private Activity activity;
    /**
     * Read only in refreshContent, and only in the special and common branches; the common branch
     * sets it back to false after use.
     */
    private boolean hasSuccessPrize;//是否显示成功领取奖励的文字
    private boolean isCommonPacket;//判断是否为默认的红包
    private boolean isSpecial;//是否特殊红包奖励流程



    /**
     * May be null; every click path that forwards to it checks first, and the wallet path does not
     * use it at all.
     */
    private RedPacketCallback callback;

    /**
     * Filled by refreshContent; in the non-special branch it separates the hour-limit case (above
     * 0) from the day-limit case (0 or less).
     */
    private int remainNoAdMinuteDay; //当天剩余免广告分钟数
    /**
     * Set by refreshContent before any branch and read later by the click listener; if
     * refreshContent returns early it keeps its default of 0, so the main button routes to a book.
     */
    private int remainPacketInHour;//小时限制里面还剩多少个红包


    /**
     * The actions the dialog hands back to its owner; the dialog itself only dismisses on the main
     * button and never navigates for these three.
     */
    public interface RedPacketCallback {
        void onContinueReadNews(boolean isCommonPacket);//isCommonPacket区分是否为默认的红包
        void onContinueReadBook();
        void onFreeAdAction();

    }

    /**
     * Read at click time, so it can be set any time before the user taps.
     */
    public void setRedPacketCallback(RedPacketCallback callback) {
        this.callback = callback;
    }

    /**
     * Must be called before the first show(): initView reads isCommonPacket for the scale
     * animation, and refreshContent reads both flags once, inside onCreate.
     */
    public void setRedPacketStatus(boolean isCommonPacket, boolean hasSuccessPrize) {
        this.isCommonPacket = isCommonPacket;
        this.hasSuccessPrize = hasSuccessPrize;
    }

    /**
     * Must also be set before the first show(); when true, the special branch wins over the common
     * and uncommon-exit branches.
     */
    public void setSpecialStatus(boolean isSpecial){
        this.isSpecial = isSpecial;
    }

    private boolean isUnCommonExit;//是否为非常规的红包弹窗
    /**
     * When true, refreshContent takes the common-style branch even if isCommonPacket is false,
     * shows a fixed description, and the main button logs an extra click event.
     */
    public void setUnCommonExitDialog(boolean isUnCommonExit) {//是否为非常规
        this.isUnCommonExit = isUnCommonExit;
    }

    public AdListMinuteDialog(Context context, RedPacketInfoModel redPacketInfo, boolean isAdListPop) {
        super(context);
        // With a null context, activity, isAdListPop and redPacketInfo all stay at their defaults,
        // so the dialog later closes itself as soon as it is shown.
        if(context == null) {
            return;
        }
        activity = (Activity)context;
        // Returning here leaves redPacketInfo null, so refreshContent dismisses the dialog as soon
        // as it is shown.
        if(activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Marks a dialog raised from the ad list; it adds ElementClickEvent calls on clicks and a
        // pop-view exposure event in refreshContent.
        this.isAdListPop = isAdListPop;
        this.redPacketInfo = redPacketInfo;
    }

    /**
     * Inflates the layout and fills it in one pass, then makes the dialog non-cancelable, so Back
     * and outside taps do nothing; inside this class only the main button and the missing-info
     * path call dismiss.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adlist_minute_dialog_layout);
        initView();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private boolean isAdListPop;//流量主弹出

    /**
     * Looks up every view and attaches the one shared clickListener to six of them: the main
     * button, both book images, the VIP text and both wallet views.
     */
    private void initView() {
        redPacketButton = findViewById(R.id.red_packet_btn);
        redPacketButton.setOnClickListener(clickListener);

        noAdMinuteText = findViewById(R.id.red_packet_max_no_ad_time);
        maxCountDescView = findViewById(R.id.red_packet_max_count_desc);

        maxMoneyText = findViewById(R.id.red_packet_max_money);
        countInHourText = findViewById(R.id.red_packet_count_in_hour);

        coinCountText = findViewById(R.id.red_packet_coin_count);

        noAdDescText = findViewById(R.id.red_packet_no_ad_desc);
        todayAdPacketDescText = findViewById(R.id.red_packet_today_ad_packet_desc);

        smallGotoBookImage = findViewById(R.id.red_packet_small_goto_book);
        vipFreeAdText = findViewById(R.id.red_packet_vip_free_ad);

        smallGotoBookImage.setOnClickListener(clickListener);
        vipFreeAdText.setOnClickListener(clickListener);

        continueGotoBookImage = findViewById(R.id.red_packet_continue_goto_book);
        continueGotoBookImage.setOnClickListener(clickListener);

        gotoWechatText = findViewById(R.id.red_packet_goto_wechat);

        gotoWechatLayout = findViewById(R.id.red_packet_ll_goto_wechat);
        gotoWechatLayout.setOnClickListener(clickListener);
        gotoWechatText.setOnClickListener(clickListener);

        nightView = findViewById(R.id.view_night);
        if(NightModeHelper.isNight()) {
            nightView.setVisibility(View.VISIBLE);
        }else {
            nightView.setVisibility(View.GONE);
        }

        // The scale animation runs only for a common packet outside the special flow.
        if(isCommonPacket && !isSpecial){
            AnimationUtil.showScaleAnim(redPacketButton);
        }

        // Must run last, because refreshContent writes to every view found above.
        refreshContent();
    }



    /**
     * Darkens the area behind the dialog to 0.92 each time the dialog starts, after the window
     * exists.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.dimAmount = 0.92f;
        window.setAttributes(p);
    }


    /**
     * Dispatches on the clicked view's id; only the main-button case dismisses the dialog, and the
     * others leave closing to the callback or to the screen that is opened.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if(id == R.id.red_packet_btn) {//关闭dialog，继续看资讯或去看小说
                // Dismissing before the null check means the main button always closes the dialog,
                // even when no callback was set.
                dismiss();
                if(callback == null) {
                    return;
                }
                if(isUnCommonExit){
                    EventTracker.onEvent(AppContext.globalContext, "UMCOMMON_EXIT_LUCKY_PRIZE_DIALOG_CLICK");
                }
                // remainPacketInHour was stored by refreshContent. For example, 2 draws left leads
                // to onContinueReadNews, while 0 leads to onContinueReadBook. The second test is
                // always true when this one fails.
                if(remainPacketInHour > 0){//小时限制还有剩
                    callback.onContinueReadNews(isCommonPacket);
                    if(isAdListPop){
                        ElementClickEvent.clickAdListPopWatchAd();
                    }
                    // Event choice follows the same priority as refreshContent: special first,
                    // then common, otherwise the just-won dialog.
                    if(isSpecial){
                        EventTracker.onEvent(AppContext.globalContext, "SPECIAL_RED_PACKET_DIALOG_NEWS_CLICK_V2");
                    }else if(isCommonPacket) {
                        EventTracker.onEvent(AppContext.globalContext, "COMMON_RED_PACKET_DIALOG_NEWS_CLICK_V2");
                    }else {
                        EventTracker.onEvent(AppContext.globalContext, "SUCCESS_TAKE_RED_PACKET_DIALOG_NEWS_CLICK_V2");
                    }
                }else if(remainPacketInHour <= 0){
                    callback.onContinueReadBook();
                    if (isAdListPop) {
                        ElementClickEvent.clickAdListPopRead();
                    }
                }
            }else if(id == R.id.red_packet_small_goto_book){//进入书籍阅读
                // Forwards to the book callback without dismissing.
                if(callback == null) {
                    return;
                }
                callback.onContinueReadBook();
                EventTracker.onEvent(AppContext.globalContext, "SUCCESS_TAKE_PACKET_DIALOG_BOOK_CLICK_V2");
                if(isAdListPop){
                    ElementClickEvent.clickAdListPopRead();
                }
            }else if (id == R.id.red_packet_ll_goto_wechat || id == R.id.red_packet_goto_wechat){
                // The wallet needs a logged-in user; with no user info the tap does nothing.
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                if(userInfo == null){
                    return;
                }

                // A user without a bound phone is sent to phone binding instead, and no wallet
                // event is logged.
                if(!userInfo.isBindPhone()) {
                    Navigator.startBindPhoneActivity();
                    return;
                }

                EventTracker.onEvent(AppContext.globalContext, "SPECIAL_RED_PACKET_DIALOG_WEIXIN_CLICK_V2");
                Navigator.startMainBrowser(AppConfigManager.getInstance().getWalletUrl(), "");
            }else if (id == R.id.red_packet_continue_goto_book){//特殊红包流程中的继续看书按钮

                // Goes through the public annotated method with a source tag, so the same path
                // serves this click and any outside caller.
                redPacketContinueGoToBook("CONTINUE_READ_POSITION");

            }else if(id == R.id.red_packet_vip_free_ad){
                // VIP or one-yuan ad-free entry; the text shown on this view is chosen in the
                // common branch of refreshContent.
                if(callback == null) {
                    return;
                }
                callback.onFreeAdAction();
                EventTracker.onEvent(AppContext.globalContext, "LUCKY_PRIZE_VIP_FREE_AD_BTN_CLICK_V2");
                if(isAdListPop) {
                    ElementClickEvent.clickAdListPopAdFree();
                }
            }
        }
    };

    /**
     * 继续阅读书籍点击事件
     * @param checkSource  为点击位置来源，便于进行埋点统计
     */
    @JoinPointAnalyzer.MethodAnalyze(eventId = "RED_PACKET_CONTINUE_READ_BOOK_CLICK")
    public void redPacketContinueGoToBook(String checkSource){
        // Without a callback nothing happens, not even the event logging.
        if(callback != null){
            callback.onContinueReadBook();
            EventTracker.onEvent(AppContext.globalContext, "SPECIAL_RED_PACKET_DIALOG_BOOK_CLICK_V2");
            if (isAdListPop) {
                ElementClickEvent.clickAdListPopRead();
            }
        }
    }

    /**
     * Fills the layout from redPacketInfo in one of three ways: special, common or uncommon exit,
     * or a just-won prize split by the hour and day limits. It runs once, from initView.
     */
    private void refreshContent() {
        // If the constructor returned early, or no info was passed, the dialog closes as soon as it
        // is up: a dismiss during onCreate does nothing.
        if(redPacketInfo == null) {
            // Posting to the decor view delays dismiss until the window is attached, so the dialog
            // closes right after it appears.
            getWindow().getDecorView().post(this::dismiss);
            return;
        }

        // May be null; it is used only to look up optional image URLs.
        AppStaticConfigInfo appConfig = AppStaticConfigManager.getInstance().getAppStaticConfig();
        RedPacketInfoModel.RemainInfo remainInfo = redPacketInfo.getRemainInfo();
        RedPacketInfoModel.DayInfo dayInfo = redPacketInfo.getDayInfo();
        RedPacketInfoModel.RedPacketLimit redPacketLimitInfo = redPacketInfo.getRedPacketLimitInfo();
        // If any nested block is missing, the layout keeps its inflated defaults, no exposure
        // event is logged and remainPacketInHour keeps its old value.
        if(remainInfo == null || dayInfo == null || redPacketLimitInfo == null) {
            return;
        }
        if(isAdListPop) {
            PopViewExposureEvent.trackAdListPopViewEvent();
        }

        int usedRedPacketCountInHour = redPacketInfo.getRedPacketCount();//已使用红包数目
        // Stored in the field because the click listener needs it after this method returns.
        remainPacketInHour = remainInfo.getRemainRedPacketInHour();//该轮内可抽取的红包数目
        int shouldAdd = redPacketInfo.getNoAdMinute();//本次应加时间量
        int shouldMoney = redPacketInfo.getMoney();//本次应加金额
        int shouldAddCoin = redPacketInfo.getCoin();//本次应加金币

        remainNoAdMinuteDay = remainInfo.getRemainNoAdMinuteInDay();
        int remainMoneyDay = remainInfo.getRemainMoneyInDay();//每天能挣的金额
        int remainCoinDay = remainInfo.getRemainCoinInDay();//上面换算金币
        int remainNoAdMinuteInDay = remainInfo.getRemainNoAdMinuteInDay();//当天剩余无广时长+分钟

        int dayAdMinuteCount = dayInfo.getNoAdMinuteInDay();//1天可看广告换多少分钟的无广
        int dayMoneyCount = dayInfo.getMoneyInDay();//1天可看广告最多挣多少钱(依据现金计算)
        int dayCoinCount = dayInfo.getCoinInDay();//1天可看广告最多挣多少钱(依据金币计算)

        int hourCount = redPacketLimitInfo.getRedPacketLimitInHour();//每个小时内可抽的数量

        // The special flow shows remaining daily totals rather than this draw's amounts, and hides
        // every button except the continue-to-book image.
        if(isSpecial){
            if(hasSuccessPrize) {//成功领取奖励
                coinCountText.setVisibility(View.VISIBLE);
                String chapterPrizeCoinQuantity = AppConfigManager.getInstance().getChapterPrizeCoinQuantity();
                coinCountText.setText("- 成功领取" + chapterPrizeCoinQuantity + "金币 -");
            }else {
                coinCountText.setVisibility(View.GONE);
            }
            maxCountDescView.setVisibility(View.VISIBLE);
            // Fills the format string with the minutes left today; for example, 30 remaining
            // minutes puts "30" into the text.
            maxCountDescView.setText(AppContext.globalContext.getResources()
                    .getString(R.string.ad_minute_left_count, String.valueOf(remainNoAdMinuteDay)));
            //文字描述
            noAdDescText.setVisibility(View.GONE);
            todayAdPacketDescText.setVisibility(View.GONE);

            smallGotoBookImage.setVisibility(View.GONE);
            vipFreeAdText.setVisibility(View.GONE);
            continueGotoBookImage.setVisibility(View.VISIBLE);//跳转书城按钮样式

            // The bundled icon stays unless the config gives a non-empty URL and the activity is
            // not destroyed; the placeholder and error images keep that icon while loading or on
            // failure.
            if(appConfig != null){
                AppStaticConfigInfo.LuckyPrizeInfo luckyPrizeInfo = appConfig.getLuckyPrizeInfo();
                if(luckyPrizeInfo != null){
                    String specialUrl = luckyPrizeInfo.getSpecialPrizeUrl();

                    if(!TextUtils.isEmpty(specialUrl)){
                        if(activity != null && !activity.isDestroyed()){
                            Glide.with(activity)
                                    .load(specialUrl)
                                    .placeholder(R.mipmap.special_prize_goto_book_icon)
                                    .error(R.mipmap.special_prize_goto_book_icon)
                                    .into(continueGotoBookImage);
                        }
                    }
                }
            }

            // Example: 45 minutes and 200 coins left today give "45分钟免广告", "200金币" and a count
            // text of "45".
            noAdMinuteText.setText(remainNoAdMinuteInDay + "分钟免广告");
            maxMoneyText.setText(remainCoinDay + "金币");
            countInHourText.setText(String.valueOf(remainNoAdMinuteDay));
            EventTracker.onEvent(AppContext.globalContext, "SPECIAL_RED_PACKET_DIALOG_EXPOSURE_V2");
        }else if(isCommonPacket || isUnCommonExit) {
            if(isUnCommonExit){//非常规弹窗样式
                coinCountText.setVisibility(View.VISIBLE);
                coinCountText.setText(R.string.red_packet_dialog_umcommon_desc);
                EventTracker.onEvent(AppContext.globalContext, "RED_PACKET_UMCOMMON_EXPOSURE_V2");
            }else{
                if(hasSuccessPrize) {//成功领取奖励
                    coinCountText.setVisibility(View.VISIBLE);
                    String chapterPrizeCoinQuantity = AppConfigManager.getInstance().getChapterPrizeCoinQuantity();
                    coinCountText.setText("- 成功领取" + chapterPrizeCoinQuantity + "金币 -");
                }else {
                    coinCountText.setVisibility(View.GONE);
                }
            }

            maxCountDescView.setVisibility(View.VISIBLE);
            maxCountDescView.setText(AppContext.globalContext.getResources()
                    .getString(R.string.ad_minute_max_count, String.valueOf(remainNoAdMinuteDay)));
            //文字描述
            noAdDescText.setVisibility(View.GONE);
            todayAdPacketDescText.setVisibility(View.GONE);

            smallGotoBookImage.setVisibility(View.GONE);
            continueGotoBookImage.setVisibility(View.GONE);

            // A value of exactly 1 shows the one-yuan offer and logs its exposure; any other value
            // shows the membership text.
            int hasVipExperience = AppConfig.getHasVipExperience();
            if(hasVipExperience == 1){
                vipFreeAdText.setText("1元免广告");
                EventTracker.onEvent(AppContext.globalContext, "COMMON_RED_PACKET_DIALOG_ONE_MOENEY_EXPOSURE");
            }else {
                vipFreeAdText.setText("会员免广告");
            }
            vipFreeAdText.setVisibility(View.VISIBLE);//跳转1元免广告/会员免广告按钮样式

            // Like the special branch, it shows daily remaining values, but with the max-count
            // string and the VIP button instead of the book image.
            noAdMinuteText.setText(remainNoAdMinuteInDay + "分钟免广告");
            maxMoneyText.setText(remainCoinDay + "金币");
            countInHourText.setText(String.valueOf(remainNoAdMinuteDay));

            hasSuccessPrize = false;

            EventTracker.onEvent(AppContext.globalContext, "COMMON_RED_PACKET_DIALOG_EXPOSURE_V2");
        }else {
            if(remainPacketInHour > 0) {//当前小时内还有红包剩余
                maxCountDescView.setVisibility(View.GONE);
                noAdDescText.setVisibility(View.GONE);
                todayAdPacketDescText.setVisibility(View.GONE);

                smallGotoBookImage.setVisibility(View.VISIBLE);
                continueGotoBookImage.setVisibility(View.GONE);

                vipFreeAdText.setVisibility(View.GONE);

                if (appConfig != null) {
                    AppStaticConfigInfo.LuckyPrizeInfo luckyPrizeInfo = appConfig.getLuckyPrizeInfo();
                    if (luckyPrizeInfo != null) {
                        String commonUrl = luckyPrizeInfo.getCommonPrizeUrl();

                        if (!TextUtils.isEmpty(commonUrl)) {
                            if(activity != null && !activity.isDestroyed()){
                                Glide.with(activity)
                                        .load(commonUrl)
                                        .placeholder(R.mipmap.common_prize_goto_book_icon)
                                        .error(R.mipmap.common_prize_goto_book_icon)
                                        .into(smallGotoBookImage);
                            }
                        }
                    }
                }

                // This text matches the click routing: with draws left, the main button continues
                // to news.
                redPacketButton.setText("继续看资讯  >>");

                coinCountText.setText("成功领取" + shouldAdd + "分钟免广告!");
                noAdMinuteText.setText(shouldAdd + "分钟免广告");
                maxMoneyText.setText(shouldAddCoin + "金币");
                // Shows how many draws were used this hour, not how many are left.
                countInHourText.setText(String.valueOf(usedRedPacketCountInHour));
                EventTracker.onEvent(AppContext.globalContext, "SUCCESS_TAKE_RED_PACKET_DIALOG_EXPOSURE_V2");
            }else if(remainPacketInHour <= 0 && remainNoAdMinuteDay > 0) {//本轮红包领到头+当天剩余免广告>0
                maxCountDescView.setVisibility(View.GONE);
                noAdDescText.setVisibility(View.VISIBLE);//领取限制描述
                countInHourText.setVisibility(View.VISIBLE);//已领红包次数
                smallGotoBookImage.setVisibility(View.GONE);
                continueGotoBookImage.setVisibility(View.GONE);

                todayAdPacketDescText.setVisibility(View.GONE);
                vipFreeAdText.setVisibility(View.GONE);


                // Inserts the hourly draw limit, for example "5", into the limit description.
                noAdDescText.setText(AppContext.globalContext.getResources()
                        .getString(R.string.ad_minute_no_ad_desc, String.valueOf(hourCount)));//当前小时内

                // remainPacketInHour is 0 or less here, so the click listener sends this button to
                // onContinueReadBook, which matches the label.
                redPacketButton.setText("去看小说  >>");

                coinCountText.setText("成功领取" + shouldAdd + "分钟免广告!");
                countInHourText.setText(String.valueOf(usedRedPacketCountInHour));//已领红包次数

                noAdMinuteText.setText(shouldAdd + "分钟免广告");
                maxMoneyText.setText(shouldAddCoin + "金币");
                EventTracker.onEvent(AppContext.globalContext, "SUCCESS_TAKE_RED_PACKET_DIALOG_EXPOSURE_V2");
                EventTracker.onEvent(AppContext.globalContext, "SUCCESS_TAKE_RED_PACKET_IN_HOUR_EXPOSURE_V2");
            }else if(remainNoAdMinuteDay <= 0){//当天红包领到头（当天红包剩余免广告时间<=0）

                maxCountDescView.setVisibility(View.GONE);
                noAdDescText.setVisibility(View.VISIBLE);//领取限制描述
                countInHourText.setVisibility(View.VISIBLE);//已领红包次数
                smallGotoBookImage.setVisibility(View.GONE);
                continueGotoBookImage.setVisibility(View.GONE);
                // Only the day-limit layout shows the today-completed line, which is filled below.
                todayAdPacketDescText.setVisibility(View.VISIBLE);
                vipFreeAdText.setVisibility(View.GONE);

                redPacketButton.setText("去看小说  >>");

                coinCountText.setText("成功领取" + shouldAdd + "分钟免广告!");
                noAdMinuteText.setText(shouldAdd + "分钟免广告");
                maxMoneyText.setText(shouldAddCoin + "金币");
                noAdDescText.setText(AppContext.globalContext.getResources()
                        .getString(R.string.all_red_packet_completed_desc));
                countInHourText.setText(String.valueOf(usedRedPacketCountInHour));

                // Fills the today-completed text with the daily totals, for example 120 minutes
                // and 1000 coins.
                todayAdPacketDescText.setText(AppContext.globalContext.getResources().
                        getString(R.string.ad_list_today_completed_desc, String.valueOf(dayAdMinuteCount), String.valueOf(dayCoinCount)));

                // Logs the general success exposure and a second event that marks the day-limit
                // case, just as the hour-limit branch logs its own.
                EventTracker.onEvent(AppContext.globalContext, "SUCCESS_TAKE_RED_PACKET_DIALOG_EXPOSURE_V2");
                EventTracker.onEvent(AppContext.globalContext, "SUCCESS_TAKE_RED_PACKET_IN_DAY_EXPOSURE_V2");
            }
        }
    }

}
