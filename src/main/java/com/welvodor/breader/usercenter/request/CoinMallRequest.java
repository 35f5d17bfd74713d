package com.welvodor.breader.usercenter.request;

import android.app.Activity;

import com.google.gson.Gson;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.usercenter.model.CoinMallModel;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks for the coin mall URL that signs the user in (a CoinMallModel).
 */
public class CoinMallRequest extends BaseRequest {

    public CoinMallRequest(Activity activity, DataCallback listener) {
        super(activity, listener);
        String url = AppConfig.getApiHost() + "/api/coinMall/loginUrl";
        HashMap<String, String> paramMap = new HashMap<>();
        onStartTaskPost(url, paramMap, "");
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
    public boolean onHandleCode(int responseCode, String msg, Object object) {
        if (listener != null) {
            if (responseCode == 100) {
                listener.success(object);
            } else {
                listener.fail(msg);
            }
        }
        return true;
    }

    @Override
    public Object onParserData(JSONObject jsonObject) {
        return responseCode == 100 ? new Gson().fromJson(jsonObject.toString(), CoinMallModel.class) : null;
    }

    @Override
    public boolean onRequestFailed(String err) {
        if (listener != null) {
            listener.fail(err);
        }
        return true;
    }
}
