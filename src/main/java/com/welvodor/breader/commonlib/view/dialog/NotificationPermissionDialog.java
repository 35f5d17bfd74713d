/*
 * Gates show() on canShow() and reports every dismissal to an optional callback through a dismiss
 * listener set in the constructor. The open button launches the system notification settings
 * through NotificationPermissionHelper before it dismisses, so the callback runs after that launch
 * has been requested.
 */
package com.welvodor.breader.commonlib.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.helper.NotificationPermissionHelper;

/**
 * Asks the user to turn on notifications: "Turn on" opens the system notification settings,
 * "Not now" closes. However it closes, the callback is told once.
 */
public class NotificationPermissionDialog extends CustomDialog {

    private final Activity activity;
    /**
     * Read when the dialog is dismissed, not when it is built, so setCallback may be called any
     * time before then; null means no one is told.
     */
    private OnNotificationCallback callback;

    public interface OnNotificationCallback {
        void onNotificationAction();
    }

    public NotificationPermissionDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // A dismiss listener covers both buttons and also back-key cancellation, since cancelling
        // a dialog dismisses it.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onNotificationAction();
                }
            }
        });
    }

    public void setCallback(OnNotificationCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infra_notification_permission_dialog);
        findViewById(R.id.infra_notification_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity passed to the constructor is the one used to open the settings
                // screen.
                NotificationPermissionHelper.openPermissionSetting(activity);
                dismiss();
            }
        });
        findViewById(R.id.infra_notification_close).setOnClickListener(new View.OnClickListener() {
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
