package com.welvodor.breader.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bikann.htreader.R;
import com.melrevia.common.view.dialog.CustomDialog;

/**
 * Second confirmation shown when the privacy dialog is declined: agree and go on, or decline
 * and let the app close. It can only be closed by one of its two buttons.
 */
public class BKPermissionDoubleCheckDialog extends CustomDialog {

    private OnDialogClickListener onClickListener;

    /** Told which button closed the dialog. */
    public interface OnDialogClickListener {
        void onCancelClick();

        void onSureClick();
    }

    public BKPermissionDoubleCheckDialog(Activity activity) {
        super(activity);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setOnClickListener(OnDialogClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_dialog_permission_double_check);
        findViewById(R.id.launch_double_check_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onClickListener.onCancelClick();
            }
        });
        findViewById(R.id.launch_double_check_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onClickListener.onSureClick();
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
