package com.welvodor.breader.commonlib.listenbook.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.commonlib.R;

/**
 * Offered when free listening time is used up: become a VIP, watch a reward video, or look at
 * the ad list for more time. Each choice closes the dialog and tells the listener. It shows
 * itself when created.
 */
public class ListenBookCommonDialog extends CustomDialog {

    /** The user's choice in the dialog. */
    public interface CommonDialogListener {
        void onGetVip();

        void onPlayVideo();

        void onLookAd();
    }

    private final CommonDialogListener listener;

    public ListenBookCommonDialog(Activity activity, CommonDialogListener listener) {
        this(activity, null, listener);
    }

    /** source names the page that opened the dialog; the dialog looks the same for every page. */
    public ListenBookCommonDialog(Activity activity, String source, CommonDialogListener listener) {
        super(activity);
        this.listener = listener;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infra2_listen_book_common_dialog);
        findViewById(R.id.infra2_listen_get_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onGetVip();
                }
            }
        });
        findViewById(R.id.infra2_listen_play_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onPlayVideo();
                }
            }
        });
        findViewById(R.id.infra2_listen_look_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onLookAd();
                }
            }
        });
        findViewById(R.id.infra2_listen_close).setOnClickListener(new View.OnClickListener() {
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
