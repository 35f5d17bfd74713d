/*
 * Builds a two-button dialog from a speaker's nickname and price: the constructor keeps both and
 * the callback, then shows the dialog, and onCreate fills the title and price text from them. The
 * pay button hands control to the caller's CallBack, while the close button only dismisses.
 */
package com.welvodor.breader.bookview.listenBook.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.bookview.R;

/**
 * Offers a paid speaker pack for its price and pays with WeChat when asked. It shows itself
 * when created.
 */
public class ListenBookPayDialog extends CustomDialog {

    /** Told when the user chose to pay. */
    public interface CallBack {
        void onWechatPay();
    }

    private final String nickname;
    private final String money;
    private final CallBack callBack;

    public ListenBookPayDialog(Activity activity, String nickname, String money, CallBack callBack) {
        super(activity);
        this.nickname = nickname;
        this.money = money;
        this.callBack = callBack;
        // The fields are set before show() because showing a dialog for the first time runs
        // onCreate, which reads nickname and money.
        if (canShow()) {
            show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_pay_dialog);
        ((TextView) findViewById(R.id.listen_pay_title)).setText(getContext().getString(R.string.listen_pay_title, nickname));
        ((TextView) findViewById(R.id.listen_pay_price)).setText(getContext().getString(R.string.listen_pay_price, money));
        findViewById(R.id.listen_pay_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs, and with a null callBack the pay
                // button acts like the close button.
                dismiss();
                if (callBack != null) {
                    callBack.onWechatPay();
                }
            }
        });
        findViewById(R.id.listen_pay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
