/*
 * A bottom-anchored, full-screen dialog for editing a nickname, shown as soon as it is
 * constructed. The edit field starts with the given nick and is cut back to 16 characters whenever
 * it grows longer. The back arrow, the hardware back key and the confirm button each pass
 * non-empty text to NickListener.setNick and then dismiss. Empty text dismisses without calling
 * the listener. verifyInputString is a standalone static check.
 */
package com.welvodor.breader.usercenter.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.usercenter.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeNickDialog extends CustomDialog {
    private String nick;
    private EditText nickEditText;
    private NickListener listener;

    public ChangeNickDialog(Context context, String nick, NickListener listener) {
        super(context);
        this.nick = nick;
        this.listener = listener;
        // show triggers onCreate on the first display, so nick and listener must already be
        // assigned here.
        show();
    }

    public interface NickListener {
        void setNick(String nick);
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.nva_title);
        title.setText("昵称");
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                submitNick();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        nickEditText = (EditText) findViewById(R.id.nick_et);
        // Concatenating with "" turns a null nick into the text "null".
        nickEditText.setText("" + nick);
        nickEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //16个汉字
                if (s.toString().length() > 16) {
                    // Setting the cut text fires onTextChanged again with 16 characters, which
                    // fails the check, so this happens only once. Example: pasting 20 characters
                    // keeps the first 16.
                    CommonUtils.showToast("昵称最多显示16个中文", false);
                    nickEditText.setText(s.toString().substring(0, 16));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.custom_tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Same steps as submitNick: empty text is not passed on, and the dialog closes
                // either way.
                if (listener != null && !TextUtils.isEmpty(nickEditText.getText().toString())) {
                    listener.setNick("" + nickEditText.getText().toString());
                }
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public static boolean verifyInputString(String words) {
        // Each character must be in the CJK range U+4E00 to U+9FA5 or be a regex word character
        // (letters, digits, underscore). The + needs at least one character, so an empty string
        // fails. The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5\\w]+");
        Matcher matcher = pattern.matcher(words);
        return matcher.matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content is set and the views are wired before super.onCreate; the window attributes are
        // changed afterwards.
        this.setContentView(R.layout.bk_changenick_layout);
        initView();
        this.setCanceledOnTouchOutside(true);
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        //设置弹出和消失的动画
        window.setWindowAnimations(R.style.PopuAnimationDown);
        WindowManager.LayoutParams param = window.getAttributes();
        // Bottom gravity with match-parent width and height makes the dialog fill the screen,
        // entering and leaving with the PopuAnimationDown style.
        param.gravity = Gravity.BOTTOM;
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        param.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(param);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键提交昵称并关闭
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the default cancel does not run; submitNick
            // dismisses the dialog itself.
            submitNick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void submitNick() {
        if (listener != null && !TextUtils.isEmpty(nickEditText.getText().toString())) {
            listener.setNick("" + nickEditText.getText().toString());
        }
        dismiss();
    }

}
