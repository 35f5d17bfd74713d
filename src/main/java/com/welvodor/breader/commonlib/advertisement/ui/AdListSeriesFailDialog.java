/*
 * Shows a dialog after a continuous-read run fails, filling a title and two buttons from a
 * RedPacketInfoModel. onCreate inflates the layout, initView finds the views and calls
 * bindRedPacketInfo, and then the exposure event is logged. bindRedPacketInfo sets coinRangeId,
 * which the exposure and click events all read. It attaches the shared click listener only when
 * all data is present. A caller should set the SeriesFailListener before the user taps the
 * complete button, otherwise that tap only dismisses.
 */
package com.welvodor.breader.commonlib.advertisement.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrevia.common.AppContext;
import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.model.RedPacketInfoModel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AdListSeriesFailDialog extends CustomDialog {

    private TextView titleView;
    private TextView completeButton;
    private TextView redNewsButton;
    private int coinRangeId ;
    private RedPacketInfoModel redPacketInfo;
    private SeriesFailListener callback;

    public AdListSeriesFailDialog(Activity activity, RedPacketInfoModel redPacketInfo){
        super(activity);

        // For a finishing or destroyed activity, redPacketInfo stays null, so bindRedPacketInfo
        // binds nothing and closes the dialog.
        if(activity == null
                || activity.isFinishing()
                || activity.isDestroyed()){

            return;
        }
        this.redPacketInfo = redPacketInfo;
    }

    private void initView(){
        titleView = (TextView) findViewById(R.id.series_fail_red_packet_title);
        completeButton = (TextView) findViewById(R.id.series_fail_red_packet_complete);
        redNewsButton = (TextView) findViewById(R.id.series_fail_red_packet_red_news);
        bindRedPacketInfo();

        // This runs after bindRedPacketInfo, so coinRangeId is the limit info's id, or the int
        // default 0 when binding returned early.
        EventTracker.onEvent(AppContext.globalContext,"RED_PACKET_SERIES_DIALOG_FAIL_EXPOSURE_V2", "coin_range_id", String.valueOf(coinRangeId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.series_fail_red_packet_dialog_layout);
        initView();
        // The dialog cannot be cancelled by back or by an outside touch, so only a button or a
        // posted dismiss closes it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The dim amount is applied in onStart, once the window exists, and darkens the screen
        // behind the dialog to 0.8.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.8f;
        window.setAttributes(lp);
    }


    public interface SeriesFailListener{
        void onTakeSeriesFailRedPacket();
    }

    public void setSeriesFailCallback(SeriesFailListener callback){
        this.callback = callback;
    }

    /**
     * One listener serves both buttons, told apart by view id. It is attached only at the end of
     * bindRedPacketInfo, so with missing data neither button reacts.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            final int viewId = v.getId();
            if(viewId == R.id.series_fail_red_packet_red_news){
                // 红包资讯
                dismiss();
                EventTracker.onEvent(AppContext.globalContext,"SERIES_FAIL_DIALOG_RED_NEWS_V2", "coin_range_id", String.valueOf(coinRangeId));
            }else if(viewId == R.id.series_fail_red_packet_complete){
                // 完整连读领取书币
                if(callback == null){
                    // With no callback set, the dialog just closes and no reward event is logged.
                    // The instrumentation exit calls are still made before returning, so the enter
                    // call stays paired.
                    dismiss();

                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The callback runs before dismiss, and the event is logged after, with the
                // coinRangeId read during binding.
                callback.onTakeSeriesFailRedPacket();
                dismiss();
                EventTracker.onEvent(AppContext.globalContext,"SERIES_FAIL_DIALOG_RED_BOOK_V2", "coin_range_id", String.valueOf(coinRangeId));

            }

            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };


    /**
     * Runs inside onCreate. The click listeners are attached only after all the data has been read;
     * each early return closes the dialog instead.
     */
    private void bindRedPacketInfo(){
        if(redPacketInfo == null){
            getWindow().getDecorView().post(this::dismiss);
            return;
        }

        RedPacketInfoModel.RemainInfo remainInfo = redPacketInfo.getRemainInfo();
        RedPacketInfoModel.RedPacketLimit redPacketLimitInfo = redPacketInfo.getRedPacketLimitInfo();
        if(remainInfo == null
                || redPacketLimitInfo == null){

            // Missing remaining or limit data closes the dialog as soon as it is up: a dismiss
            // during onCreate does nothing.
            getWindow().getDecorView().post(this::dismiss);
            return;
        }

        final int remainTime = remainInfo.getRemainNoAdMinuteInHour();
        final float remainMoney = remainInfo.getRemainMoneyInHour();
        final int remainRedPacket = remainInfo.getRemainRedPacketInHour();
        final int coins = redPacketLimitInfo.getContinuousIncompleteReward();
        coinRangeId = redPacketLimitInfo.getCoinRangeId() ;

        // The default of 1 keeps the reward text equal to coins when the rate info is missing or
        // its count is 0, and avoids a division by zero.
        int timePerPacket = 1;

        RedPacketInfoModel.RedPacketRate redPacketRateInfo = redPacketInfo.getRateInfo();
        if(redPacketRateInfo != null && redPacketRateInfo.getRedPacketCount() != 0){
            // Integer division: noAdMinute 30 with count 6 gives 5, and 10 with count 3 gives 3.
            timePerPacket = redPacketRateInfo.getNoAdMinute() / redPacketRateInfo.getRedPacketCount();
        }

        // remainMoney is a float, so String.valueOf shows it like "1.5", or "2.0" for a whole
        // amount.
        titleView.setText(AppContext.globalContext.getResources().getString(R.string.series_fail_title, String.valueOf(remainTime), String.valueOf(remainMoney)));
        redNewsButton.setText(AppContext.globalContext.getResources()
                .getString(R.string.adlist_series_red_news_desc, String.valueOf(remainTime)));
        // The reward shown is coins times timePerPacket; for example 20 coins with timePerPacket 5
        // shows "100".
        completeButton.setText(AppContext.globalContext.getResources()
                .getString(R.string.adlist_series_complete_red_packet, String.valueOf(coins * timePerPacket)));

        redNewsButton.setOnClickListener(clickListener);
        completeButton.setOnClickListener(clickListener);

    }

}
