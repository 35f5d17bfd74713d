/*
 * Shows a tip dialog with two titles and a description built from a RedPacketInfoModel's rate and
 * limit info. Title texts can come from the app's static config, with local string resources used
 * when the config has none. Each early return in initView leaves the remaining views with their
 * layout text. Its one button only dismisses, and the overridden dismiss logs a click event on
 * every close. If the context is null or a finishing activity, the info stays null and nothing is
 * bound.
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
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;
import com.welvodor.breader.commonlib.model.RedPacketInfoModel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.MessageFormat;

public class AdListUnbackTipDialog extends CustomDialog {

    private RedPacketInfoModel redPacketInfo;
    private TextView title1View;
    private TextView title2View;
    private TextView descView;
    private AppStaticConfigInfo.MessageResInfo messageResInfo;

    public AdListUnbackTipDialog(Context context, RedPacketInfoModel redPacketInfo){
        super(context);

        if(context == null){
            return;
        }

        if(context instanceof Activity){
            Activity activity = (Activity)context;
            if(activity.isFinishing() || activity.isDestroyed()){
                return;
            }
        }

        this.redPacketInfo = redPacketInfo;
    }

    private void initView(){
        EventTracker.onEvent(AppContext.globalContext,"RED_PACKET_TIP_DIALOG_EXPOSURE");
        // The button listener is attached before any data check, so the dialog can always be
        // closed.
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
        title1View = (TextView) findViewById(R.id.red_packet_tip_title_1);
        title2View = (TextView) findViewById(R.id.red_packet_tip_title_2);
        descView = (TextView) findViewById(R.id.red_packet_tip_desc);

        if(redPacketInfo == null){
            return;
        }

        RedPacketInfoModel.RedPacketRate redPacketRateInfo = redPacketInfo.getRateInfo();
        AppStaticConfigInfo appStaticConfigInfo = AppStaticConfigManager.getInstance().getAppStaticConfig();
        if(redPacketRateInfo == null){
            return;
        }

        int time = redPacketRateInfo.getRedPacketMin();
        int redPacketPerMin = redPacketRateInfo.getNoAdMinute();
        int redPacketCount = redPacketRateInfo.getRedPacketCount();
        // Integer division: noAdMinute 30 with count 6 gives 5. When the count is 0 the value is
        // forced to 1, which avoids a division by zero.
        if(redPacketCount != 0){
            redPacketPerMin = redPacketPerMin / redPacketCount;
        }else{
            redPacketPerMin = 1;
        }
        // 获取文案
        if(appStaticConfigInfo!=null){
            messageResInfo = appStaticConfigInfo.getMessageRes();
            if(messageResInfo!=null){
                String ad_list_unback_sub_title = messageResInfo.getAdListUnBackSubTitle();
                if(!TextUtils.isEmpty(ad_list_unback_sub_title)){
                    title2View.setText(ad_list_unback_sub_title);
                }else{
                    title2View.setText(AppContext.globalContext.getResources().getString(R.string.red_packet_tip_desc_02));
                }
            }

        }

        // Without config messageResInfo is still null here, and the local title is used.
        String ad_list_unback_title = messageResInfo != null ? messageResInfo.getAdListUnBackTitle() : null;
        if(!TextUtils.isEmpty(ad_list_unback_title)){
            // MessageFormat replaces {0} in the configured title with time times redPacketPerMin;
            // for example, time 3 and 5 gives "15". Apostrophes in that title act as MessageFormat
            // quote characters.
            String form_msg = MessageFormat.format(ad_list_unback_title,String.valueOf(time * redPacketPerMin));
            title1View.setText(form_msg);
        }else{
            // The local fallback shows only time, not the product used for the configured title.
            title1View.setText(AppContext.globalContext.getResources().getString(R.string.adlist_unback_tip_desc_01, String.valueOf(time)));
        }




        // Without limit info, the description keeps its layout text, but both titles have already
        // been set.
        RedPacketInfoModel.RedPacketLimit redPacketLimitInfo = redPacketInfo.getRedPacketLimitInfo();
        if(redPacketLimitInfo == null){
            return;
        }
     /**
         * 1小时可领取最多金额
         */
        float moneyLimitInHour = redPacketLimitInfo.getMoneyLimitInHour();

        /**
         * 在界面显示：1小时内最多可领取X次红包，共X书币。
         */
        int redPacketLimitInHour = redPacketLimitInfo.getRedPacketLimitInHour();


        // The per-hour packet limit is shown as an int, and the money limit as a float, such as
        // "5.0".
        descView.setText(AppContext.globalContext.getResources()
                .getString(R.string.red_packet_tip_desc_03, String.valueOf(redPacketLimitInHour), String.valueOf(moneyLimitInHour)));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adlist_unback_tip_layout);
        initView();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The dim amount is set in onStart, once the window exists, to 0.8 behind the dialog.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.8f;
        window.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        // The click event is logged on every dismiss, including the button tap and any dismiss
        // from outside.
        super.dismiss();
        EventTracker.onEvent(AppContext.globalContext,"RED_PACKET_TIP_DIALOG_CLICK");

    }
}
