package com.welvodor.breader.usercenter.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.commonlib.external.BKBaseFragmentActivity;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.model.UserInfo;
import com.welvodor.breader.commonlib.utils.GlideUtils;
import com.welvodor.breader.usercenter.R;
import com.welvodor.breader.usercenter.request.NickUpdateRequest;

/**
 * The signed-in user's profile: avatar, nickname and id. Tapping the nickname opens
 * ChangeNickDialog; a valid new name is saved on the server and in UserManager.
 */
public class BKUserInfoActivity extends BKBaseFragmentActivity {
    private TextView nickView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.nva_title)).setText("个人信息");
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nickView = findViewById(R.id.tv_user_nick);
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        GlideUtils.displayCircleAvater(this, userInfo.getAvatarUrl(), (ImageView) findViewById(R.id.iv_user_avater));
        ((TextView) findViewById(R.id.tv_user_id)).setText("ID: " + userInfo.userId);
        nickView.setText(userInfo.getNickname());
        findViewById(R.id.rl_user_nick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ChangeNickDialog(BKUserInfoActivity.this, userInfo.getNickname(), new ChangeNickDialog.NickListener() {
                    @Override
                    public void setNick(String nick) {
                        saveNick(userInfo, nick);
                    }
                });
            }
        });
    }

    private void saveNick(final UserInfo userInfo, final String nick) {
        if (!ChangeNickDialog.verifyInputString(nick)) {
            CommonUtils.showToast("昵称只能包含中文、字母、数字和下划线", false);
            return;
        }
        new NickUpdateRequest(this, nick, new DataCallback() {
            @Override
            public void success(Object data) {
                userInfo.setNickname(nick);
                UserManager.getInstance().saveUser(userInfo);
                nickView.setText(nick);
            }

            @Override
            public void fail(String msg) {
                CommonUtils.showToast(msg, false);
            }
        });
    }
}
