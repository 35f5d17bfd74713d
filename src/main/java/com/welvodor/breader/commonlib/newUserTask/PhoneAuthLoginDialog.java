package com.welvodor.breader.commonlib.newUserTask;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.commonlib.R;

import phoneauth.PhoneAuthService;

/**
 * Asks the user to bind a phone number: shows the number the phone sign-in service found on the
 * device (if any); confirm goes on to binding, close ends the prompt.
 */
public class PhoneAuthLoginDialog extends CustomDialog {
    private final Callback callback;

    public PhoneAuthLoginDialog(Activity activity, Callback callback) {
        super(activity);
        this.callback = callback;
    }

    /** Hears the user's answer. */
    public interface Callback {
        void onClose();

        void onConfirm();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_auth_login_dialog);
        final TextView number = findViewById(R.id.phone_auth_number);
        PhoneAuthService.getMaskedNumber(getContext(), new PhoneAuthService.Listener() {
            @Override
            public void onResult(String maskedNumber) {
                if (maskedNumber != null) {
                    number.setText(maskedNumber);
                }
            }
        });
        findViewById(R.id.phone_auth_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onConfirm();
            }
        });
        findViewById(R.id.phone_auth_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onClose();
            }
        });
    }
}
