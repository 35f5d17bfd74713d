package com.welvodor.breader.usercenter.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.usercenter.R;

/**
 * Shown when a payment failed or could not start: tells the user what may help. It shows itself
 * when made.
 */
public class ChargeHelpDialog extends CustomDialog {

    public ChargeHelpDialog(Activity activity) {
        super(activity);
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_charge_help_dialog);
        findViewById(R.id.charge_help_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
