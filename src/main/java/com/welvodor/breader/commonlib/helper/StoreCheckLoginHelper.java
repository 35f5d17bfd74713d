package com.welvodor.breader.commonlib.helper;

import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.router.Navigator;

/**
 * Checks that a user is signed in before a purchase; a signed-out user is sent to login.
 */
public class StoreCheckLoginHelper {
    private static final StoreCheckLoginHelper INSTANCE = new StoreCheckLoginHelper();

    public static StoreCheckLoginHelper getInstance() {
        return INSTANCE;
    }

    /** True when the user may pay; otherwise the login screen opens. */
    public boolean checkUserLoginCharge() {
        if (AppConfig.isLogin()) {
            return true;
        }
        Navigator.startLoginActivity();
        return false;
    }
}
