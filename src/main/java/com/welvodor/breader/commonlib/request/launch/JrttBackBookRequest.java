package com.welvodor.breader.commonlib.request.launch;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.model.JrttBackBookModel;
import com.welvodor.breader.commonlib.statistics.DeviceIdHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Scene restoration: asks the server which book (or scheme) the ad that brought this install
 * pointed at, by the device id and channel; answers a JrttBackBookModel.
 */
public class JrttBackBookRequest extends BaseRequest {

    public JrttBackBookRequest(Activity activity, DataCallback listener) {
        super(activity, listener);
        String url = AppConfig.getApiHost() + "/api/launch/backBook";
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("smId", DeviceIdHelper.getSMId());
        paramMap.put("channel", AppConfig.getChannel());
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
        return GsonUtils.GsonToBean(jsonObject.toString(), JrttBackBookModel.class);
    }

    @Override
    public boolean onRequestFailed(String msg) {
        if (listener != null) {
            listener.fail(msg);
        }
        return true;
    }
}
