package com.welvodor.breader.commonlib.request.config;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.ConfigVersionInfoVO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 静态配置版本请求：asks which version of each static config module is current. The answer maps a
 * module name to its version and download URL, e.g.
 * {"common":{"version":3,"url":"http://cdn/common_static_config_3.json"}}.
 */
public class StaticConfigVersionRequest extends BaseRequest {
    /** The CDN config of the external AppStaticConfigManager; only its version is used. */
    public static final String MODULE_APP = "app";
    public static final String MODULE_COMMON = "common";
    public static final String MODULE_MESSAGE = "message";
    public static final String MODULE_LUCKY_PRIZE = "luckyPrize";

    /**
     * Posts an empty parameter map (sign and time are added by the base class).
     */
    public StaticConfigVersionRequest(Activity activity, DataCallback listener) {
        super(activity, listener);
        String url = AppConfig.getApiHost() + "/api/app/staticConfig/version";
        HashMap<String, String> paramMap = new HashMap<>();
        onStartTaskPost(url, paramMap, null);
    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object object) {
        // Codes 100 and 0 both count as success. Other codes go to fail().
        if (responseCode == keyCodeSuccess || responseCode == 0) {
            if (listener != null) {
                listener.success(object);
            }
        } else {
            if (listener != null) {
                listener.fail(msg);
            }
        }
        return true;
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public void onRequestSuccess(Object dataObj) {
        if (listener != null) {
            listener.success(dataObj);
        }
    }

    @Override
    public boolean onRequestFailed(String msg) {
        if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }

    /**
     * Returns a Map of module name to ConfigVersionInfoVO; entries that are not objects are skipped.
     */
    @Override
    public Object onParserData(JSONObject jsonObject) throws Exception {
        try {
            if (responseCode == keyCodeSuccess || responseCode == 0) {
                Map<String, ConfigVersionInfoVO> versions = new HashMap<>();
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject item = jsonObject.optJSONObject(key);
                    if (item == null) {
                        continue;
                    }
                    ConfigVersionInfoVO vo = GsonUtils.GsonToBean(item.toString(), ConfigVersionInfoVO.class);
                    if (vo != null) {
                        versions.put(key, vo);
                    }
                }
                return versions;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }
}
