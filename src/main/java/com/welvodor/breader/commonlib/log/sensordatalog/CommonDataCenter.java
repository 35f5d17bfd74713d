package com.welvodor.breader.commonlib.log.sensordatalog;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.model.CommonLogData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

/**
 * Holds the common log data fetched from the server (user id, new-user flag, ...) and hands it,
 * with a per-launch life time id and the device location, to Sensors as common event properties.
 */
public class CommonDataCenter {

    private static volatile CommonDataCenter instance;

    private CommonLogData commonData;
    /** The fetch in flight, or null. */
    private CommonDataRequest pendingRequest;

    private CommonDataCenter() {
    }

    public static CommonDataCenter getInstance() {
        if (instance == null) {
            synchronized (CommonDataCenter.class) {
                if (instance == null) {
                    instance = new CommonDataCenter();
                }
            }
        }
        return instance;
    }

    /** The last fetched data, or null before the first fetch succeeds. */
    @Nullable
    public CommonLogData getCommonData() {
        return commonData;
    }

    /** Fetches the data unless a fetch is already running. */
    public void fetchCommonData() {
        if (pendingRequest == null) {
            pendingRequest = new CommonDataRequest();
        }
    }

    /** Drops a running fetch and starts a new one, e.g. after the account changed. */
    public void forceFetchCommonData() {
        if (pendingRequest != null) {
            pendingRequest.cancleRequest();
        }
        pendingRequest = new CommonDataRequest();
    }

    public void fetchCommonDataIfEmpty() {
        if (commonData == null) {
            fetchCommonData();
        }
    }

    /** Starts a new life time: every event from now on carries a fresh life_time_id. */
    public void generateLifeTimeID() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("life_time_id", UUID.randomUUID().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BKSensorDataApi.registerSuperProperties(properties);
    }

    /**
     * Gives Sensors the newest last known location of the enabled providers. Without a location
     * permission (the caller may come from a denied permission request) nothing is read.
     */
    public void requestLocation(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            BKSensorDataApi.setGPSLocation(best.getLatitude(), best.getLongitude());
        }
    }

    private void onFetched(CommonDataRequest request, CommonLogData data) {
        if (request != pendingRequest) {
            return;
        }
        pendingRequest = null;
        if (data == null) {
            return;
        }
        commonData = data;
        try {
            BKSensorDataApi.registerSuperProperties(new JSONObject(GsonUtils.GsonString(data)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A user who has not signed in is identified in the logs by the common data's user id.
        UserManager.getInstance().updateLogUserId();
    }

    /** Asks the server for the common log data of the current user. */
    private class CommonDataRequest extends BaseRequest {

        CommonDataRequest() {
            super(null, null);
            onStartTaskPost(AppConfig.getApiHost() + "/api/log/commonData", new HashMap<String, String>(), "");
        }

        @Override
        public Object onParserData(JSONObject data) {
            return GsonUtils.GsonToBean(data.toString(), CommonLogData.class);
        }

        @Override
        public boolean onHandleCode(int code, String msg, Object data) {
            onFetched(this, code == keyCodeSuccess ? (CommonLogData) data : null);
            return true;
        }

        @Override
        public void onRequestSuccess(Object result) {
        }

        @Override
        public boolean onRequestFailed(String msg) {
            onFetched(this, null);
            return true;
        }

        @Override
        public void onRequestCancel() {
        }
    }
}
