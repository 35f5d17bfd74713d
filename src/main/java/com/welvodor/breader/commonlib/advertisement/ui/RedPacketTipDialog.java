/*
 * Shows a tip dialog that explains how red packets are earned. The constructor stores the packet
 * data, and onCreate inflates the layout and calls initView to fill in the title, subtitle and
 * description. The text comes from the static app config when present and from string resources
 * otherwise. Exposure is logged on creation, and a click event on every dismiss.
 */
package com.welvodor.breader.commonlib.advertisement.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrevia.common.AppContext;
import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;
import com.welvodor.breader.commonlib.model.RedPacketInfoModel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.MessageFormat;

public class RedPacketTipDialog extends CustomDialog {

    private TextView titleView;
    private TextView subtitleView;
    private TextView descView;
    private RedPacketInfoModel packetInfo;
    private AppStaticConfigInfo.MessageResInfo messageRes;

    /**
     * If the Activity is finishing or destroyed, packetInfo stays null. initView then wires only
     * the button and leaves the texts at their layout defaults; unlike RedPacketDialog, it does
     * not close itself.
     */
    public RedPacketTipDialog(Context context, RedPacketInfoModel info) {
        super(context);
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        packetInfo = info;
    }

    private void initView() {
        // Logged before any null check, so it fires every time the dialog is created, even with no
        // data.
        EventTracker.onEvent(AppContext.globalContext, "RED_PACKET_TIP_DIALOG_EXPOSURE");
        findViewById(R.id.red_packet_tip_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        titleView = (TextView) findViewById(R.id.red_packet_tip_title_1);
        subtitleView = (TextView) findViewById(R.id.red_packet_tip_title_2);
        descView = (TextView) findViewById(R.id.red_packet_tip_desc);

        // Each missing piece below ends the fill early, and views not yet set keep their layout
        // text.
        if (packetInfo == null) {
            return;
        }

        RedPacketInfoModel.RedPacketRate rateInfo = packetInfo.getRateInfo();

        AppStaticConfigInfo info = AppStaticConfigManager.getInstance().getAppStaticConfig();

        if (rateInfo == null) {
            return;
        }

        int minRedPacket = rateInfo.getRedPacketMin();
        // Without config or messageRes, neither the subtitle nor the title is set; the resource
        // fallbacks apply only when messageRes exists but a string is empty.
        if (info != null) {
            messageRes = info.getMessageRes();
            if (messageRes != null) {
                String unopenSubtitle = messageRes.getRedPacketUnOpenSubtitle();
                if (!TextUtils.isEmpty(unopenSubtitle)) {
                    subtitleView.setText(unopenSubtitle);
                } else {
                    subtitleView.setText(AppContext.globalContext.getResources().getString(R.string.red_packet_tip_desc_02));
                }
            }
        }
        if (messageRes != null) {
            String unopenTitle = messageRes.getRedPacketUnOpenTitle();
            if (!TextUtils.isEmpty(unopenTitle)) {
                // The config title is a MessageFormat pattern whose {0} receives the minimum
                // count. For example, "Open {0} packets" with 3 gives "Open 3 packets". Single
                // quotes in the pattern are treated as quoting.
                String result = MessageFormat.format(unopenTitle, String.valueOf(minRedPacket));
                titleView.setText(result);
            } else {
                titleView.setText(AppContext.globalContext.getResources().getString(R.string.red_packet_tip_desc_01, String.valueOf(minRedPacket)));
            }
        }

        RedPacketInfoModel.RedPacketLimit redPacketLimitInfo = packetInfo.getRedPacketLimitInfo();
        if (redPacketLimitInfo == null) {
            return;
        }
        float moneyLimit = redPacketLimitInfo.getMoneyLimitInHour();
        int minCount = redPacketLimitInfo.getRedPacketLimitInHour();

        // The money limit is printed unrounded through String.valueOf, so 5f shows as "5.0".
        descView.setText(AppContext.globalContext.getResources().getString(R.string.red_packet_tip_desc_03, String.valueOf(minCount), String.valueOf(moneyLimit)));
    }


    @Override
    public void dismiss() {
        super.dismiss();
        EventTracker.onEvent(AppContext.globalContext, "RED_PACKET_TIP_DIALOG_CLICK");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_packet_tip_layout);
        initView();
        setCanceledOnTouchOutside(false); //外部点击取消
        // Neither the back key nor an outside touch closes it, so the button is the only way out.
        setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //设置窗口背景变暗程度 0f完全透明,1f全黑
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims less than RedPacketDialog, which uses 0.92.
        lp.dimAmount = 0.8f;
        window.setAttributes(lp);
    }
}
