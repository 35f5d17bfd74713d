package com.welvodor.breader.commonlib.log.sensorDataEvent;

import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventUtils;
import com.welvodor.breader.commonlib.log.sensordatalog.BKSensorDataApi;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the Sensors events: an event name (one of BKEventConstants.Event) and its properties,
 * which become the JSON object sent through BKSensorDataApi.
 */
public abstract class BaseEvent {

    private final String eventName;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    protected BaseEvent(String eventName) {
        this.eventName = eventName;
    }

    /** Sets one property. A null value leaves it out, since Sensors rejects null values. */
    protected void put(String key, Object value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    /**
     * Adds what identifies an ad item. Its position and category are taken only when the event
     * has none of its own. A null item (a failure with no item left) adds nothing.
     */
    protected void putAdPosItem(AdConfigModel.AdPosItem adPosItem) {
        if (adPosItem == null) {
            return;
        }
        if (!properties.containsKey("ad_position")) {
            put("ad_position", BKEventUtils.getAdPosition(adPosItem));
        }
        put("ad_code_id", adPosItem.adCodeId);
        put("advertiser_id", adPosItem.advertiserId);
        put("ad_api_type", adPosItem.adApiType);
        put("ad_type", adPosItem.adType);
        put("ad_alg_mode", adPosItem.adAlgMode);
        if (!properties.containsKey("ad_category")) {
            put("ad_category", adPosItem.adCategory);
        }
    }

    /** Adds a fetched ad: its own category first, then its item. A null ad adds nothing. */
    protected void putCachedNativeAd(CachedNativeAd cachedNativeAd) {
        if (cachedNativeAd == null) {
            return;
        }
        if (!properties.containsKey("ad_category")) {
            put("ad_category", cachedNativeAd.adCategory);
        }
        putAdPosItem(cachedNativeAd.adPosItem);
    }

    public void track() {
        BKSensorDataApi.track(eventName, new JSONObject(properties));
    }
}
