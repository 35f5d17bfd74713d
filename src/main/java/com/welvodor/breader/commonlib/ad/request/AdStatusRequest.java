package com.welvodor.breader.commonlib.ad.request;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.advertisement.model.AdResponeStatusModel;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the server whether ad items (code id, position, advertiser) may still be shown. The
 * answer is an AdResponeStatusModel whose entries carry status 0 for an item to be dropped.
 */
public class AdStatusRequest extends BaseRequest {

    /**
     * @param adPosStatusList the items as a JSON array of AdStatusInfo
     */
    public AdStatusRequest(String adPosStatusList, DataCallback listener) {
        super(null, listener);
        String url = AppConfig.getApiHost() + "/api/ad/adStatus";
        Map<String, String> params = new HashMap<String, String>();
        params.put("adPosStatusList", adPosStatusList);
        onStartTaskPost(url, params, "");
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int responseCode, String msg, Object data) {
        if (responseCode == keyCodeSuccess) {
            if (listener != null) {
                listener.success(data);
            }
        } else {
            if (listener != null) {
                listener.fail(msg);
            }
        }
        return true;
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
            listener.success(data);
        }
    }

    @Override
    public Object onParserData(JSONObject jsonObject) throws Exception {
        if (responseCode == keyCodeSuccess) {
            return GsonUtils.GsonToBean(jsonObject.toString(), AdResponeStatusModel.class);
        }
        return null;
    }
}
