/*
 * Posts a pack id to the speaker pay result path and reports the raw response text rather than a
 * parsed model. onParserTask keeps the whole body before the normal parsing runs, and
 * onRequestSuccess later hands that stored text to success(). onHandleCode reports only non-100
 * codes to fail(); for 100 it calls nothing and returns false.
 */
package com.welvodor.breader.commonlib.request.pay;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the server for the result of a paid speaker pack's order; the listener gets the answer's
 * whole body as a String, whose "data" the speaker page reads.
 */
public class PayResultRequest extends BaseRequest {

    /**
     * Raw JSON text of the response; null until onParserTask runs.
     */
    private String body;

    public PayResultRequest(Activity activity, String packId, DataCallback listener) {
        super(activity, listener);
        Map<String, String> params = new HashMap<String, String>();
        params.put("packId", packId);
        onStartTaskPost(AppConfig.getApiHost() + "/api/listen/speaker/payResult", params, "");
    }

    @Override
    protected Object onParserTask(String json) throws Exception {
        // Stored before calling super, so the text is kept even if the base parsing throws.
        body = json;
        return super.onParserTask(json);
    }

    @Override
    public void onRequestCancel() {
    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object data) {
        if (responseCode != 100 && listener != null) {
            listener.fail(msg);
        }
        return responseCode != 100;
    }

    @Override
    public boolean onRequestFailed(String msg) {
        if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }

    @Override
    public void onRequestSuccess(Object data) {
        if (listener != null) {
            listener.success(body);
        }
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws Exception {
        return jsonObject;
    }
}
