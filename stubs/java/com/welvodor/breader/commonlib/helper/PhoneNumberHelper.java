// Stand-in for the carrier one-tap phone sign-in that the home page starts for users without a bound phone; the operators' service can't be had here, so it finds no number and signs nobody in.
package com.welvodor.breader.commonlib.helper;

import android.app.Activity;

import phoneauth.PhoneAuthService;

/**
 * Prepares the one-tap phone sign-in: asks the phone sign-in service for the device's number.
 */
public final class PhoneNumberHelper {
    private static final PhoneNumberHelper INSTANCE = new PhoneNumberHelper();

    private PhoneNumberHelper() {
    }

    public static PhoneNumberHelper getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        PhoneAuthService.getMaskedNumber(activity, number -> {
            // No number is found on this device, so there is no one-tap sign-in to offer.
        });
    }
}
