package com.welvodor.breader.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bikann.htreader.R;
import com.melrevia.common.utils.PreferenceUtils;
import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.commonlib.router.Navigator;

/**
 * First-start dialog that describes the privacy terms and the permissions the app asks for. It
 * can only be closed by one of its two buttons; the links open the stored agreement addresses.
 */
public class BKPermissionDescribeDialog extends CustomDialog {

    private OnDialogClickListener onClickListener;

    /** Told which button closed the dialog. */
    public interface OnDialogClickListener {
        void onCancelClick();

        void onSureClick();
    }

    public BKPermissionDescribeDialog(Activity activity) {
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
        setContentView(R.layout.launch_dialog_permission_describe);
        findViewById(R.id.launch_permission_user_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startMainBrowser(PreferenceUtils.getPreferences("KEY_USER_PROTOCAL_URL", ""), "welcome");
            }
        });
        findViewById(R.id.launch_permission_secret_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startMainBrowser(PreferenceUtils.getPreferences("KEY_SECRET_PROTOCAL_URL", ""), "welcome");
            }
        });
        findViewById(R.id.launch_permission_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onClickListener.onCancelClick();
            }
        });
        findViewById(R.id.launch_permission_sure).setOnClickListener(new View.OnClickListener() {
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
