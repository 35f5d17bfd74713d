/*
 * Sends a POST to the launch recommendation endpoint as soon as it is constructed and routes each
 * outcome to the DataCallback. onParserData turns the JSON answer into a RecommendBookResult. A
 * result code equal to keyCodeSuccess reaches listener.success; any other code, or a failed
 * request, reaches listener.fail with the message. A cancelled request tells the listener nothing,
 * and every listener call is skipped when the listener is null.
 */
package com.welvodor.breader.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.RecommendBookResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks for the books recommended to a just-registered user of the chosen gender; answers a
 * RecommendBookResult with the experiment group that decides how they are offered.
 */
public class RecommendBookRequest extends BaseRequest {

    /**
     * @param sourceType the gender chosen: 1 male, 0 female
     */
    public RecommendBookRequest(Activity activity, int sourceType, DataCallback listener) {
        super(activity, listener);
        String url = AppConfig.getApiHost() + "/api/launch/newUserRecommendBook";
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sourceType", String.valueOf(sourceType));
        // Starts the request here, so building the object is enough to send it; sourceType travels
        // as a string parameter.
        onStartTaskPost(url, paramMap, "");
    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object object) {
        if (responseCode == keyCodeSuccess) {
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
    public Object onParserData(JSONObject jsonObject) throws Exception {
        return GsonUtils.GsonToBean(jsonObject.toString(), RecommendBookResult.class);
    }

    @Override
    public boolean onRequestFailed(String msg) {
        if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }
}
