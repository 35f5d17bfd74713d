package com.welvodor.breader.commonlib.view.loginRegister;

import android.app.Activity;
import android.os.Bundle;

import com.welvodor.breader.commonlib.R;

/**
 * Stand-in for the sign-in screen (登录页), opened when an action needs a logged-in user: sign-in
 * services are not rebuilt here, so it shows its title only and signs nobody in.
 */
public class BKLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
    }
}
