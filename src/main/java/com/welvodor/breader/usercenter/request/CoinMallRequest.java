package com.welvodor.breader.usercenter.request;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.request.JsonRequest;
import com.welvodor.breader.usercenter.model.CoinMallModel;

import org.json.JSONObject;

/**
 * Asks for the coin mall URL that signs the user in (a CoinMallModel).
 */
public class CoinMallRequest extends JsonRequest {

    public CoinMallRequest(Activity activity, DataCallback listener) {
        super(activity, listener);
        post("/api/coinMall/loginUrl");
    }

    @Override
    public Object onParserData(JSONObject jsonObject) {
        return responseCode == keyCodeSuccess ? GsonUtils.GsonToBean(jsonObject.toString(), CoinMallModel.class) : null;
    }
}
