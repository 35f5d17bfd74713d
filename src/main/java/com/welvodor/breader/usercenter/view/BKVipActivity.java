/*
 * Shows the VIP membership purchase screen: the user's avatar and name, a membership status
 * header, a three-column grid of charge packages and a payment-method picker. loadChargeInfo fills
 * the shared chargeInfo field, picks the default package into selectedPosition, then refreshes the
 * grid and the header; the grid adapter reads both fields, and taps on grid cells change
 * selectedPosition. The charge button checks login, then sends the selected package's goodsId to
 * BKPayHelper for the chosen paymentType. Results come back through VipPayResultCallback, which on
 * success reloads the charge info and sets RESULT_OK.
 */
package com.welvodor.breader.usercenter.view;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrevia.common.AppContext;
import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.welvodor.breader.commonlib.advert.MessageStaticConfigManager;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.external.BKBaseFragmentActivity;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.helper.BKPayHelper;
import com.welvodor.breader.commonlib.helper.StoreCheckLoginHelper;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;
import com.welvodor.breader.commonlib.model.ChargeInfoMonthlyModel;
import com.welvodor.breader.commonlib.model.UserInfo;
import com.welvodor.breader.commonlib.request.VipChargeInfoLoader;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.utils.DateUtils;
import com.welvodor.breader.commonlib.utils.GlideUtils;
import com.welvodor.breader.commonlib.utils.ThreeServiceUtil;
import com.welvodor.breader.usercenter.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/usercenter/vip")
@NBSInstrumented
public class BKVipActivity extends BKBaseFragmentActivity {

    /**
     * Codes stored in paymentType; startPay dispatches on exactly these three values.
     */
    public static final int PAYMENT_TYPE_WECHAT = 0;
    public static final int PAYMENT_TYPE_ALIPAY = 1;
    public static final int PAYMENT_TYPE_QQPAY = 2;

    public NBSTraceUnit _nbs_trace;

    /**
     * Starts as WECHAT, and initView calls refreshPaymentSelection, so the WeChat check shows as
     * selected before any tap.
     */
    private int paymentType = PAYMENT_TYPE_WECHAT;

    private View wechatLayout;
    private View alipayLayout;
    private View qqLayout;
    private ImageView wechatCheck;
    private ImageView alipayCheck;
    private ImageView qqCheck;

    private RecyclerView recyclerView;
    /**
     * Created in initView before loadChargeInfo runs, so the load callback can always call
     * notifyDataSetChanged on it.
     */
    private RecyclerView.Adapter adapter;
    /**
     * One instance is reused for every payment request; its handlers reach this activity through
     * getOuterClass and stop when that returns null.
     */
    private VipPayResultCallback payResultCallback;

    private LayoutInflater layoutInflater;

    /**
     * Null until the first successful load; while null, getItemCount returns 0 and startPay does
     * nothing.
     */
    private ChargeInfoMonthlyModel chargeInfo;
    /**
     * Index into chargeInfo.chargeInfoList of the package to buy; set from the isDefault flag on
     * load and by taps on grid cells.
     */
    private int selectedPosition = 0;

    private ImageView avatarView;
    private TextView nameView;
    private TextView vipStatusView;
    private ImageView statusBgView;

    private TextView vipDescView;

    /**
     * Shared by the back, service, charge and three payment-row views, branching on view id; every
     * branch falls through to the same exit and tracking calls.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            if (id == R.id.actionbar_back) {
                BKVipActivity.this.finish();
            } else if (id == R.id.vip_feedback_btn) {
                EventTracker.onEvent(AppContext.globalContext, "VIP_SERVICE_CLICK");
                openServiceChat();
            } else if (id == R.id.ll_pay_wechat) {
                paymentType = PAYMENT_TYPE_WECHAT;
                // Only the check icons change here; the chosen type is read when the charge button
                // is pressed.
                refreshPaymentSelection();
            } else if (id == R.id.ll_pay_alipay) {
                paymentType = PAYMENT_TYPE_ALIPAY;
                refreshPaymentSelection();
            } else if (id == R.id.ll_pay_qq) {
                paymentType = PAYMENT_TYPE_QQPAY;
                refreshPaymentSelection();
            } else if (id == R.id.vip_charge_btn) {
                EventTracker.onEvent(AppContext.globalContext, "VIP_PAY_BTN_CLICK");
                // Payment only starts when this login check passes; otherwise the tap ends after
                // the event is tracked.
                if (StoreCheckLoginHelper.getInstance().checkUserLoginCharge()) {
                    // Passes the field's current value; startPay's parameter of the same name
                    // shadows the field.
                    startPay(paymentType);
                }
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    protected int getLayoutId() {
        // The day theme is applied as a side effect of supplying the layout id.
        setTheme(R.style.BKBookViewTHeme_Day);
        return R.layout.activity_vip_activity_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        findViewById(R.id.actionbar_back).setOnClickListener(clickListener);
        findViewById(R.id.vip_feedback_btn).setOnClickListener(clickListener);
        findViewById(R.id.vip_charge_btn).setOnClickListener(clickListener);
        wechatLayout = findViewById(R.id.ll_pay_wechat);
        alipayLayout = findViewById(R.id.ll_pay_alipay);
        qqLayout = findViewById(R.id.ll_pay_qq);
        String packageType = AppConfig.getPackagingType();
        // The QQ row is hidden for any non-null packaging type other than "bikan"; a null
        // packaging type keeps it visible.
        if (packageType != null && !packageType.equals("bikan")) {
            qqLayout.setVisibility(View.GONE);
        }
        wechatCheck = (ImageView) findViewById(R.id.iv_check_wechat);
        alipayCheck = (ImageView) findViewById(R.id.iv_check_alipay);
        qqCheck = (ImageView) findViewById(R.id.iv_check_qq);

        wechatLayout.setOnClickListener(clickListener);
        alipayLayout.setOnClickListener(clickListener);
        qqLayout.setOnClickListener(clickListener);

        vipDescView = (TextView) findViewById(R.id.tv_vip_desc);

        avatarView = (ImageView) findViewById(R.id.iv_user_avater);
        nameView = (TextView) findViewById(R.id.tv_user_name);
        vipStatusView = (TextView) findViewById(R.id.tv_vip_status);
        statusBgView = (ImageView) findViewById(R.id.iv_status_bg);

        layoutInflater = getLayoutInflater();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Three packages per row.
        GridLayoutManager gridlayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridlayoutManager);
        adapter = new PaymentItemAdapter();
        recyclerView.setAdapter(adapter);
        payResultCallback = new VipPayResultCallback(this);

        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            GlideUtils.displayCircleAvater(this, userInfo.getAvatarUrl(), avatarView);
            // Removes every carriage return and newline from the nickname so the name stays on one
            // line.
            nameView.setText(userInfo.getNickname().replaceAll("\r|\n", ""));
        }

        // Runs after the adapter and pay callback exist, because the load callback uses the
        // adapter; results arrive through its DataCallback.
        loadChargeInfo();
        refreshPaymentSelection();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(BKVipActivity.class.getName());

        disableTransparentStatusBar();
        super.onCreate(savedInstanceState);

        // Colours the status bar with the header colour, uses light status-bar text and keeps
        // content out from under the bar through fitsSystemWindows.
        ImmersionBar.with(this)
                .statusBarColor(R.color.vip_activity_header_bg_color)
                .statusBarAlpha(0f)
                .statusBarDarkFont(false, 0.2f)
                .keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                .fitsSystemWindows(true)
                .init();

        EventTracker.onEvent(AppContext.globalContext, "PAGE_USER_VIP");
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Reloading the charge info redraws the status header with the new membership; RESULT_OK lets
     * the calling screen see that a charge happened.
     */
    private void onChargeSuccess() {
        loadChargeInfo();
        setResult(Activity.RESULT_OK);
        CommonUtils.showToast("会员充值成功", false);
    }

    /**
     * Only the VIP branch changes the header's image, badge, colours and text; for a non-VIP user
     * they keep their layout values. Both paths end in refreshVipDesc.
     */
    private void refreshVipStatus() {
        if (chargeInfo == null) {
            return;
        }
        if (chargeInfo.isVip()) {   //用户是vip
            statusBgView.setImageResource(R.mipmap.ic_vip_bg);
            Drawable drawable = this.getResources().getDrawable(R.mipmap.ic_vip);
            // setCompoundDrawables draws a drawable at its own bounds, so the badge is sized here
            // to 34 by 15 dp before it is placed to the right of the name.
            drawable.setBounds(0, 0, CommonUtils.dipToPixel(34.0F), CommonUtils.dipToPixel(15.0F));
            nameView.setCompoundDrawables(null, null, drawable, null);

            int textColor = this.getResources().getColor(R.color.vip_activity_text_color);
            nameView.setTextColor(textColor);
            vipStatusView.setTextColor(textColor);

            // expire is compared with System.currentTimeMillis, so it holds epoch milliseconds;
            // zero or a negative value shows the fixed "membership active" text instead of a date.
            if (chargeInfo.getExpire() > 0) {
                long expire = chargeInfo.getExpire();
                // 86400000 ms is 24 hours. Example: expiry 30 hours ahead uses vip_status_desc2; 5
                // hours ahead uses vip_status_desc1; an expiry already past gives a negative
                // difference and also uses vip_status_desc1.
                if ((expire - System.currentTimeMillis()) > 86400000L) {   //距过期时间超过24小时
                    vipStatusView.setText(Html.fromHtml(getString(R.string.vip_status_desc2, DateUtils.getVipTime(expire))));
                } else {    //距过期时间不到24小时
                    vipStatusView.setText(Html.fromHtml(getString(R.string.vip_status_desc1, DateUtils.getVipTime(expire))));
                }
            } else {
                vipStatusView.setText("会员权益尊享中");
            }
        }
        refreshVipDesc();
    }

    /**
     * paymentType only ever holds one of the three constants, so exactly one check icon is
     * selected.
     */
    private void refreshPaymentSelection() {
        wechatCheck.setSelected(paymentType == PAYMENT_TYPE_WECHAT);
        alipayCheck.setSelected(paymentType == PAYMENT_TYPE_ALIPAY);
        qqCheck.setSelected(paymentType == PAYMENT_TYPE_QQPAY);
    }

    /**
     * Chooses oneVipDesc when the stored hasVipExperience flag is 1, otherwise noOneVipDesc.
     * Either falls back to its string resource when the VIP config or its text is empty. Nothing
     * changes if the message config is null.
     */
    private void refreshVipDesc() {
        AppStaticConfigInfo messageAppStaticConfigInfo = MessageStaticConfigManager.getInstance().getMessageAppStaticConfigInfo();
        if (messageAppStaticConfigInfo == null) {
            return;
        }
        AppStaticConfigInfo.VipConfig vipConfig = messageAppStaticConfigInfo.getVipConfig();
        if (AppConfig.getHasVipExperience() == 1) {
            if (vipConfig != null && !TextUtils.isEmpty(vipConfig.getOneVipDesc())) {
                vipDescView.setText(Html.fromHtml(vipConfig.getOneVipDesc()));
            } else {
                vipDescView.setText(R.string.vip_desc);
            }
        } else {
            if (vipConfig != null && !TextUtils.isEmpty(vipConfig.getNoOneVipDesc())) {
                vipDescView.setText(Html.fromHtml(vipConfig.getNoOneVipDesc()));
            } else {
                vipDescView.setText(R.string.vip_desc1);
            }
        }
    }

    /**
     * Opens the service chat page in the main browser after ThreeServiceUtil.getRealUrl converts
     * the configured URL; it does nothing when the config, the service info or the URL is missing.
     */
    private void openServiceChat() {
        AppStaticConfigInfo appStaticConfig = AppStaticConfigManager.getInstance().getAppStaticConfig();
        if (appStaticConfig != null) {
            AppStaticConfigInfo.ThreeServiceInfo threeServiceInfo = appStaticConfig.getThreeServiceInfo();
            if (threeServiceInfo != null) {
                String chatUrl = threeServiceInfo.getChatUrl();
                if (!TextUtils.isEmpty(chatUrl)) {
                    Navigator.startMainBrowser(ThreeServiceUtil.getRealUrl(chatUrl), "");
                }
            }
        }
    }

    private void loadChargeInfo() {
        new VipChargeInfoLoader(this,
                true, new DataCallback() {
            @Override
            public void success(Object data) {
                chargeInfo = (ChargeInfoMonthlyModel) data;
                if (chargeInfo == null) {
                    return;
                }
                // The first item with isDefault == 1 wins. Example: flags [0, 1, 1] select
                // position 1. If no item is flagged, selectedPosition keeps its previous value: 0
                // on the first load, or the last tapped cell on a reload.
                for (int i = 0; i < chargeInfo.chargeInfoList.size(); i++) {
                    if (chargeInfo.chargeInfoList.get(i).isDefault == 1) {
                        selectedPosition = i;
                        break;
                    }
                }
                // Rebinds the grid with the new list and selection before the header and
                // description are refreshed.
                adapter.notifyDataSetChanged();
                refreshVipStatus();
                AppConfig.setHasVipExperience(chargeInfo.hasVipExperience);
            }

            @Override
            public void fail(String error) {
                // The error text is shown as a toast, and chargeInfo keeps whatever it held
                // before.
                CommonUtils.showToast(error, false);
            }
        });
    }

    private void startPay(int paymentType) {
        if (chargeInfo == null) {
            return;
        }
        // selectedPosition indexes the list from the latest load.
        String goodsId = chargeInfo.chargeInfoList.get(selectedPosition).goodsId;//商品id

        if (paymentType == PAYMENT_TYPE_WECHAT) {   //微信
            BKPayHelper.wechatPayReuqest(this, goodsId, true, payResultCallback);
        } else if (paymentType == PAYMENT_TYPE_ALIPAY) { //支付宝
            BKPayHelper.aliPayRequest(this, goodsId, true, payResultCallback);
        } else if (paymentType == PAYMENT_TYPE_QQPAY) {
            BKPayHelper.qqPayRequest(this, goodsId, true, payResultCallback);
        }
    }

    /**
     * Static nested class, so it holds no implicit reference to the activity and reaches it only
     * through the base class's getOuterClass.
     */
    private static class VipPayResultCallback extends BKPayHelper.BKPayResultCallback<BKVipActivity> {
        public VipPayResultCallback(BKVipActivity outer) {
            super(outer);
        }

        @Override
        public void launchFailed() {
            // Only a launch failure is tracked as an event; both launch and payment failures open
            // ChargeHelpDialog for the activity.
            EventTracker.onEvent(AppContext.globalContext, "VIP_PAY_FAIL");
            BKVipActivity bkVipActivity = getOuterClass();
            if (bkVipActivity == null) {
                return;
            }
            new ChargeHelpDialog(bkVipActivity);
        }

        @Override
        public void payFailed() {
            BKVipActivity bkVipActivity = getOuterClass();
            if (bkVipActivity == null) {
                return;
            }
            new ChargeHelpDialog(bkVipActivity);
        }

        @Override
        public void paySuccess() {
            BKVipActivity bkVipActivity = getOuterClass();
            if (bkVipActivity == null) {
                return;
            }
            EventTracker.onEvent(AppContext.globalContext, "VIP_PAY_SUCCESS");
            // Tracked before the null check has any effect on later steps; onChargeSuccess reloads
            // the package data and reports RESULT_OK.
            bkVipActivity.onChargeSuccess();
        }
    }

    /**
     * Caches the view lookups for one package cell so binding does not repeat findViewById.
     */
    private static class PaymentItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView pic;
        public TextView originalPrice;
        public TextView discountPrice;
        public TextView desc;

        public PaymentItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.vip_payment_item_title);
            pic = (ImageView) itemView.findViewById(R.id.vip_payment_item_pic);
            originalPrice = (TextView) itemView.findViewById(R.id.vip_payment_original_price);
            discountPrice = (TextView) itemView.findViewById(R.id.vip_payment_discount_price);
            desc = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }

    /**
     * Inner, non-static class, so it reads the activity's chargeInfo, selectedPosition and
     * layoutInflater directly.
     */
    private class PaymentItemAdapter extends RecyclerView.Adapter<PaymentItemViewHolder> {

        @Override
        @NonNull
        public PaymentItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = layoutInflater.inflate(R.layout.item_vip_pay_layout, parent, false);
            PaymentItemViewHolder viewHolder = new PaymentItemViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final PaymentItemViewHolder holder, int position) {
            // Only reached when getItemCount is above zero, which requires chargeInfo to be
            // non-null.
            ChargeInfoMonthlyModel.ChargeInfoItem info = chargeInfo.chargeInfoList.get(position);

            // Marks only the cell at selectedPosition as selected.
            holder.itemView.setSelected(position == selectedPosition);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The position is read when the tap happens instead of using the bound
                    // position, because the item may have moved since binding. It is NO_POSITION
                    // (-1) while an update is pending; the tap is then ignored, but the tracking
                    // calls still close.
                    int position = holder.getAdapterPosition();
                    if (position < 0) {
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Notifying the old and the new positions rebinds both cells, so the old one
                    // loses its selected state and the new one gains it. Example: selection 0, tap
                    // on cell 2, and cells 0 and 2 rebind.
                    adapter.notifyItemChanged(selectedPosition);
                    selectedPosition = position;
                    adapter.notifyItemChanged(selectedPosition);
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            holder.title.setText(info.title);
            // The literal text "null" is treated like an empty value. INVISIBLE keeps the price's
            // space so cells stay aligned.
            if ("null".equals(info.oldCoin) || TextUtils.isEmpty(info.oldCoin)) {
                holder.originalPrice.setVisibility(View.INVISIBLE);
            } else {
                // setFlags replaces the paint's flags with the strike-through flag, so the old
                // price is drawn crossed out.
                holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.originalPrice.setText(" \uffe5" + info.oldCoin + " ");
            }
            holder.discountPrice.setText("\uffe5" + info.money);
            holder.desc.setText(info.subtitle);

            // A cell without an image URL collapses its image view; dontAnimate shows the loaded
            // image without a fade.
            if (!TextUtils.isEmpty(info.pic)) {
                holder.pic.setVisibility(View.VISIBLE);
                Glide.with(BKVipActivity.this).load(info.pic).dontAnimate()
                        .into(holder.pic);
            } else {
                holder.pic.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            if (chargeInfo == null) {
                return 0;
            }
            return chargeInfo.chargeInfoList.size();
        }

    }

    /**
     * These lifecycle overrides only wrap the base implementations with tracing calls; each one
     * still calls super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, BKVipActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(BKVipActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(BKVipActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(BKVipActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(BKVipActivity.class.getName());
        super.onStop();
    }
}
