package com.welvodor.breader.commonlib.external;

import android.app.Activity;

import com.melrevia.common.AppContext;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.R;

/**
 * The app's request base: every request is signed with the app's sign key and, where it asks for
 * advanced encryption, encrypted with the server's RSA public key from the app's settings.
 */
public abstract class BaseRequest extends com.melrevia.common.network.BaseRequest {

    public BaseRequest(Activity activity, DataCallback listener) {
        super(activity, listener);
        setAESKey(AppConfig.getSignKey());
        setRsaPublicKeyString(AppContext.globalContext.getString(R.string.rsa_public_key));
    }
}
