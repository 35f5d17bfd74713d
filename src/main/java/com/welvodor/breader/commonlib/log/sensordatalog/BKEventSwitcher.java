package com.welvodor.breader.commonlib.log.sensordatalog;

import android.text.TextUtils;

import com.welvodor.breader.commonlib.advert.AppStaticConfigManager;

/**
 * Tells whether Sensors events are on: they are while the app static config names a Sensors
 * server to report to.
 */
public class BKEventSwitcher {

    public static boolean enableEvent() {
        return !TextUtils.isEmpty(AppStaticConfigManager.getInstance().getSensorConfigUrl());
    }
}
