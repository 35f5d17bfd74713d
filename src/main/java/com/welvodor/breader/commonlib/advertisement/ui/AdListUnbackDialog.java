/*
 * Shows a red-packet tip dialog whose description states the no-ad minutes from the rate info. A
 * VIP-experience flag decides whether it shows a single take button or a bottom row with continue
 * and free-ad buttons. Each button passes the choice to an UnbackDialogListener and then calls
 * dismiss. The overridden dismiss logs a click event, so every close logs it. If the context is
 * null or a finishing activity, the info and listener stay null, and the buttons only close the
 * dialog.
 */
package com.welvodor.breader.commonlib.advertisement.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.AppContext;
import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.theme.NightModeHelper;
import com.welvodor.breader.commonlib.model.RedPacketInfoModel;
import com.welvodor.breader.commonlib.utils.AnimationUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class AdListUnbackDialog extends CustomDialog implements View.OnClickListener {

    private UnbackDialogListener listener;
    private RedPacketInfoModel redPacketInfo;
    private TextView descView;
    private LinearLayout bottomLayout;
    private TextView takeButton;
    private TextView continueButton;
    private TextView freeAdButton;

    private View nightView;

    public AdListUnbackDialog(Context context, RedPacketInfoModel redPacketInfo, UnbackDialogListener callback){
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
        listener = callback;
    }


    private void initView(){
        EventTracker.onEvent(AppContext.globalContext,"RED_PACKET_TIP_DIALOG_EXPOSURE_V2");

        nightView = findViewById(R.id.view_night);
        // The overlay view is shown in night mode and hidden otherwise.
        if(NightModeHelper.isNight()){
            nightView.setVisibility(View.VISIBLE);
        } else {
            nightView.setVisibility(View.GONE);
        }

        takeButton = (TextView) findViewById(R.id.tv_btn);
        continueButton = (TextView) findViewById(R.id.tv_btn_continue);
        freeAdButton = (TextView) findViewById(R.id.tv_btn_free_ad);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_btn_bottom);
        // The listeners are attached before the data checks below, so the buttons work even when
        // no info or rate is available.
        takeButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        freeAdButton.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        descView = (TextView) findViewById(R.id.tv_desc);

        // With no info or rate, the description text and button visibility keep their layout
        // defaults.
        if(redPacketInfo == null){
            return;
        }

        RedPacketInfoModel.RedPacketRate redPacketRateInfo = redPacketInfo.getRateInfo();
        if(redPacketRateInfo == null){
            return;
        }

        final int time = redPacketRateInfo.getRedPacketMin();

        // The minute count is joined with a fixed suffix and passed as the format argument.
        // Html.fromHtml then renders any markup in the string resource; for example, 30 minutes
        // gives "30" followed by the suffix.
        descView.setText(Html.fromHtml(AppContext.globalContext.getResources().getString(R.string.ad_list_unback_desc, time + "分钟免广告")));

        // Only a value of exactly 1 shows the bottom row and hides the take button. Any other
        // value shows the take button with a scale animation and hides the row.
        if(AppConfig.getHasVipExperience() == 1){
            bottomLayout.setVisibility(View.VISIBLE);
            takeButton.setVisibility(View.GONE);
            EventTracker.onEvent(AppContext.globalContext,"ADLIST_UNBACK_DIALOG_ONE_MONEY_EXPOSURE");
        } else{
            takeButton.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            AnimationUtil.showScaleAnim(takeButton);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_adlist_unback_layout);
        initView();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        // The click event is logged after every dismiss, whichever button caused it, and also when
        // other code dismisses the dialog.
        super.dismiss();

        EventTracker.onEvent(AppContext.globalContext,"RED_PACKET_TIP_DIALOG_CLICK_V2");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int viewId = v.getId();
        // The take button and the close icon both call onContinueReadBook without an extra event.
        // The continue button does the same, but logs its own event first.
        if (viewId == R.id.tv_btn) {
            if (listener != null) {
                listener.onContinueReadBook();
            }
            dismiss();
        } else if (viewId == R.id.tv_btn_continue) {
            EventTracker.onEvent(AppContext.globalContext, "ADLIST_UNBACK_DIALOG_LOOKNEWS_CLICK");
            if (listener != null) {
                listener.onContinueReadBook();
            }
            dismiss();
        } else if (viewId == R.id.tv_btn_free_ad) {
            EventTracker.onEvent(AppContext.globalContext, "ADLIST_UNBACK_DIALOG_ONE_MONEY_CLICK");
            if (listener != null) {
                listener.onFreeAd();
            }
            dismiss();
        } else if (viewId == R.id.iv_close) {
            if (listener != null) {
                listener.onContinueReadBook();
            }
            dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);


    }


    /**
     * The dialog calls these methods before it closes; onFreeAd is reached only from the free-ad
     * button in the bottom row.
     */
    public interface UnbackDialogListener{
        /**
         * 继续阅读
         */
        void onContinueReadBook();

        void onFreeAd();
    }
}
