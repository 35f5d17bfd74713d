package com.welvodor.breader.commonlib.advertisement.config;

import android.text.TextUtils;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.Base64Codec;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.advert.AdConfigManager2;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the ad server for the config of some ad positions and parses the answer into an
 * AdConfigModel. With store set, a successful answer is kept by AdConfigManager and its
 * "adSetting" object by AdConfigManager2 before the callback runs. The sync form blocks the
 * calling thread and calls back on it; the async form calls back on the main thread.
 */
public class AdConfigRequest extends BaseRequest {

    private boolean store;
    /** An empty position list asks for every position, so the answer replaces the whole config. */
    private boolean replaceAll;
    /** The answer's "adSetting" object, kept from parsing until the answer is delivered. */
    private String settingJson;

    /**
     * For subclasses that build their own request; nothing is stored.
     */
    protected AdConfigRequest(DataCallback dataCallback) {
        super(null, dataCallback);
    }

    /**
     * Asks for one position; size is the number of items wanted for it.
     */
    public AdConfigRequest(int supportAdvertisers, int adPos, int size, boolean store, DataCallback dataCallback, boolean sync) {
        this(supportAdvertisers, String.valueOf(adPos), size, store, dataCallback, sync);
    }

    /**
     * Asks for the comma-separated positions (all when empty); size 0 leaves the number of items
     * per position to the server. supportAdvertisers is the bit set of AdConfigManager.
     */
    public AdConfigRequest(int supportAdvertisers, String adPosList, int size, boolean store, DataCallback dataCallback, boolean sync) {
        super(null, dataCallback);
        this.store = store;
        this.replaceAll = TextUtils.isEmpty(adPosList);

        String url = AppConfig.getApiHost() + "/api/ad/config";
        Map<String, String> params = new HashMap<>();
        params.put("supportAdvertisers", String.valueOf(supportAdvertisers));
        params.put("adPos", adPosList == null ? "" : adPosList);
        params.put("size", String.valueOf(size));
        // The device description API ads need, Base64-encoded as in AdStubInfoRequest.
        params.put("adReq", new String(Base64Codec.encode(geneAdApiJson().getBytes())));

        if (sync) {
            Object result = onStartTaskPostBySync(url, params);
            if (result != null && responseCode == keyCodeSuccess) {
                deliverSuccess(result);
            } else if (listener != null) {
                listener.fail(responseMessage);
            }
        } else {
            onStartTaskPost(url, params, null);
        }
    }

    /**
     * The device and app description the server passes on to ad APIs, as JSON text.
     */
    protected String geneAdApiJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("os", "android");
            json.put("osVersion", CommonUtils.getSystemVersion());
            json.put("model", CommonUtils.getPhoneModel());
            json.put("imei", CommonUtils.getIMEI());
            json.put("mac", CommonUtils.getMas());
            json.put("network", CommonUtils.getNetWorkType());
            json.put("ua", CommonUtils.getDeviceUserAgent());
            json.put("screenWidth", CommonUtils.getScreenWidth());
            json.put("screenHeight", CommonUtils.getScreenHeight());
            json.put("packageName", CommonUtils.getPackageName());
            json.put("appVersion", CommonUtils.getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private void deliverSuccess(Object result) {
        if (store) {
            if (result instanceof AdConfigModel) {
                AdConfigManager.saveAdConfig((AdConfigModel) result, replaceAll);
            }
            AdConfigManager2.getInstance().saveSetting(settingJson);
        }
        if (listener != null) {
            listener.success(result);
        }
    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object object) {
        if (responseCode == keyCodeSuccess) {
            deliverSuccess(object);
        } else if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }

    @Override
    public void onRequestSuccess(Object result) {
        deliverSuccess(result);
    }

    @Override
    public boolean onRequestFailed(String msg) {
        if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }

    @Override
    public void onRequestCancel() {
    }

    /**
     * Only a code-100 answer is parsed; anything else gives null.
     */
    @Override
    public Object onParserData(JSONObject data) throws Exception {
        if (responseCode != keyCodeSuccess || data == null) {
            return null;
        }
        JSONObject setting = data.optJSONObject("adSetting");
        settingJson = setting == null ? null : setting.toString();
        return GsonUtils.GsonToBean(data.toString(), AdConfigModel.class);
    }
}
