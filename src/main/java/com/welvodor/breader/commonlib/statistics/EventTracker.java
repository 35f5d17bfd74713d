package com.welvodor.breader.commonlib.statistics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.welvodor.breader.commonlib.log.sensordatalog.BKSensorDataApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the app's named analytics events: each one goes to umeng as a custom event and to
 * Sensors Analytics under the same name, its attributes becoming the event's properties.
 */
public class EventTracker {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
        BKSensorDataApi.track(eventId, new JSONObject());
    }

    /** Sends the event with a single attribute. */
    public static void onEvent(Context context, String eventId, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        onEvent(context, eventId, map);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        MobclickAgent.onEvent(context, eventId, map);
        JSONObject properties = new JSONObject();
        try {
            // putOpt skips null values (an exception message can be null), which Sensors rejects.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                properties.putOpt(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BKSensorDataApi.track(eventId, properties);
    }
}
