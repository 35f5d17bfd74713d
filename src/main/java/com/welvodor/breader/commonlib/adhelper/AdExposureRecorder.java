/*
 * Collects ad items that were shown and hands them out once as a JSON array string. Callers add
 * items one at a time through the shared instance with recordExposuredAd. Each call to
 * serialExposuredAd then empties the collection, so every item shown is reported by at most one
 * serialization.
 */
package com.welvodor.breader.commonlib.adhelper;

import androidx.annotation.Nullable;

import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class AdExposureRecorder {
    /**
     * A HashSet, so recording the same item again has no effect as far as AdPosItem's equals and
     * hashCode treat two items as equal. Iteration order is unspecified, so the JSON array order
     * is too.
     */
    private Set<AdConfigModel.AdPosItem> exposuredAds = new HashSet<>();

    private static AdExposureRecorder instance;
    private AdExposureRecorder() {}
    /**
     * Lazily creates the one shared recorder, with the class as the lock for the first creation.
     */
    public static AdExposureRecorder getInstance() {
        if (instance == null) {
            synchronized (AdExposureRecorder.class) {
                if (instance == null) {
                    instance = new AdExposureRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * Null items are ignored, so they never reach serialization.
     */
    public void recordExposuredAd(AdConfigModel.AdPosItem adItem) {
        if (adItem == null) {
            return;
        }
        exposuredAds.add(adItem);
    }

    /**
     * Returns null when nothing was recorded or when building the JSON throws.
     */
    @Nullable
    public String serialExposuredAd() {
        String result = null;
        try {
            if (!exposuredAds.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                Iterator<AdConfigModel.AdPosItem> exposuredAdsIterator = exposuredAds.iterator();
                while (exposuredAdsIterator.hasNext()) {
                    AdConfigModel.AdPosItem item = exposuredAdsIterator.next();
                    JSONObject jsonObject = new JSONObject();
                    // Each element carries four fields; the key "adPos" takes its value from
                    // adPosLocal.
                    jsonObject.put("advertiserId", item.advertiserId);
                    jsonObject.put("adCodeId", item.adCodeId);
                    jsonObject.put("adPos", item.adPosLocal);
                    jsonObject.put("adOffsetByClient", item.adOffsetByClient);
                    jsonArray.put(jsonObject);
                }
                result = NBSJSONArrayInstrumentation.toString(jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing runs after the try, so the set is emptied even if serialization failed.
        exposuredAds.clear();
        return result;
    }
}
