/*
 * Shows the reward dialog after a red packet is taken and sends the user on to news, a book, the
 * wallet or an ad-free offer. The constructor stores the packet data, and the setters choose the
 * display mode. onCreate then inflates the layout, and initView finds the views and calls
 * bindData, which fills them for one of three modes. The mode and remaining-count fields set at
 * bind time are read again when a button is clicked. EventTracker logs an event for each exposure
 * and click. Clicks are wrapped in NBS and Sensors tracking calls.
 */
package com.welvodor.breader.commonlib.advertisement.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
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
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.analytics.JoinPointAnalyzer;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;
import com.welvodor.breader.commonlib.model.RedPacketInfoModel;
import com.welvodor.breader.commonlib.model.UserInfo;
import com.welvodor.breader.commonlib.router.Navigator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.math.BigDecimal;

/**
 * Cannot be closed by the back key or an outside touch, so one of the buttons has to dismiss it.
 */
public class RedPacketDialog extends CustomDialog {

    private RedPacketCallback callback;

    private TextView actionButton;
    private TextView coinCountView;
    private View headerView;

    private TextView noAdTimeView;
    private TextView maxMoneyView;
    private TextView maxCountDescView;
    private TextView countInHourView;
    /**
     * Set only in bindData; it stays 0 if bindData returns early, and then the main button leads
     * to onContinueReadBook.
     */
    private int remainPacketsInHour;

    private TextView noAdDescView;
    private TextView todayAdPacketDescView;
    /**
     * Set in bindData from the day's remaining count and used to choose which texts the default
     * mode shows.
     */
    private int remainPacketsInDay;

    private ImageView smallGotoBookImage;
    private ImageView continueGotoBookImage;
    private TextView gotoWechatView;
    private LinearLayout wechatLayout;
    /**
     * isCommon, isUnCommonExit, isSpecial and showCoinReward are read by bindData when the dialog
     * is first shown, so the setters must run before show().
     */
    private boolean isCommon;
    private boolean isUnCommonExit;
    private TextView vipFreeAdView;

    private boolean showCoinReward;
    private boolean isSpecial;

    private RedPacketInfoModel packetInfo;
    /**
     * Kept for Glide loads in bindData and for the destroyed check that guards them.
     */
    private Activity activity;

    /**
     * If context is null or the Activity is finishing or destroyed, packetInfo stays null, so
     * bindData dismisses the dialog as soon as it is shown.
     */
    public RedPacketDialog(Context context, RedPacketInfoModel info) {
        super(context);
        if (context == null) {
            return;
        }
        // The cast is unconditional, so the context must be an Activity.
        activity = (Activity)context;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        packetInfo = info;
    }

    /**
     * Every return path calls onClickEventExit and trackViewOnClick, so the enter call at the top
     * is always matched.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            if (id == R.id.red_packet_btn) {//点击领取
                // The dialog closes before the callback check, so this button closes it even when
                // no callback is set.
                dismiss();
                if (callback == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (isUnCommonExit){
                    EventTracker.onEvent(AppContext.globalContext, "UMCOMMON_EXIT_LUCKY_PRIZE_DIALOG_CLICK");
                }
                // With packets left this hour the user goes back to news, and the event is chosen
                // by mode with special taking priority. For example, with 2 left and isCommon
                // true, the COMMON event is logged.
                if (remainPacketsInHour > 0) {
                    callback.onContinueReadNews(isCommon);
                    if (isSpecial){
                        EventTracker.onEvent(AppContext.globalContext, "SPECIAL_RED_PACKET_DIALOG_NEWS_CLICK");
                    }else if (isCommon){
                        EventTracker.onEvent(AppContext.globalContext, "COMMON_RED_PACKET_DIALOG_NEWS_CLICK");
                    }else {
                        EventTracker.onEvent(AppContext.globalContext, "SUCCESS_TAKE_RED_PACKET_DIALOG_NEWS_CLICK");
                    }
                } else if (remainPacketsInHour <= 0) {
                    // Zero or a negative count falls back to reading a book.
                    callback.onContinueReadBook();
                }

            } else if (id == R.id.red_packet_small_goto_book) {//去看小说
                if (callback == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                callback.onContinueReadBook();
                dismiss();
                EventTracker.onEvent(AppContext.globalContext, "SUCCESS_TAKE_RED_PACKET_DIALOG_BOOK_CLICK");
            } else if (id == R.id.red_packet_ll_goto_wechat || id == R.id.red_packet_goto_wechat) {
                if (isSpecial){
                    EventTracker.onEvent(AppContext.globalContext, "SPECIAL_RED_PACKET_TAKE_CASH_CLICK");
                }else if (isCommon){
                    EventTracker.onEvent(AppContext.globalContext, "COMMON_RED_PACKET_TAKE_CASH_CLICK");
                }

                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // A user without a bound phone is sent to bind one first, and the wallet page is
                // not opened.
                if (!userInfo.isBindPhone()) {
                    Navigator.startBindPhoneActivity();
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                EventTracker.onEvent(AppContext.globalContext, "SPECIAL_RED_PACKET_DIALOG_WEIXIN_CLICK");
                Navigator.startMainBrowser(AppConfigManager.getInstance().getWalletUrl(), "");

            } else if (id == R.id.red_packet_continue_goto_book) {//去看小说
                redPacketContinueGoToBook("CONTINUE_READ_POSITION");
            } else if (id == R.id.red_packet_vip_free_ad && callback != null){
                callback.onFreeAdAction();
                EventTracker.onEvent(AppContext.globalContext, "LUCKY_PRIZE_VIP_FREE_AD_BTN_CLICK");
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Every view must be found and have its listener set before bindData runs, because bindData
     * only changes visibility and text.
     */
    private void initView() {
        actionButton = (TextView) findViewById(R.id.red_packet_btn);
        actionButton.setOnClickListener(clickListener);
        noAdTimeView = (TextView) findViewById(R.id.red_packet_max_no_ad_time);
        headerView = findViewById(R.id.red_packet_dialog_header_2);
        maxCountDescView = (TextView) findViewById(R.id.red_packet_max_count_desc);
        maxMoneyView = (TextView) findViewById(R.id.red_packet_max_money);
        countInHourView = (TextView) findViewById(R.id.red_packet_count_in_hour);
        coinCountView = (TextView) findViewById(R.id.red_packet_coin_count);
        noAdDescView = (TextView) findViewById(R.id.red_packet_no_ad_desc);
        todayAdPacketDescView = (TextView) findViewById(R.id.red_packet_today_ad_packet_desc);
        smallGotoBookImage = (ImageView) findViewById(R.id.red_packet_small_goto_book);
        vipFreeAdView = findViewById(R.id.red_packet_vip_free_ad);
        smallGotoBookImage.setOnClickListener(clickListener);
        //给免广告申请字体添加下划线
        vipFreeAdView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //去除字体锯齿
        vipFreeAdView.getPaint().setAntiAlias(true);
        vipFreeAdView.setOnClickListener(clickListener);

        continueGotoBookImage = findViewById(R.id.red_packet_continue_goto_book);
        continueGotoBookImage.setOnClickListener(clickListener);
        gotoWechatView = (TextView) findViewById(R.id.red_packet_goto_wechat);
        wechatLayout = findViewById(R.id.red_packet_ll_goto_wechat);
        wechatLayout.setOnClickListener(clickListener);
        gotoWechatView.setOnClickListener(clickListener);
        bindData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since findViewById looks up views in it.
        setContentView(R.layout.red_packet_dialog_layout);
        initView();
        setCanceledOnTouchOutside(false); //外部点击取消
        setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //设置窗口背景变暗程度 0f完全透明,1f全黑
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Applied on every start, after the window has been created.
        lp.dimAmount = 0.92f;
        window.setAttributes(lp);
    }

    /**
     * 继续看小说
     * */
    public void redPacketContinueGoToBook(String checkSource) {
        // checkSource goes only into the join point. If no callback is set nothing happens, but
        // the join point is still analyzed.
        JoinPoint joinPoint = Factory.makeJP(redPacketJoinPoint,this, this,checkSource);
        try {
            if (callback != null){
                callback.onContinueReadBook();
                dismiss();
                EventTracker.onEvent(AppContext.globalContext, "SPECIAL_RED_PACKET_DIALOG_BOOK_CLICK");
            }
        } finally {
            JoinPointAnalyzer aspect = JoinPointAnalyzer.aspectOf();
            aspect.aroundJoinAspectAnalyze(joinPoint);
        }
    }

    public void setRedPacketCallback(RedPacketCallback callback) {
        this.callback = callback;
    }

    /**
     * isCommon also decides the value onContinueReadNews receives and which click events are
     * logged.
     */
    public void setRedPacketStatus(boolean isCommon, boolean showCoinReward) {
        this.isCommon = isCommon;
        this.showCoinReward = showCoinReward;
    }

    public void setSpecialStatus(boolean isSpecial){
        this.isSpecial = isSpecial;
    }

    public void setUnCommonExitDialog(boolean isUnCommon){
        isUnCommonExit = isUnCommon;
    }

    private void bindData() {
        // Nothing to show, so the dialog closes itself as soon as it is up: a dismiss during
        // onCreate does nothing.
        if (packetInfo == null) {
            getWindow().getDecorView().post(this::dismiss);
            return;
        }
        // May be null. Then no config image is loaded and the bundled icons stay in place.
        AppStaticConfigInfo info = AppStaticConfigManager.getInstance().getAppStaticConfig();
        RedPacketInfoModel.RemainInfo remainInfo = packetInfo.getRemainInfo();
        RedPacketInfoModel.DayInfo dayInfo = packetInfo.getDayInfo();
        RedPacketInfoModel.RedPacketLimit redPacketLimitInfo = packetInfo.getRedPacketLimitInfo();
        // With any part missing the views keep their layout defaults, and no exposure event is
        // logged.
        if (remainInfo == null || dayInfo == null || redPacketLimitInfo == null) {
            return;
        }
        // Per-hour values feed the default mode. The special and common modes show the remaining
        // values for the day.
        int moneyInHour = packetInfo.getRedPacketCount();//领取到的红包数量
        remainPacketsInHour = remainInfo.getRemainRedPacketInHour();
        int noAdMinuteInHour = packetInfo.getNoAdMinute();
        float moneyLimitInHour = packetInfo.getMoney();

        remainPacketsInDay = remainInfo.getRemainRedPacketInDay();
        float remainMoneyInDay = remainInfo.getRemainMoneyInDay();
        int remainNoAdTimeInDay = remainInfo.getRemainNoAdMinuteInDay();

        int noAdMinuteInDay = dayInfo.getNoAdMinuteInDay();
        float moneyLimitInDay = dayInfo.getMoneyInDay();

        int maxCountPerHour = redPacketLimitInfo.getRedPacketLimitInHour();
        // Mode priority is special, then common or uncommon-exit, then the default success mode,
        // which is split by the remaining counts.
        if (isSpecial){
            if (showCoinReward){
                coinCountView.setVisibility(View.VISIBLE);
                String coinNum = AppConfigManager.getInstance().getChapterPrizeCoinQuantity();
                coinCountView.setText("- 成功领取" + coinNum + "金币 -");
            }else {
                coinCountView.setVisibility(View.GONE);
            }
            headerView.setVisibility(View.VISIBLE);
            maxCountDescView.setVisibility(View.VISIBLE);
            maxCountDescView.setText(AppContext.globalContext.getResources().getString(R.string.red_packet_left_count, String.valueOf(remainPacketsInDay)));

            noAdDescView.setVisibility(View.GONE);
            todayAdPacketDescView.setVisibility(View.GONE);
            smallGotoBookImage.setVisibility(View.GONE);
            vipFreeAdView.setVisibility(View.GONE);
            continueGotoBookImage.setVisibility(View.VISIBLE);

            if (info != null) {
                AppStaticConfigInfo.LuckyPrizeInfo luckyPrizeInfo = info.getLuckyPrizeInfo();
                if (luckyPrizeInfo != null) {
                    String specialPrizeUrl = luckyPrizeInfo.getSpecialPrizeUrl();
                    if (!TextUtils.isEmpty(specialPrizeUrl)) {
                        // Glide.with rejects a destroyed Activity, so the load is skipped then.
                        // The bundled icon serves as both the placeholder and the error image.
                        if (activity != null && !activity.isDestroyed()){
                            Glide.with(activity).load(specialPrizeUrl).placeholder(R.mipmap.special_prize_goto_book_icon).error(R.mipmap.special_prize_goto_book_icon).into(continueGotoBookImage);
                        }
                    }
                }
            }

            // remainMoneyInDay is rounded to two places first. For example, 12.345f rounds to
            // 12.35 and shows as "12.35元现金".
            noAdTimeView.setText(remainNoAdTimeInDay + "分钟免广告");
            maxMoneyView.setText(roundMoney(remainMoneyInDay) + "元现金");
            countInHourView.setText(String.valueOf(remainPacketsInDay));
            EventTracker.onEvent(AppContext.globalContext, "SPECIAL_RED_PACKET_DIALOG_EXPOSURE");
        }else if (isCommon||isUnCommonExit) {
            if (isUnCommonExit){
                coinCountView.setVisibility(View.VISIBLE);
                coinCountView.setText(R.string.red_packet_dialog_umcommon_desc);
                EventTracker.onEvent(AppContext.globalContext, "RED_PACKET_UMCOMMON_EXPOSURE");
            } else if (showCoinReward) {
                coinCountView.setVisibility(View.VISIBLE);
                String coinNum = AppConfigManager.getInstance().getChapterPrizeCoinQuantity();
                coinCountView.setText("- 成功领取" + coinNum + "金币 -");
            } else {
                coinCountView.setVisibility(View.GONE);
            }
            maxCountDescView.setVisibility(View.VISIBLE);
            maxCountDescView.setText(AppContext.globalContext.getResources().getString(R.string.red_packet_max_count, String.valueOf(remainPacketsInDay)));

            headerView.setVisibility(View.VISIBLE);
            noAdDescView.setVisibility(View.GONE);
            todayAdPacketDescView.setVisibility(View.GONE);
            smallGotoBookImage.setVisibility(View.GONE);
            continueGotoBookImage.setVisibility(View.GONE);
            // The VIP ad-free link is shown only in this mode.
            vipFreeAdView.setVisibility(View.VISIBLE);

            noAdTimeView.setText(remainNoAdTimeInDay + "分钟免广告");
            maxMoneyView.setText(roundMoney(remainMoneyInDay) + "元现金");
            countInHourView.setText(String.valueOf(remainPacketsInDay));

            // Cleared after use, so a later bind on this instance drops the coin line unless
            // setRedPacketStatus is called again.
            showCoinReward = false;
            /**普通红包弹窗*/
            EventTracker.onEvent(AppContext.globalContext, "COMMON_RED_PACKET_DIALOG_EXPOSURE");
        } else {
            // The three branches below cover every case: hour above 0; hour at most 0 with day
            // above 0; day at most 0. A case like hour 3 and day 0 takes this first branch.
            if (remainPacketsInHour > 0) {
                headerView.setVisibility(View.VISIBLE);
                maxCountDescView.setVisibility(View.GONE);
                noAdDescView.setVisibility(View.GONE);
                todayAdPacketDescView.setVisibility(View.GONE);
                // The small book image is shown here while the main button leads back to news; the
                // two give separate callbacks.
                smallGotoBookImage.setVisibility(View.VISIBLE);
                continueGotoBookImage.setVisibility(View.GONE);
                vipFreeAdView.setVisibility(View.GONE);

                if (info != null) {
                    AppStaticConfigInfo.LuckyPrizeInfo luckyPrizeInfo = info.getLuckyPrizeInfo();
                    if (luckyPrizeInfo != null) {
                        String commonPrizeUrl = luckyPrizeInfo.getCommonPrizeUrl();
                        if (!TextUtils.isEmpty(commonPrizeUrl)) {
                            if (activity != null && !activity.isDestroyed()){
                                Glide.with(activity).load(commonPrizeUrl).placeholder(R.mipmap.common_prize_goto_book_icon).error(R.mipmap.common_prize_goto_book_icon).into(smallGotoBookImage);
                            }
                        }
                    }
                }

                actionButton.setText("继续领红包  >>");
                coinCountView.setText("成功领取" + moneyInHour + "个红包!");
                noAdTimeView.setText(noAdMinuteInHour + "分钟免广告");
                maxMoneyView.setText(roundMoney(moneyLimitInHour) + "元现金");
                countInHourView.setText(String.valueOf(moneyInHour));
                /**阅读幸运红包弹窗*/
                EventTracker.onEvent(AppContext.globalContext, "SUCCESS_TAKE_RED_PACKET_DIALOG_EXPOSURE");
            } else if (remainPacketsInHour <= 0 && remainPacketsInDay > 0) {
                // The hourly quota is used up while the day still has packets. The description
                // names the hourly limit, for example 5 in red_packet_no_ad_desc.
                headerView.setVisibility(View.VISIBLE);
                maxCountDescView.setVisibility(View.GONE);
                noAdDescView.setVisibility(View.VISIBLE);
                countInHourView.setVisibility(View.VISIBLE);
                smallGotoBookImage.setVisibility(View.GONE);
                continueGotoBookImage.setVisibility(View.GONE);
                todayAdPacketDescView.setVisibility(View.GONE);
                vipFreeAdView.setVisibility(View.GONE);

                noAdDescView.setText(AppContext.globalContext.getResources().getString(R.string.red_packet_no_ad_desc, String.valueOf(maxCountPerHour)));

                actionButton.setText("去看小说  >>");
                coinCountView.setText("成功领取" + moneyInHour + "个红包!");
                countInHourView.setText(String.valueOf(moneyInHour));
                noAdTimeView.setText(noAdMinuteInHour + "分钟免广告");
                maxMoneyView.setText(roundMoney(moneyLimitInHour) + "元现金");

                /**阅读幸运红包弹窗*/
                EventTracker.onEvent(AppContext.globalContext, "SUCCESS_TAKE_RED_PACKET_DIALOG_EXPOSURE");
                /**当前小时可领取的红包已领完*/
                EventTracker.onEvent(AppContext.globalContext, "SUCCESS_TAKE_RED_PACKET_IN_HOUR_EXPOSURE");
            } else if (remainPacketsInDay <= 0) {
                // The day's quota is used up. Both closing texts are shown, and the day summary
                // uses the rounded daily money limit.
                maxCountDescView.setVisibility(View.GONE);
                noAdDescView.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.VISIBLE);
                countInHourView.setVisibility(View.VISIBLE);
                smallGotoBookImage.setVisibility(View.GONE);
                continueGotoBookImage.setVisibility(View.GONE);
                todayAdPacketDescView.setVisibility(View.VISIBLE);
                vipFreeAdView.setVisibility(View.GONE);

                actionButton.setText("去看小说  >>");
                coinCountView.setText("成功领取" + moneyInHour + "个红包!");
                noAdTimeView.setText(noAdMinuteInHour + "分钟免广告");
                maxMoneyView.setText(roundMoney(moneyLimitInHour) + "元现金");
                noAdDescView.setText(AppContext.globalContext.getResources().getString(R.string.all_red_packet_completed_desc));
                countInHourView.setText(String.valueOf(moneyInHour));
                todayAdPacketDescView.setText(AppContext.globalContext.getResources().getString(R.string.red_packet_today_completed_desc, String.valueOf(noAdMinuteInDay), String.valueOf(roundMoney(moneyLimitInDay))));

                /**阅读幸运红包弹窗*/
                EventTracker.onEvent(AppContext.globalContext, "SUCCESS_TAKE_RED_PACKET_DIALOG_EXPOSURE");
                /**当天可领取的红包已领完*/
                EventTracker.onEvent(AppContext.globalContext, "SUCCESS_TAKE_RED_PACKET_IN_DAY_EXPOSURE");
            }
        }
    }

    private float roundMoney(float source) {
        // new BigDecimal(float) takes the exact binary value, so 1.005f, which is a little under
        // 1.005, rounds down to 1.0. The float result then prints without trailing zeros, for
        // example 2.5 rather than 2.50.
        BigDecimal bigDecimal = new BigDecimal(source);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Implemented by the caller and set through setRedPacketCallback. Every call site in this
     * dialog checks it for null first.
     */
    public interface RedPacketCallback {
        void onContinueReadNews(boolean isCommon);

        void onContinueReadBook();

        void onFreeAdAction();
    }


    /**
     * 埋点
     * */
    private static JoinPoint.StaticPart redPacketJoinPoint;

    /**
     * Builds the static join point record used by redPacketContinueGoToBook; it names that method,
     * its String parameter and its void return.
     */
    private static void initJoinPoints(){
        Factory factory = new Factory("RedPacketDialog.java",RedPacketDialog.class);
        redPacketJoinPoint = factory.makeSJP("method-execution",factory.makeMethodSig("1","redPacketContinueGoToBook","com.welvodor.breader.commonlib.advertisement.ui.RedPacketDialog","java.lang.String","checkSource","","void"),378);
    }

    static {
        // Runs when the class loads, so redPacketJoinPoint is set before any instance can call
        // redPacketContinueGoToBook.
        initJoinPoints();
    }
}
