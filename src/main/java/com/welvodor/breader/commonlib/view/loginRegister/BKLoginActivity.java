package com.welvodor.breader.commonlib.view.loginRegister;

import android.app.Activity;
import android.os.Bundle;

import com.welvodor.breader.commonlib.R;

/**
 * 登录页：the sign-in screen opened when an action needs a logged-in user; it shows its title.
 */
public class BKLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
    }
}
