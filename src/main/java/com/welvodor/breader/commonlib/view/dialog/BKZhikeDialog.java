/*
 * Holds an ad dialog built from a picture URL, a scheme and a description. Unlike the operation
 * dialog it does not show itself: the caller calls show(), which goes ahead only when canShow()
 * allows. The ad item and the click listener are optional and are read only when the picture is
 * tapped, so they may be set any time before then. A picture tap goes through onPictureClick,
 * which logs the click, opens the scheme, notifies the listener and dismisses.
 */
package com.welvodor.breader.commonlib.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrevia.common.AppContext;
import com.welvodor.breader.commonlib.R;
import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.statistics.EventTracker;

/**
 * The direct-customer ("zhike") ad shown when the app is entered: a picture that opens the ad's
 * scheme when tapped, with an optional description and a close button.
 */
public class BKZhikeDialog extends CustomDialog {

    private final Activity activity;
    private final String picUrl;
    private final String scheme;
    private final String desc;
    /**
     * Null means no click event is logged.
     */
    private AdConfigModel.AdPosItem adPosItem;
    private OnZhiKeItemClickListener itemClickListener;

    public interface OnZhiKeItemClickListener {
        void onItemClick(View view);
    }

    /**
     * @param cancelable whether the back key closes the dialog; otherwise only its close button
     *                   does
     */
    public BKZhikeDialog(Activity activity, String picUrl, String scheme, String desc, boolean cancelable) {
        super(activity);
        this.activity = activity;
        this.picUrl = picUrl;
        this.scheme = scheme;
        this.desc = desc;
        // Only the back key is governed here; outside touches are not configured by this class.
        setCancelable(cancelable);
    }

    /**
     * The ad item shown, named in the click statistics.
     */
    public void setAdPosItem(AdConfigModel.AdPosItem adPosItem) {
        this.adPosItem = adPosItem;
    }

    public void setOnZhiKeItemClickListener(OnZhiKeItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infra_zhike_dialog);
        ImageView picView = (ImageView) findViewById(R.id.infra_zhike_pic);
        TextView descView = (TextView) findViewById(R.id.infra_zhike_desc);
        if (!TextUtils.isEmpty(picUrl)) {
            Glide.with(activity).load(picUrl).into(picView);
        }
        if (TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setText(desc);
        }
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPictureClick(v);
            }
        });
        findViewById(R.id.infra_zhike_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The steps run in this order: statistics event, navigation, listener, dismiss. The listener
     * runs while the dialog is still showing. An empty scheme skips navigation but still notifies
     * and dismisses. A scheme starting with http opens the main browser with source "zhike";
     * anything else goes to navigationBreaderScheme.
     */
    private void onPictureClick(View view) {
        if (adPosItem != null) {
            // The event is sent against the application context, not the activity, with the ad
            // item's adCodeId turned into a string.
            EventTracker.onEvent(AppContext.globalContext, "ENTER_APP_ZHIKE_DIALOG_CLICK",
                    "adCodeId", String.valueOf(adPosItem.adCodeId));
        }
        if (!TextUtils.isEmpty(scheme)) {
            if (scheme.startsWith("http")) {
                Navigator.startMainBrowser(scheme, "zhike");
            } else {
                Navigator.navigationBreaderScheme(scheme, "zhike");
            }
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view);
        }
        dismiss();
    }

    @Override
    public void show() {
        if (canShow()) {
            super.show();
        }
    }
}
