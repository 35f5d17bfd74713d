package com.welvodor.breader.commonlib.log.sensordatalog;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.welvodor.breader.commonlib.advert.AppStaticConfigManager;

import org.json.JSONObject;

/**
 * The app's door to the Sensors Analytics SDK: user login and logout, data collection consent,
 * common properties, location and event tracking.
 */
public class BKSensorDataApi {

    /** Starts data collection once the user has accepted the privacy terms. */
    public static void enableDataCollect() {
        SensorsDataAPI.sharedInstance().enableDataCollect();
    }

    public static void login(String userId) {
        SensorsDataAPI.sharedInstance().login(userId);
    }

    public static void logout() {
        SensorsDataAPI.sharedInstance().logout();
    }

    /**
     * Tracks one event while BKEventSwitcher enables events. The SDK uploads to the server that
     * the static config names, applied here whenever it changes.
     */
    public static void track(String eventName, JSONObject properties) {
        if (!BKEventSwitcher.enableEvent()) {
            return;
        }
        SensorsDataAPI api = SensorsDataAPI.sharedInstance();
        String serverUrl = AppStaticConfigManager.getInstance().getSensorConfigUrl();
        if (!serverUrl.equals(api.getServerUrl())) {
            api.setServerUrl(serverUrl);
        }
        api.track(eventName, properties);
    }

    /** Adds properties that every later event carries. */
    public static void registerSuperProperties(JSONObject properties) {
        SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
    }

    public static void setGPSLocation(double latitude, double longitude) {
        SensorsDataAPI.sharedInstance().setGPSLocation(latitude, longitude);
    }
}
