/*
 * Builds the opened-box reward as a task_reward_dialog. onCreate sets the box title and shows the
 * next opening time only when one is given. It then hands the coins and the ad to bindReward,
 * which SignSuccessDialog also uses for its own reward dialog. getInstance only constructs the
 * dialog, and show does nothing unless canShow allows it. Dialog has no onResume of its own, so
 * the ad resumes only when onResume is called from outside.
 */
package com.welvodor.breader.commonlib.advertisement.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows what an opened lucky box gave: the coins, when the next box opens, and an ad when one
 * was fetched for it.
 */
public class AdLuckyBoxDialog extends CustomDialog {

    private final int coin;
    private final long nextStartTime;
    private final CachedNativeAd nativeAd;

    private AdLuckyBoxDialog(Activity activity, int coin, long nextStartTime, CachedNativeAd nativeAd) {
        super(activity);
        this.coin = coin;
        this.nextStartTime = nextStartTime;
        this.nativeAd = nativeAd;
    }

    public static AdLuckyBoxDialog getInstance(Activity activity, int coin, long nextStartTime, CachedNativeAd nativeAd) {
        return new AdLuckyBoxDialog(activity, coin, nextStartTime, nativeAd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_reward_dialog);
        ((TextView) findViewById(R.id.task_reward_title)).setText(R.string.task_box_title);
        TextView info = findViewById(R.id.task_reward_info);
        // nextStartTime is read as epoch milliseconds. Zero or less leaves the info line as the
        // layout has it.
        if (nextStartTime > 0) {
            // The time is formatted in the device's default time zone, so a box opening at 14:05
            // local time shows "14:05".
            info.setText(getContext().getString(R.string.task_box_next,
                    new SimpleDateFormat("HH:mm").format(new Date(nextStartTime))));
            info.setVisibility(View.VISIBLE);
        }
        bindReward(this, coin, nativeAd);
    }

    /** The activity shows again: the ad on screen resumes. */
    public void onResume() {
        if (nativeAd != null) {
            nativeAd.adResume();
        }
    }

    /** Fills the coins, the ad (when there is one) and the OK button of a task_reward_dialog. */
    static void bindReward(final Dialog dialog, int coin, CachedNativeAd nativeAd) {
        ((TextView) dialog.findViewById(R.id.task_reward_coin))
                .setText(dialog.getContext().getString(R.string.task_coin_reward, coin));
        // With no ad, the ad container keeps its layout visibility and its title is never set.
        if (nativeAd != null) {
            ViewGroup adView = dialog.findViewById(R.id.task_reward_ad);
            ((TextView) dialog.findViewById(R.id.task_reward_ad_title))
                    .setText(TextUtils.isEmpty(nativeAd.getTitle()) ? nativeAd.mDesc : nativeAd.getTitle());
            adView.setVisibility(View.VISIBLE);
            // An ad without an adPosItem is bound with position 0.
            nativeAd.bindView(adView, nativeAd.adPosItem == null ? 0 : nativeAd.adPosItem.getAdPosition());
        }
        dialog.findViewById(R.id.task_reward_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void show() {
        if (canShow()) {
            super.show();
        }
    }
}
