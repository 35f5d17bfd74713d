package com.welvodor.breader.commonlib.advertisement.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;

/**
 * Tells the user the daily sign-in gave coins, with an ad when one was fetched for it. It shows
 * itself when created, unless its activity is already gone.
 */
public class SignSuccessDialog extends CustomDialog {

    private final int coin;
    private final CachedNativeAd nativeAd;

    public SignSuccessDialog(Activity activity, int coin, CachedNativeAd nativeAd) {
        super(activity);
        this.coin = coin;
        this.nativeAd = nativeAd;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_reward_dialog);
        ((TextView) findViewById(R.id.task_reward_title)).setText(R.string.task_sign_title);
        AdLuckyBoxDialog.bindReward(this, coin, nativeAd);
    }

    @Override
    public void show() {
        if (canShow()) {
            super.show();
        }
    }
}
