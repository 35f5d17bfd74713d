package com.welvodor.breader.commonlib.statistics;

import android.text.TextUtils;

import com.melrevia.common.utils.PreferenceUtils;

import java.util.UUID;

/**
 * The device id ("SM id") sent with user registration. It is made once on this device and kept
 * in the preferences, so every later call gives the same id.
 */
public class DeviceIdHelper {

    private static final String KEY_SM_ID = "KEY_DEVICE_SM_ID";

    public static synchronized String getSMId() {
        String smId = PreferenceUtils.getPreferences(KEY_SM_ID, "");
        if (TextUtils.isEmpty(smId)) {
            smId = UUID.randomUUID().toString().replace("-", "");
            PreferenceUtils.setPreferences(KEY_SM_ID, smId);
        }
        return smId;
    }
}
