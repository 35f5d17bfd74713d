package com.welvodor.breader.commonlib.advertisement.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.AppContext;
import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.model.RedPacketInfoModel;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.utils.AnimationUtil;

/**
 * The red packet shown when the ad list opens in dialog mode: how many ad-free minutes are left
 * today, a button that starts the news list and one that offers the VIP free-ad plans. It shows
 * itself when created; only the news button closes it.
 */
public class AdListCommonDialog extends CustomDialog {

    private final RedPacketInfoModel redPacketInfo;
    private final boolean chapterCoin;
    private final boolean isCommonRedPacket;
    private final CommonDialogCallback callback;

    /**
     * @param chapterCoin       the chapter coin prize was just granted; its amount is shown
     * @param isCommonRedPacket the default packet of the first visit; its button is animated
     */
    public AdListCommonDialog(Context context, RedPacketInfoModel redPacketInfo, boolean chapterCoin,
                              boolean isCommonRedPacket, CommonDialogCallback callback) {
        super(context);
        this.redPacketInfo = redPacketInfo;
        this.chapterCoin = chapterCoin;
        this.isCommonRedPacket = isCommonRedPacket;
        this.callback = callback;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adlist_common_dialog);
        // Closing without choosing would leave the list unloaded, so only the button closes it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        EventTracker.onEvent(AppContext.globalContext, "COMMON_RED_PACKET_DIALOG_EXPOSURE_V2");
    }

    private void initView() {
        TextView coinView = (TextView) findViewById(R.id.adlist_common_coin);
        TextView descView = (TextView) findViewById(R.id.adlist_common_desc);
        TextView readNewsView = (TextView) findViewById(R.id.adlist_common_read_news);
        TextView freeAdView = (TextView) findViewById(R.id.adlist_common_free_ad);

        if (chapterCoin) {
            coinView.setVisibility(View.VISIBLE);
            coinView.setText(getContext().getString(R.string.adlist_common_coin,
                    AppConfigManager.getInstance().getChapterPrizeCoinQuantity()));
        }
        RedPacketInfoModel.RemainInfo remainInfo = redPacketInfo == null ? null : redPacketInfo.getRemainInfo();
        if (remainInfo != null) {
            descView.setText(getContext().getString(R.string.adlist_common_desc,
                    String.valueOf(remainInfo.getRemainNoAdMinuteInDay())));
        }
        // Only a user who has had a VIP trial (1) is offered the one-yuan plan.
        freeAdView.setText(AppConfig.getHasVipExperience() == 1
                ? R.string.adlist_common_free_ad_one : R.string.adlist_common_free_ad_vip);
        if (isCommonRedPacket) {
            AnimationUtil.showScaleAnim(readNewsView);
        }

        readNewsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                EventTracker.onEvent(AppContext.globalContext, "COMMON_RED_PACKET_DIALOG_NEWS_CLICK_V2");
                if (callback != null) {
                    callback.onReadNews();
                }
            }
        });
        // The dialog stays up behind the VIP dialog, so the news can still be chosen after it.
        freeAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(AppContext.globalContext, "LUCKY_PRIZE_VIP_FREE_AD_BTN_CLICK_V2");
                if (callback != null) {
                    callback.onFreeAdAction();
                }
            }
        });
    }

    /**
     * What the user chose in the dialog.
     */
    public interface CommonDialogCallback {
        /**
         * The VIP free-ad plans were asked for.
         */
        void onFreeAdAction();

        /**
         * The dialog closed to show the news list.
         */
        void onReadNews();
    }
}
