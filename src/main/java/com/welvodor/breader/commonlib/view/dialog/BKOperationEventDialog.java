/*
 * Builds and immediately shows a promotional dialog from a picture URL, a scheme and a
 * description. The constructor stores all four values before calling show(), and the first show
 * runs onCreate, which reads them to fill the layout. Tapping the picture sends the scheme through
 * Navigator and then dismisses; the close button only dismisses.
 */
package com.welvodor.breader.commonlib.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.router.Navigator;

/**
 * The home page's operation event: a picture with its description that opens the event's scheme
 * (a web page or an app scheme) when tapped. The dialog shows itself when it is created.
 */
public class BKOperationEventDialog extends CustomDialog {

    private final Activity activity;
    private final String picUrl;
    private final String scheme;
    private final String eventDesc;

    public BKOperationEventDialog(Activity activity, String picUrl, String scheme, String eventDesc) {
        super(activity);
        this.activity = activity;
        this.picUrl = picUrl;
        this.scheme = scheme;
        this.eventDesc = eventDesc;
        // The fields must be assigned above this call, because showing the dialog runs onCreate,
        // which reads them. Whether it shows at all is left to canShow() from CustomDialog.
        if (canShow()) {
            show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infra_operation_event_dialog);
        ImageView picView = (ImageView) findViewById(R.id.infra_operation_pic);
        TextView descView = (TextView) findViewById(R.id.infra_operation_desc);
        // With no URL the picture view keeps whatever the layout gives it, but it still gets the
        // click listener.
        if (!TextUtils.isEmpty(picUrl)) {
            Glide.with(activity).load(picUrl).into(picView);
        }
        if (TextUtils.isEmpty(eventDesc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setText(eventDesc);
        }
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScheme();
                dismiss();
            }
        });
        findViewById(R.id.infra_operation_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void openScheme() {
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        // This is a prefix test, so https schemes also go to the browser; both branches pass
        // "operation" as the source.
        if (scheme.startsWith("http")) {
            Navigator.startMainBrowser(scheme, "operation");
        } else {
            Navigator.navigationBreaderScheme(scheme, "operation");
        }
    }
}
