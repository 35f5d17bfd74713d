/*
 * Requests the home page operation events with no parameters and no activity, starting as soon as
 * it is constructed. The data object is mapped to an OperationEventModel by GsonUtils, and
 * onHandleCode forwards that object to success() for the success code or the message to fail().
 * onRequestFailed sends transport failures to fail() as well, and a cancel does nothing.
 */
package com.welvodor.breader.commonlib.request.launch;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.OperationEventModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the operation events (picture dialogs) to show on the home page; answers an
 * OperationEventModel.
 */
public class OperationEventRequest extends BaseRequest {

    public OperationEventRequest(DataCallback listener) {
        // The base gets a null activity; only a listener is needed, and it may be null because
        // every callback checks it.
        super(null, listener);
        String url = AppConfig.getApiHost() + "/api/launch/operationEvent";
        Map<String, String> paramMap = new HashMap<>();
        onStartTaskPost(url, paramMap, "");
    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object object) {
        // Only 100 is success; any other code goes to fail() with the server message.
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
        return GsonUtils.GsonToBean(jsonObject.toString(), OperationEventModel.class);
    }

    @Override
    public boolean onRequestFailed(String msg) {
        if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }
}
