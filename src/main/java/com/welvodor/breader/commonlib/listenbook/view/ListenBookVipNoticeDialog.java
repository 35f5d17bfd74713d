package com.welvodor.breader.commonlib.listenbook.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.commonlib.R;

/**
 * Tells a VIP listener that the membership ends within three days (or has ended): "Renew"
 * tells the listener, "Close" just closes. It shows itself when created.
 */
public class ListenBookVipNoticeDialog extends CustomDialog {

    /** Called when the user chooses to renew the VIP membership. */
    public interface VipNoticeListener {
        void onGetVip();
    }

    private final VipNoticeListener listener;

    public ListenBookVipNoticeDialog(Activity activity, VipNoticeListener listener) {
        super(activity);
        this.listener = listener;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infra2_listen_book_vip_notice_dialog);
        findViewById(R.id.infra2_vip_notice_renew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onGetVip();
                }
            }
        });
        findViewById(R.id.infra2_vip_notice_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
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
